/*
 * Mutable track record that can be built empty or filled from a music video record.
 */
package com.renmeren.rosequeue.data.bugs

class BugsTrackData() {
    var adhoc_attr: BugsAdhoc_attr? = null
    var album: BugsAlbumData? = null
    var track_id: String? = null
    var track_no = 0
    var track_title: String? = null
    var valid_yn = false
    var len: String? = null
    var mv_id: String? = null
    var mv_title: String? = null
    var bitrates: ArrayList<String>? = null
    var artists: ArrayList<BugsArtistData>? = null
    var adult_yn = false
    var rights: BugsStreamRightData? = null
    var image: BugsImageData? = null

    /**
     * Copies only the fields a video has, so album, track_id, track_no, track_title, valid_yn and
     * adhoc_attr keep their defaults. The lists and nested objects are assigned by reference,
     * which means the track shares them with the source video.
     */
    constructor(item: BugsMvData) : this() {
        len = item.len

        mv_id = item.mv_id
        mv_title = item.mv_title
        bitrates = item.bitrates
        artists = item.artists
        adult_yn = item.adult_yn
        rights = item.rights
        image = item.image
    }
}
