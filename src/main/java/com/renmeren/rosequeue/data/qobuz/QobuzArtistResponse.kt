/*
 * Adds a read-only artist list to the shared Qobuz status fields.
 */
package com.renmeren.rosequeue.data.qobuz

import com.renmeren.roseqobuz.data.QobuzArtistData

class QobuzArtistResponse : QobuzResponse() {
    var artists: QobuzArtistData? = null
        private set
}
