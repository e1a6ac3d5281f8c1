package com.renmeren.rosequeue.data.rose

/**
 * Manage USER general data object
 */
class RoseUserMemberData {
    var member: RoseUserMember? = null
        private set
    /**
     * Nullable Int, so a missing count stays null instead of 0.
     */
    var totalcount: Int? = null
        private set


}
