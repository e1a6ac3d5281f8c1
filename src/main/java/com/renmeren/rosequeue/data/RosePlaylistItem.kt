/*
 * Plain pair of a type string and a playlist string.
 */
package com.renmeren.rosequeue.data

class RosePlaylistItem(var type : String, var playlist: String) {
}
