/*
 * Groups one optional rating info with optional artist, album, track and playlist items.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberRatingData() {
    var ratingInfo:RoseMemberRatingInfo? = null
    var artist: RoseMemberArtistItem? = null
    var album: RoseMemberAlbumItem? = null
    var track:RoseMemberTrackItem? = null
    var playlist:RoseMemberPlayListItem? = null
}
