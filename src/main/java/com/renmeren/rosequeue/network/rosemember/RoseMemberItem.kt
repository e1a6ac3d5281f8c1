/*
 * Holds a member's profile fields and copies them through an Android Parcel so the item can be
 * passed between components. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so a new field must be added at the same position in both.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberItem(): Parcelable{
    var id:Int? = null
    var name:String? = null
    var email:String? = null
    var password:String? = null
    var profileImage:String? = null
    var images:Array<String>? = null
    var comment:String? = null
    var level:Int? = null
    var shareType:String? = null
    var friendStatus:String? = null
    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which records a type tag, so a null id comes back as
        // null rather than 0. level uses the same pairing.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        email = parcel.readString()
        password = parcel.readString()
        profileImage = parcel.readString()
        // createStringArray matches writeStringArray and gives null when images was written as
        // null.
        images = parcel.createStringArray()
        comment = parcel.readString()
        level = parcel.readValue(Int::class.java.classLoader) as? Int
        shareType = parcel.readString()
        friendStatus = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(profileImage)
        parcel.writeStringArray(images)
        parcel.writeString(comment)
        parcel.writeValue(level)
        parcel.writeString(shareType)
        parcel.writeString(friendStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberItem {
            return RoseMemberItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberItem?> {
            return arrayOfNulls(size)
        }
    }


}
