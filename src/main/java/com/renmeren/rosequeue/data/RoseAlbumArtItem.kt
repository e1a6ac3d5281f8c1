package com.renmeren.rosequeue.data

import java.util.ArrayList

/**
 * Pairs an image path with a list of TrackData, both null by default.
 */
class RoseAlbumArtItem {
    var img_path: String? = null
    var tracks: ArrayList<TrackData>? = null
}
