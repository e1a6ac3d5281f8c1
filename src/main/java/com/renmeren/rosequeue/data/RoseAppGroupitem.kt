/*
 * Holds the state of one grouped section: its player tag, view type, payload string, total size
 * and how many entries it shows, and carries that state across Android parcels. Every secondary
 * constructor delegates to the empty one, so the init block sets the defaults first and the
 * constructor body then overwrites them. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them. title and isViewAll are not written, so a restored item has
 * title null and isViewAll true.
 */
package com.renmeren.rosequeue.data

import android.os.Parcel
import android.os.Parcelable
import com.renmeren.remotecontrol.define.ControlConst

class RoseAppGroupitem() : Parcelable {
    var title: String? = null
    var PLAY_TAG : ControlConst.PLAY_TYPE = ControlConst.PLAY_TYPE.NONE     // Player 의 TAG 값
    var groupState : ItemViewType = ItemViewType.NONE
    /**
     * Defaults to the companion constant 20; the four-argument constructor sets it to 5 for TRACKS
     * groups.
     */
    var viewLimitCount: Int = LIMITCOUNT // Header의 전체 Count 값
    var isViewAll : Boolean = true // 아이템의 전체를 볼지 아닐지의 여부
    var data: String? = null
    var totalSize: Int = 0

    enum class HEADER_TYPE {
        NONE,
        NON_VIEW_ALL // 전체 뷰는 가지고 있지 않고 타이틀만 보여주는 형태의 타입.
    }

    init {
        PLAY_TAG = ControlConst.PLAY_TYPE.NONE
        groupState = ItemViewType.NONE
        viewLimitCount = LIMITCOUNT
        isViewAll = true
    }

    constructor(PLAY_TAG : ControlConst.PLAY_TYPE, groupType: ItemViewType) : this() {
        this.PLAY_TAG = PLAY_TAG
        this.groupState = groupType
    }

    constructor(PLAY_TAG: ControlConst.PLAY_TYPE, groupType: ItemViewType, totalSize: Int, pItem: String) : this() {
        this.PLAY_TAG = PLAY_TAG
        this.groupState = groupType // ALL 버튼이 있는 형태와, ALL 버튼이 없는 형태를 구분해 주기 위한 변수
        this.data = pItem
        this.totalSize = totalSize
        when(groupType) {
            ItemViewType.TRACKS -> {
                viewLimitCount = 5
            }
            else -> {

            }
        }
    }

    /**
     * Reads the five values back in the order writeToParcel wrote them; both casts assume the
     * enums were written by that method.
     */
    constructor(parcel: Parcel) : this() {
        PLAY_TAG = parcel.readSerializable() as ControlConst.PLAY_TYPE
        groupState = parcel.readSerializable() as ItemViewType
        data = parcel.readString()
        viewLimitCount = parcel.readInt()
        totalSize = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(PLAY_TAG)
        parcel.writeSerializable(groupState)
        parcel.writeString(data)
        parcel.writeInt(viewLimitCount)
        parcel.writeInt(totalSize)
    }


    companion object CREATOR : Parcelable.Creator<RoseAppGroupitem> {
        private const val LIMITCOUNT = 20
        fun getLIMITCOUNT(): Int {
            return LIMITCOUNT
        }
        override fun createFromParcel(parcel: Parcel): RoseAppGroupitem {
            return RoseAppGroupitem(parcel)
        }

        override fun newArray(size: Int): Array<RoseAppGroupitem?> {
            return arrayOfNulls(size)
        }
    }

}
