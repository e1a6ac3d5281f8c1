/*
 * Mutable music video record; BugsTrackData's secondary constructor copies its length, id, title,
 * bitrates, artists, adult flag, rights and image.
 */
package com.renmeren.rosequeue.data.bugs

class BugsMvData {
    var adult_yn : Boolean = false
    var artists: ArrayList<BugsArtistData>? = null
    var attr_tp_nm : String? = null
    var bitrates: ArrayList<String>? = null
    var image: BugsImageData? = null
    var len: String? = null // play time
    var mv_grade : String? = null
    var mv_id : String? = null
    var mv_title : String? = null
    var rights: BugsStreamRightData? = null
}
