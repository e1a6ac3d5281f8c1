/*
 * Adds one read-only most-popular result to the shared Qobuz status fields.
 */
package com.renmeren.rosequeue.data.qobuz

import com.renmeren.roseqobuz.data.QobuzMostPopularData

class QobuzMostPopularResponse : QobuzResponse() {
    var most_popular: QobuzMostPopularData? = null
        private set
}
