/*
 * Collects the attributes of a song, album or playlist in one class, with the artwork and
 * description values nested as their own objects. Every field is nullable and starts as null, so a
 * value that is never set stays null.
 */
package com.renmeren.rosequeue.data

import java.util.ArrayList

class AppleMusicAttributesData {
    var artistName : String? = null
    var recordLabel : String? = null
    var upc : String? = null
    /**
     * Boolean? keeps three states: true, false, and null when the value is unknown.
     */
    var isMasteredForItunes : Boolean? = null
    var artwork : AppleMusicArtworkData? = null
    var url : String? = null
    var discNumber : Int? = null
    var genreNames : ArrayList<String>? = null
    /**
     * Duration is a Long in milliseconds, so a three-minute track holds 180000.
     */
    var durationInMillis : Long? = null
    var releaseDate : String? = null
    var name : String? = null
    var albumName : String? = null
    var trackNumber : Int? = null
    var contentRating : String? = null
    // album
    var copyright : String? = null
    var isComplete : Boolean? = null
    var isSingle : Boolean? = null
    var isCompilation : Boolean? = null
    var title : String? = null
    // playlist
    var description : AppleMusicDescription? = null
    var trackCount : Int? = null
    var curatorName : String? = null
}
