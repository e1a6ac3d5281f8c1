/*
 * Adds a query and an album list to the shared Qobuz status fields.
 */
package com.renmeren.rosequeue.data.qobuz

import com.renmeren.roseqobuz.data.QobuzAlbumlistData

class QobuzAlbumWithoutLastResponse : QobuzResponse() {
    var query: String? = null
        private set
    /**
     * Unlike query, this list also has a public setter.
     */
    var albums_without_last_release: QobuzAlbumlistData? = null
}
