/*
 * Represents one resource whose relationships and views nest responses, and their data lists hold
 * more AppleMusicData.
 */
package com.renmeren.rosequeue.data

class AppleMusicData {
    var id : String? = null
    var type : String? = null
    var href : String? = null
    var attributes : AppleMusicAttributesData? = null
    var views : AppleMusicViesData? = null
    var relationships : AppleMusicRelationShipsData? = null
    var favCnt : Int = 0
}
