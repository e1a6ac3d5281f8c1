/*
 * Playlist entry holding an id, a title, a track count kept as text and a nested image, passed
 * between components as a parcel.
 */
package com.renmeren.rosequeue.data.bugs;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsMyAlbumData implements Parcelable {
    String playlist_id;
    String title;
    String track_count;
    BugsImageData image;

    public BugsMyAlbumData() {
    }

    protected BugsMyAlbumData(Parcel in) {
        // Order here is id, track count, title, not declaration order; writeToParcel uses the same
        // order and the two must change together.
        playlist_id = in.readString();
        track_count = in.readString();
        title = in.readString();
        image = in.readParcelable(BugsImageData.class.getClassLoader());
    }

    public static final Creator<BugsMyAlbumData> CREATOR = new Creator<BugsMyAlbumData>() {
        @Override
        public BugsMyAlbumData createFromParcel(Parcel in) {
            return new BugsMyAlbumData(in);
        }

        @Override
        public BugsMyAlbumData[] newArray(int size) {
            return new BugsMyAlbumData[size];
        }
    };

    public String getPlaylist_id() {

        return playlist_id;
    }

    public void setPlaylist_id(String s) {
        this.playlist_id = s;
    }

    public BugsImageData getImage() {
        return image;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returned as the stored string, with no numeric conversion.
     */
    public String getTrack_count() {
        return track_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(playlist_id);
        parcel.writeString(track_count);
        parcel.writeString(title);
        parcel.writeParcelable(image, i);
    }
}
