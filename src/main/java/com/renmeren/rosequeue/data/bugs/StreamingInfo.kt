/*
 * Two streaming flags, service_yn and pps_yn, both false until set.
 */
package com.renmeren.rosequeue.data.bugs

class StreamingInfo {
    var service_yn = false
    var pps_yn = false
}
