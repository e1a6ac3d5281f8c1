/*
 * Adds purchased track ids and their total count to the Qobuz status fields.
 */
package com.renmeren.rosequeue.data.qobuz

import java.util.ArrayList

class QobuzPurchasesIds : QobuzResponse() {
    var tracks: purchasesIds? = null

    /**
     * Being inner, it can only be created from an enclosing QobuzPurchasesIds instance.
     */
    inner class purchasesIds {
        var items: ArrayList<Ids>? = null
        var total: Int = 0
            private set
    }

    inner class Ids {
        var id: String? = null
    }
}
