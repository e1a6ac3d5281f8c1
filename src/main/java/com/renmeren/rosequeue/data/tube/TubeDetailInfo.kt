/*
 * Holds a single nullable duration, kept as text rather than as a number.
 */
package com.renmeren.rosequeue.data.tube

class TubeDetailInfo{
    var duration:String? =null
}
