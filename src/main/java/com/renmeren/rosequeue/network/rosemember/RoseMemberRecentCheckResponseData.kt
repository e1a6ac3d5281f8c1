/*
 * Extends RoseResponseState with an optional id and two thumbnail strings.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberRecentCheckResponseData:RoseResponseState() {
    var id:Int? = null
    var thumbnail:String? = null
    var thumbnailUrl:String? = null
}
