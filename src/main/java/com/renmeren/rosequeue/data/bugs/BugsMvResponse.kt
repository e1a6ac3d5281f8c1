/*
 * Music video response that adds a video list and a pager to the inherited return code and
 * message.
 */
package com.renmeren.rosequeue.data.bugs

class BugsMvResponse : BugsResponse() {
    var list: ArrayList<BugsMvData>? = null
    var pager: BugsPagerData? = null
}
