/*
 * Extends GroupResponseData with a nullable list of recommendation items.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberRecommendResponse: GroupResponseData() {
    var recommends: ArrayList<RoseMemberRecommendItem>? = null
}
