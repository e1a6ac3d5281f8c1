/*
 * Image reference with uri, content type, optional size and an icon flag, able to cross an Android
 * Parcel. The constructor reads fields in the same order writeToParcel writes them.
 */
package com.renmeren.rosequeue.data.amazonmusic

import android.os.Parcel
import android.os.Parcelable

class AmazonMusicImageData() : Parcelable {
    var uri: String? = null
    var contentType: String? = null
    var width: Int? = null
    var height: Int? = null
    var isIcon: Boolean = false

    constructor(parcel: Parcel) : this() {
        uri = parcel.readString()
        contentType = parcel.readString()
        // writeValue and readValue keep a type tag, so a null width or height comes back null
        // instead of 0. The as? cast gives null if the value read is not an Int.
        width = parcel.readValue(Int::class.java.classLoader) as? Int
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        // The flag travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        isIcon = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uri)
        parcel.writeString(contentType)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeByte(if (isIcon) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AmazonMusicImageData> {
        override fun createFromParcel(parcel: Parcel): AmazonMusicImageData {
            return AmazonMusicImageData(parcel)
        }

        override fun newArray(size: Int): Array<AmazonMusicImageData?> {
            return arrayOfNulls(size)
        }
    }
}
