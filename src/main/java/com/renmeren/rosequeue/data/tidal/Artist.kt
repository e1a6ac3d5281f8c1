package com.renmeren.rosequeue.data.tidal

/**
 * Plain holder; picture is an image id with dashes, which callers turn into a resource path.
 */
class Artist {
    var id = 0
    var name: String? = null
    var picture: String? = null
}
