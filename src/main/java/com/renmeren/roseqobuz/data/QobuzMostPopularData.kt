/*
 * Page of most-popular entries with limit, offset, total and items; unlike the playlist and artist
 * pages, it is not Parcelable.
 */
package com.renmeren.roseqobuz.data

class QobuzMostPopularData {
  var limit: Int = 0
  var offset: Int = 0
  var total: Int = 0
  var items: ArrayList<QobuzMostPopular>? = null
}
