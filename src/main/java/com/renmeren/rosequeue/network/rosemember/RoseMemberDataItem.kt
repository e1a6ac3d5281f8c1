/*
 * Holds one track's identifiers and URLs and copies them through an Android Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel is read
 * back by position. CREATOR is what the platform calls to rebuild an item from a Parcel.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberDataItem (): Parcelable{
    var trackId:Int = 0
    var clientKey: String? = null
    var macAddress:String? = null
    var subTitle:String? = null
    var playUrl:String? = null
    var youtubeUrl:String? = null
    var isDlna = false
    constructor(parcel: Parcel) : this() {
        trackId = parcel.readInt()
        clientKey = parcel.readString()
        macAddress = parcel.readString()
        subTitle = parcel.readString()
        playUrl = parcel.readString()
        youtubeUrl = parcel.readString()
        // A Boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isDlna = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(trackId)
        parcel.writeString(clientKey)
        parcel.writeString(macAddress)
        parcel.writeString(subTitle)
        parcel.writeString(playUrl)
        parcel.writeString(youtubeUrl)
        parcel.writeByte(if (isDlna) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberDataItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberDataItem {
            return RoseMemberDataItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberDataItem?> {
            return arrayOfNulls(size)
        }
    }


}
