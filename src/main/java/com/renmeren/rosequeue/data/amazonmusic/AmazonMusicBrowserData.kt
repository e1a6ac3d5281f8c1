/*
 * Plain holder pairing a display title with a path, both starting null.
 */
package com.renmeren.rosequeue.data.amazonmusic

class AmazonMusicBrowserData {
    var title: String? = null
    var path: String? = null
}
