/*
 * Groups a member with a playlist count and playlist list for one user pick, and is parcelable so
 * it can be passed between Android components.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class UserPickData() : Parcelable {
    var member: RoseMemberItem? = null
    var playlistCount: Int = 0
    var playlists: ArrayList<RoseMemberPlayListItem> ?= null

    // Only the member is carried through the parcel
    constructor(parcel: Parcel) : this() {
        member = parcel.readParcelable(RoseMemberItem::class.java.classLoader)
    }

    /**
     * After a round trip through a Parcel, playlistCount reads 0 and playlists reads null,
     * whatever they held before writing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(member, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPickData> {
        override fun createFromParcel(parcel: Parcel): UserPickData {
            return UserPickData(parcel)
        }

        override fun newArray(size: Int): Array<UserPickData?> {
            return arrayOfNulls(size)
        }
    }
}
