/*
 * Holds a type, a star count and favorite and thumbup flags, and copies them through an Android
 * Parcel. Both directions use the order type, star, favorite, thumbup. Each Boolean is one byte, 1
 * or 0, and star is a plain Int that defaults to 0.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberRatingInfo() : Parcelable {

    var type:String? = null
    var star:Int = 0
    var favorite:Boolean = false
    var thumbup:Boolean = false

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        star = parcel.readInt()
        favorite = parcel.readByte() != 0.toByte()
        thumbup = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(star)
        parcel.writeByte(if (favorite) 1 else 0)
        parcel.writeByte(if (thumbup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberRatingInfo> {
        override fun createFromParcel(parcel: Parcel): RoseMemberRatingInfo {
            return RoseMemberRatingInfo(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberRatingInfo?> {
            return arrayOfNulls(size)
        }
    }
}
