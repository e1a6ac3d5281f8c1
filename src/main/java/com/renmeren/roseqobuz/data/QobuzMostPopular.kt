/*
 * Pairs a type string with content held as Any?, so readers must check and cast the content
 * themselves.
 */
package com.renmeren.roseqobuz.data

class QobuzMostPopular {
  var type : String?= null
  var content : Any?= null
}
