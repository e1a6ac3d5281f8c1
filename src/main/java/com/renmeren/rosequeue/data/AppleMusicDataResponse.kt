/*
 * Wraps a list of AppleMusicData with id, href, next and attributes, all nullable.
 */
package com.renmeren.rosequeue.data

import java.util.ArrayList

class AppleMusicDataResponse {
    var id : String? = null
    var href : String? = null
    var data : ArrayList<AppleMusicData>? = null
    var next : String? = null
    var attributes : AppleMusicAttributesData? = null
}
