/*
 * Page of articles with limit, offset, total and an items list; outside code can read these values
 * but cannot assign them.
 */
package com.renmeren.roseqobuz.data

class QobuzArticleData {
    var limit: Int = 0
        private set
    var offset: Int = 0
        private set
    var total: Int = 0
        private set
    var items: ArrayList<QobuzArticle>? = null
        private set
}
