/*
 * Label record with id, name and album count, parceled as an int, a string and an int.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzLabel() : Parcelable {
    var id: Int = 0
    var name: String? = null
    var albums_count: Int = 0

  /**
   * Reads follow the int, string, int layout of writeToParcel; reading a string where an int was
   * written would misalign every later field.
   */
  constructor(parcel: Parcel) : this() {
    id = parcel.readInt()
    name = parcel.readString()
    albums_count = parcel.readInt()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(name)
    parcel.writeInt(albums_count)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<QobuzLabel> {
    override fun createFromParcel(parcel: Parcel): QobuzLabel {
      return QobuzLabel(parcel)
    }

    override fun newArray(size: Int): Array<QobuzLabel?> {
      return arrayOfNulls(size)
    }
  }
}
