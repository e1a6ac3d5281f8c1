/*
 * Extends the shared Qobuz status fields with the query text and its album list.
 */
package com.renmeren.rosequeue.data.qobuz

import com.renmeren.roseqobuz.data.QobuzAlbumlistData

class QobuzAlbumResponse : QobuzResponse() {
    var query: String? = null
        private set
    var albums: QobuzAlbumlistData? = null
        private set
}
