/*
 * Holds artwork size, URL and colour strings, all nullable and null by default.
 */
package com.renmeren.rosequeue.data

class AppleMusicArtworkData {
    var width : Int? = null
    var height : Int? = null
    var url : String? = null
    var bgColor : String? = null

    var textColor1 : String? = null
    var textColor2 : String? = null
}
