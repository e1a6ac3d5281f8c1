/*
 * Mutable artist record with an id, name, genres, image and like attributes; every field is
 * nullable and starts as null.
 */
package com.renmeren.rosequeue.data.bugs

class BugsArtistData {
    var adhoc_attr: BugsAdhoc_attr? = null
    var artist_id: String? = null
    var artist_nm: String? = null
    var genres: ArrayList<BugsGenreData>? = null
    var image: BugsImageData? = null
    var upd_dt: String? = null
    var valid_yn: String? = null
}
