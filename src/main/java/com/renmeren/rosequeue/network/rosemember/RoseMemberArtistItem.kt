/*
 * Describes one artist from member JSON, including a list of thumbnail strings, and can be passed
 * between Android components as a Parcelable. All eight fields are parcelled, and the parcel
 * constructor reads them in the same order that writeToParcel writes them.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RoseMemberArtistItem() : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("clientKey")
    var clientKey: String? = null

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("thumbnail")
    var thumbnail: List<String>? = null

    @SerializedName("favorite")
    var favorite: Boolean? = null

    @SerializedName("star")
    var star: Int? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readString()
        name = parcel.readString()
        clientKey = parcel.readString()
        comment = parcel.readString()
        // A null thumbnail list is written as a length of -1 and comes back as null. Otherwise the
        // result is a new ArrayList holding the same strings.
        thumbnail = parcel.createStringArrayList()
        // readValue with a safe cast keeps a favorite or star that was written as null as null,
        // rather than turning it into false or 0.
        favorite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        star = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(clientKey)
        parcel.writeString(comment)
        parcel.writeStringList(thumbnail)
        parcel.writeValue(favorite)
        parcel.writeValue(star)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberArtistItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberArtistItem {
            return RoseMemberArtistItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberArtistItem?> {
            return arrayOfNulls(size)
        }
    }
}
