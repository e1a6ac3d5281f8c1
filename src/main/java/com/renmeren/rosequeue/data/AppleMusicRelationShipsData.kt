/*
 * Groups albums, artists and tracks, each as a nested AppleMusicDataResponse.
 */
package com.renmeren.rosequeue.data

class AppleMusicRelationShipsData {
    var albums : AppleMusicDataResponse? = null
    var artists : AppleMusicDataResponse? = null
    var tracks : AppleMusicDataResponse? = null
}
