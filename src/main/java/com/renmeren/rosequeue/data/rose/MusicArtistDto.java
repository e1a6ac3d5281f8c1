package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist of a track. No code reads any of its fields, so it holds none and parcels as
 * nothing.
 */
public class MusicArtistDto implements Parcelable {

    public static final Creator<MusicArtistDto> CREATOR = new Creator<MusicArtistDto>() {
        @Override
        public MusicArtistDto createFromParcel(Parcel in) {
            return new MusicArtistDto();
        }

        @Override
        public MusicArtistDto[] newArray(int size) {
            return new MusicArtistDto[size];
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
