/*
 * Holds one recently played entry as a type string plus an optional track, album or playlist, and
 * lets it cross Android component boundaries by writing and reading those four fields through a
 * Parcel.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberRecentItem() : Parcelable {
    var type: String? = null
    var track: RoseMemberTrackItem? = null
    var album: RoseMemberAlbumItem? = null
    var playlist: RoseMemberPlayListItem? = null

    /**
     * Reads the fields in the same order that writeToParcel writes them, because a Parcel is
     * positional and changing one order alone would put values in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        track = parcel.readParcelable(RoseMemberTrackItem::class.java.classLoader)
        album = parcel.readParcelable(RoseMemberAlbumItem::class.java.classLoader)
        playlist = parcel.readParcelable(RoseMemberPlayListItem::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeParcelable(track, flags)
        parcel.writeParcelable(album, flags)
        parcel.writeParcelable(playlist, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds each item through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<RoseMemberRecentItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberRecentItem {
            return RoseMemberRecentItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberRecentItem?> {
            return arrayOfNulls(size)
        }
    }
}
