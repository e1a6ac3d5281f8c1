/*
 * Mix response that extends NetworkStats and holds id, title, artists, type, mix number, favCnt
 * and two image sets, Images and MixImages.
 */
package com.renmeren.rosequeue.data.tidal

import com.renmeren.rosequeue.data.NetworkStats
import java.util.ArrayList

class TidalMyMixDataResponse: NetworkStats() {
    var id: String? = null
    var title: String? = null
    var images = Images()
    var favCnt = 0
    var artists: ArrayList<Artist>? = null
    var type: String? = null
    var mixImages: MixImages? = null
    var mixNumber = 0

    /**
     * Because this is an inner class, each Images instance keeps a reference to its outer
     * response. Its three strings default to empty.
     */
    inner class Images(var L: String = "", var M: String = "", var S: String = "")
}
