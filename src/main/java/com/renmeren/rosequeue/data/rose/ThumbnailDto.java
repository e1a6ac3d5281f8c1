package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A thumbnail of a track or playlist. No code reads any of its fields, so it holds none and parcels as
 * nothing.
 */
public class ThumbnailDto implements Parcelable {

    public static final Creator<ThumbnailDto> CREATOR = new Creator<ThumbnailDto>() {
        @Override
        public ThumbnailDto createFromParcel(Parcel in) {
            return new ThumbnailDto();
        }

        @Override
        public ThumbnailDto[] newArray(int size) {
            return new ThumbnailDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
