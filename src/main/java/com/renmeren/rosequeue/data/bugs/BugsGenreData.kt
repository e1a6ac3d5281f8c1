/*
 * Genre pair made of an integer id that defaults to zero and a nullable name.
 */
package com.renmeren.rosequeue.data.bugs

class BugsGenreData {
    var genre_id: Int = 0
    var genre_nm: String? = null
}
