/*
 * Adds one track's file details to the Qobuz status fields: the id, duration and url as strings, a
 * numeric format id, a MIME type and restriction entries.
 */
package com.renmeren.rosequeue.data.qobuz

import java.util.ArrayList

class QobuzTrackFileUrlResponse : QobuzResponse() {
    var track_id: String? = null
        private set
    var duration: String? = null
        private set
    var url: String? = null
        private set
    var format_id: Int = 0
        private set
    var mime_type: String? = null
        private set
    var restrictions: ArrayList<QobuzRestrictionsData>? = null
        private set
}
