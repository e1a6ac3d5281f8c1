/*
 * Station entry: id, title, image, a list of trackInstances strings and favCnt, which defaults to
 * 0.
 */
package com.renmeren.rosequeue.data.amazonmusic

import java.util.ArrayList

class AmazonMusicStationsItem {
    var id: String? = null
    var title: String? = null
    var trackInstances: ArrayList<String>? = null
    var favCnt: Int = 0
    var image: AmazonMusicImageData? = null
}
