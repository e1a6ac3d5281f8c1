/*
 * Holds one user's no, email, username, main_profileimg and playlist list, and every field is
 * read-only outside the class.
 */
package com.renmeren.rosequeue.data.rose

import java.util.ArrayList

class RoseUserMember {
    var no: Int = 0
        private set
    var email: String? = null
        private set
    var username: String? = null
        private set
    var main_profileimg: String? = null
        private set
    var playlists: ArrayList<RosePlaylistData>? = null
        private set


}
