/*
 * Adds a read-only query and track list to the shared Qobuz status fields.
 */
package com.renmeren.rosequeue.data.qobuz

import com.renmeren.roseqobuz.data.QobuzTracklistData

class QobuzTrackResponse : QobuzResponse() {
    var query: String? = null
        private set
    var tracks: QobuzTracklistData? = null
        private set
}
