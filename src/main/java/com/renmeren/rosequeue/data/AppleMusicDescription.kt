/*
 * Holds two text variants, standard and short, both null by default.
 */
package com.renmeren.rosequeue.data

class AppleMusicDescription {
    var standard : String? = null
    var short : String? = null
}
