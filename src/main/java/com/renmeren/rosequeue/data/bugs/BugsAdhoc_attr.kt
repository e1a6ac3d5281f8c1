/*
 * Carries a like flag and a like count, which start as false and zero.
 */
package com.renmeren.rosequeue.data.bugs

class BugsAdhoc_attr {
    var likes_yn = false
    var likes_count = 0
}
