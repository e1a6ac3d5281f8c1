/*
 * Extends GroupResponseData with an optional list of artist items.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberArtistsResponse:GroupResponseData() {
    var artistDtos:ArrayList<RoseMemberArtistItem>? = null
}
