/*
 * Pairs a snippet with its detail contents, both read-only and null unless set reflectively.
 */
package com.renmeren.rosequeue.data.tube

class TubeSnippetData{
    val snippet:TubeSniipetInfo? = null
    val detailContents:TubeDetailInfo? = null
}
