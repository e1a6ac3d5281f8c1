/*
 * Adds a read-only query and playlist list to the shared Qobuz status fields.
 */
package com.renmeren.rosequeue.data.qobuz

import com.renmeren.roseqobuz.data.QobuzPlaylistData

class QobuzPlaylistResponse : QobuzResponse() {
    var query: String? = null
        private set
    var playlists: QobuzPlaylistData? = null
        private set
}
