/*
 * Holds a channel id, a title and a channel title, all read-only, so they stay null unless set
 * reflectively.
 */
package com.renmeren.rosequeue.data.tube

class TubeSniipetInfo {
    val channelId:String? = null
    val title:String? = null
    val channelTitle:String? = null
}
