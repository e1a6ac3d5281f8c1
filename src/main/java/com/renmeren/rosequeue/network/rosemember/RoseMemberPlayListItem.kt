/*
 * Describes a playlist with its rating counters, owner and tags, and copies it through an Android
 * Parcel so it can be passed between components. writeToParcel and the Parcel constructor must use
 * the same field order, because a Parcel is read back by position. In both, lastUpdateDateTime
 * sits at the very end after data, not next to registDateTime. tracks and favCnt are never
 * written, so an item rebuilt from a Parcel has both null.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberPlayListItem() : Parcelable {
    /**
     * This list is not part of the Parcel, so after a round trip through CREATOR it is null.
     */
    var tracks:ArrayList<RoseMemberTrackItem>? = null
        //플레이 리스트의 조회시 필요한 데이터 멤버 - 로즈멤버
        var id: Int? = null
        var type: String? = null
        var title: String? = null
        var star: Int = 0
        var share: String? = null
        var ownerId: Int = 0
        var ownerName: String? = null
        var favoriteTrack: Boolean = false
        var favorite: Boolean = false
        var thumbup: Boolean = false
        var thumbupCount: Int = 0
        var trackCount: Int = 0
        var thumbnail: String? = null
        var tags: List<String>? = null
        var sort: Int? = null
        var registDateTime: String? = null
        var lastUpdateDateTime: String? = null
        var favCnt: Int? = null
        //플레이어의 추가된 데이터 멤버
        var comment: String? = null
        var clientKey: String? = null
        /**
         * Defaults to true for a new item and is parceled as one byte.
         */
        var isRose: Boolean = true
        /**
         * Must be null or a Parcelable, because writeToParcel casts it to Parcelable? and any
         * other type throws ClassCastException.
         */
        var data: Any? = null

    constructor(parcel: Parcel) : this() {
        // readValue with writeValue keeps a null id as null. sort uses the same pairing, while
        // star and ownerId are plain Ints that default to 0.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readString()
        title = parcel.readString()
        star = parcel.readInt()
        share = parcel.readString()
        ownerId = parcel.readInt()
        ownerName = parcel.readString()
        favoriteTrack = parcel.readByte() != 0.toByte()
        favorite = parcel.readByte() != 0.toByte()
        thumbup = parcel.readByte() != 0.toByte()
        thumbupCount = parcel.readInt()
        trackCount = parcel.readInt()
        thumbnail = parcel.readString()
        // tags is written as a List and comes back as an ArrayList, and a null list stays null.
        tags = parcel.createStringArrayList()
        sort = parcel.readValue(Int::class.java.classLoader) as? Int
        registDateTime = parcel.readString()
        comment = parcel.readString()
        clientKey = parcel.readString()
        isRose = parcel.readByte() != 0.toByte()
        // data is read back only if it was written as a Parcelable; the class loader comes from
        // this class.
        data = parcel.readParcelable(RoseMemberPlayListItem::class.java.classLoader)
        lastUpdateDateTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeInt(star)
        parcel.writeString(share)
        parcel.writeInt(ownerId)
        parcel.writeString(ownerName)
        parcel.writeByte(if (favoriteTrack) 1 else 0)
        parcel.writeByte(if (favorite) 1 else 0)
        parcel.writeByte(if (thumbup) 1 else 0)
        parcel.writeInt(thumbupCount)
        parcel.writeInt(trackCount)
        parcel.writeString(thumbnail)
        parcel.writeStringList(tags)
        parcel.writeValue(sort)
        parcel.writeString(registDateTime)
        parcel.writeString(comment)
        parcel.writeString(clientKey)
        parcel.writeByte((if (isRose) 1 else 0).toByte())
        parcel.writeParcelable(data as Parcelable?, flags)
        parcel.writeString(lastUpdateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberPlayListItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberPlayListItem {
            return RoseMemberPlayListItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberPlayListItem?> {
            return arrayOfNulls(size)
        }
    }


}
