/*
 * Artist response that adds an artist list and a pager to the inherited return code and message.
 */
package com.renmeren.rosequeue.data.bugs

class BugsArtistResponse : BugsResponse() {
    var list: ArrayList<BugsArtistData>? = null
    var pager: BugsPagerData? = null
}
