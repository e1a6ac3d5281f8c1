/*
 * Mutable album record whose fields are all nullable and start as null, including its artist list,
 * image and like attributes.
 */
package com.renmeren.rosequeue.data.bugs

class BugsAlbumData {
    var adhoc_attr: BugsAdhoc_attr? = null
    var album_id: String? = null
    var artists: ArrayList<BugsArtistData>? = null
    var image: com.renmeren.rosequeue.data.bugs.BugsImageData? = null
    var title: String? = null
    var upd_dt: String? = null
    var valid_yn: String? = null
}
