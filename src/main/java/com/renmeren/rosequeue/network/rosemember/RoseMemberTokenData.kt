/*
 * Adds a read-only nullable token, token type, user name and email to the response state.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberTokenData: RoseResponseState() {
    val accessToken : String? = null
    val tokenType : String? = null
    val userName : String? = null
    val email : String? = null
}
