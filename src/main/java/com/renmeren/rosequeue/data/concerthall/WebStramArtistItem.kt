/*
 * Holds one artist's id, name and thumbnail, each nullable and null by default.
 */
package com.renmeren.rosequeue.data.concerthall

class WebStramArtistItem {
    var artist_id:String? = null
    var artist_name:String? = null
    var thumbnail: String? = null
}
