/*
 * Holds the fields of one music item: ids, keys, names, album and artist data, genre, composer,
 * counts, years and duration. Every var has a private setter and the class defines no methods, so
 * other Kotlin code can read these values but cannot assign them.
 */
package com.renmeren.rosequeue.data

class MusicDataItem {
    var id: String? = null
        private set
    var name: String? = null
        private set
    var title : String? = null
        private set

    var data : String? = null
        private set
    /**
     * album_art is a val, fixed at the empty string.
     */
    val album_art: String = ""

    var album_id : Long = 0
        private set
    var album_key : String? = null
        private set
    var album : String? = null
        private set
    var artist_id : String? = null
        private set
    var artist_key : String? = null
        private set
    var artist : String? = null
        private set
    var description : String? = null
        private set
    var track_id : String? = null
        private set
    var generid : String? = null
        private set
    var bookmark : String? = null
        private set
    var genernm : String? = null
        private set
    /**
     * The counts default to 0 rather than null, so a count that is never set reads as zero.
     */
    var num_of_tracks = 0
        private set
    var gener_song_cnt = 0
        private set
    var num_of_song = 0
        private set
    var first_year: String? = null
        private set
    var last_year: String? = null
        private set
    var composer: String? = null
        private set
    var composercnt = 0
        private set
    var duration : String? = null
        private set
    var subTitle : String? = null
        private set
    var isSelected = false
        private set
}
