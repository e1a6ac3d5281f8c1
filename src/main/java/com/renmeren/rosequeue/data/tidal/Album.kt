/*
 * Mutable album holder with cover, title and id, which default to null, null and zero.
 */
package com.renmeren.rosequeue.data.tidal

class Album {
    var cover: String? = null
    var title: String? = null
    var id = 0
}
