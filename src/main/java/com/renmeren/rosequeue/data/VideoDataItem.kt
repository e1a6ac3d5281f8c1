/*
 * Holds metadata for one video file; numeric fields default to zero and text fields to null.
 */
package com.renmeren.rosequeue.data

class VideoDataItem {
    var id: Long = 0
    var album: String? = null
    var videoTitle: String? = null
    var videoDateaAdd: Long = 0
    var videoDuration: String? = null
    var thumbnail: String? = null
    var videoFilePath: String? = null
    var videoSize: Long = 0
    var albumCnt: Int = 0
}
