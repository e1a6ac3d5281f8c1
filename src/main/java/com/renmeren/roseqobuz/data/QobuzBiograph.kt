/*
 * Biography with summary, content and name strings, parceled in that order by both the Parcel
 * constructor and writeToParcel.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzBiograph() : Parcelable {
    var summary: String? = null
    var content: String? = null
    var name: String? = null

    /**
     * Each readString takes the next string written. A null summary comes back as null, and only
     * the order ties each value to its field.
     */
    constructor(parcel: Parcel) : this() {
        summary = parcel.readString()
        content = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(summary)
        parcel.writeString(content)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QobuzBiograph> {
        override fun createFromParcel(parcel: Parcel): QobuzBiograph {
            return QobuzBiograph(parcel)
        }

        override fun newArray(size: Int): Array<QobuzBiograph?> {
            return arrayOfNulls(size)
        }
    }
}
