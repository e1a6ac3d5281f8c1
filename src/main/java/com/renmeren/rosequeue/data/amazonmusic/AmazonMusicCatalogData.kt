/*
 * Mutable catalog holder with title, summary, page links, item strings, an image and an artist.
 * favCnt starts at 0 and everything else is null.
 */
package com.renmeren.rosequeue.data.amazonmusic

class AmazonMusicCatalogData {
    var title: String? = null
    var id: String? = null
    var summary: String? = null
    var firstPage : String? = null
    var lastPage : String? = null
    var nextPage : String? = null
    var items : ArrayList<String>? = null
    var displayTag : String? = null
    var favCnt : Int = 0
    var image : AmazonMusicImageData? = null

    var artist: AmazonMusicArtistItem? = null
}
