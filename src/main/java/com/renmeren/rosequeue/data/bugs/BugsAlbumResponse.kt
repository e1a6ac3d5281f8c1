/*
 * Album response that adds an album list and pager data to the inherited return code and message.
 */
package com.renmeren.rosequeue.data.bugs

class BugsAlbumResponse : BugsResponse() {
    var list: ArrayList<BugsAlbumData>? = null
    var pager: BugsPagerData? = null
}
