/*
 * Builds a YouTube video record from one of two source item types. The no-argument constructor
 * leaves every field empty, while the other two split URLs to get the video and channel ids and
 * copy the names, thumbnail and counts across. videoUrl rebuilds a short link from whatever id
 * ended up set.
 */
package com.renmeren.rosequeue.data

import com.renmeren.rosequeue.data.rose.RoseYoutubeTrackData
import com.renmeren.rosequeue.data.tube.NewPipeInfoItem
import com.renmeren.rosequeue.utils.Util

class YouTubeVideo {

    var id: String? = null
    var title: String? = null
    var channelId: String? = null
    var channelName: String? = null
    var thumbnailUrl: String? = null
    private var description: String? = null
    var viewsCount: String? = null
    var likeCount: String? = null
    var dislikeCount: String? = null
    var thumbsUpPercentage : Int = 0
        private set
    var thumbsUpPercentageStr: String? = null
        private set

    var duration: String? = null
    private var isFavorite: Boolean = false
    private var cacheTag: ArrayList<String>? = null
    private var isLiveStream: Boolean = false
    private var language: String? = null

    constructor() {

    }

    constructor(video: RoseYoutubeTrackData) {
        var url = video.playurl
        var split = url.split("?v=")
        if(split.size > 1) id = split[1]
        else id = null

        if(video.snippet != null) {
            title = video.snippet.title
            channelId = video.snippet.channelId
            channelName = video.snippet.channelTitle
            if(video.snippet.thumbnails != null) thumbnailUrl = video.snippet.thumbnails.normalSize.url
            description = video.snippet.description
        }
    }

    constructor(video: NewPipeInfoItem) {
        title = video.name
        var url = video.url
        var split : List<String>

        if(null != url) {
            // Only the full watch prefix is matched, so a URL in any other form splits into one
            // part and leaves id null. A null url leaves id unset.
            split = url.split("https://www.youtube.com/watch?v=")
            if(split.size > 1) id = split[1]
            else id = null
        }

        url = video.thumbnailUrl
        if(null != url) {
            thumbnailUrl = url

            // Video Thumbnail Url 수정: hqdefault => sddefault
            if(url!!.contains("hqdefault.jpg")) {
                thumbnailUrl = url.replace("hqdefault.jpg", "sddefault.jpg")
            }
        }

        var name = video.uploaderName
        if(null != name) {
            channelName = name
        }
        else {
            // A missing uploader name becomes an empty string rather than null.
            channelName = ""
        }
        url = video.uploaderUrl
        if(null != url) {
            split = url.split("https://www.youtube.com/channel/")
            if(split.size > 1) channelId = split[1]
            else channelId = null
        }
        var cnt: Long? = video.viewCount
        // A missing view count is treated as 0, so viewsCount becomes "0". A negative count leaves
        // viewsCount null.
        if(cnt == null) {
            cnt = 0
        }

        if(cnt >= 0) {
            viewsCount = cnt.toString()
        }
        var dur : Long? = video.duration
        // A missing duration is formatted as zero seconds.
        if(dur == null) dur = 0
        duration = Util.secToTime(dur!!)
    }

    /**
     * The id is inserted as-is, so the link only points at a video once id is set.
     */
    val videoUrl: String
        get() = "https://youtu.be/%s".format(id)
}
