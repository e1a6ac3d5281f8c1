/*
 * Holds one playlist's id, name, image, counts, publish time and intro, all nullable.
 */
package com.renmeren.rosequeue.data.kugou

class KugouPlaylistItem {
    var playlist_id: String? = null
    var playlist_name: String? = null
    var playlist_img: String? = null
    var song_cnt: Int? = null
    var play_cnt: Int? = null
    var publish_time: String? = null
    var intro: String? = null
}
