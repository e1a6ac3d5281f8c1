/*
 * Plain holder of a type, untyped data, play URL and client key.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberRecntCheckItem {
    var type: String? = null
    var data: Any? = null
    var playUrl: String? = null
    var clientKey: String? = null
}
