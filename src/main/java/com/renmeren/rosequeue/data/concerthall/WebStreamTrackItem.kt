/*
 * Describes one track, with every property nullable and null at the start, so readers must handle
 * missing values. Note that isPreview is a nullable Boolean and duration is held as a String.
 */
package com.renmeren.rosequeue.data.concerthall

class WebStreamTrackItem {
    var track_id:String? = null
    var title:String? = null
    var media_type :String? = null
    var resolution:String? =null
    var artist:ArrayList<WebStramArtistItem>? = null
    var album_name:String? = null
    var album_id:String? = null
    var duration:String? = null
    var codec:String? = null
    var isPreview:Boolean? = null
    var url:String? = null
    var playable: String? = null
    var thumbnail: String? = null
}
