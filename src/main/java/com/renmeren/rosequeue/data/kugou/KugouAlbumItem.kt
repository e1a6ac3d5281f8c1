/*
 * Holds one album's details, with singers as a nullable list and song and play counts as nullable
 * Ints.
 */
package com.renmeren.rosequeue.data.kugou

class KugouAlbumItem {
    var album_id: String? = null
    var album_name: String? = null
    var album_img: String? = null
    var singers: ArrayList<KugouSingerItem>? = null
    var song_cnt: Int? = null
    var play_cnt: Int? = null
    var publish_time: String? = null
    var language: String? = null
    var quality_label: String? = null
    /**
     * The private setter lets code outside this class read intro but not assign it.
     */
    var intro: String? = null
        private set
}
