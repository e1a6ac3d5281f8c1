/*
 * Extends RoseResponseState with an optional list of history items.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberHistoryResponse:RoseResponseState() {
    var histories:ArrayList<RoseHistoryItemResponse>? = null
}
