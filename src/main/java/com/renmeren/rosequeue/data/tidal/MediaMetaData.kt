/*
 * Holds an optional list of tag strings that stays null until something assigns it.
 */
package com.renmeren.rosequeue.data.tidal

import java.util.ArrayList

class MediaMetaData {
    var tags: ArrayList<String>? = null
}
