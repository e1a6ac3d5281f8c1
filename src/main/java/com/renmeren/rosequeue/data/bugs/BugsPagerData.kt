/*
 * Paging state for a list response, with page numbers, first and last flags, and remaining and
 * total counts, all starting at zero or false.
 */
package com.renmeren.rosequeue.data.bugs

class BugsPagerData {
    var first_page: Int = 0
    var first_yn : Boolean = false
    var last_page: Int = 0
    var last_yn: Boolean = false
    var next_page: Int = 0
    var page: Int = 0
    var page_size: Int = 0
    var prev_page: Int = 0
    var remain_count: Int = 0
    var total_count : Int = 0
}
