/*
 * Adds an optional member to the result, code and message state.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberResponseData: RoseResponseState() {
    var member: RoseMemberItem? = null
}
