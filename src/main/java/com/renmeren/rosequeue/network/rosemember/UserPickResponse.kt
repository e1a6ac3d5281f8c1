/*
 * Extends GroupResponseData with a nullable list of user picks.
 */
package com.renmeren.rosequeue.network.rosemember

class UserPickResponse: GroupResponseData() {
    var userPicks: ArrayList<UserPickData>? = null
}
