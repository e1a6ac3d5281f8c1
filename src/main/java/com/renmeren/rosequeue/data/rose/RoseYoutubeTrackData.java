/*
 * Tube track entry with string ids, artist, play url, play time, favorites and star, plus a
 * snippet; it is built empty or from a parcel. The parcel carries nine strings in a fixed order;
 * snippet and the inherited result and message are not among them and are null after unparceling.
 */
package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

public class RoseYoutubeTrackData extends ReturnRoseNetworkStats implements Parcelable {

    private String no;
    private String playlistno;
    private String trackno;
    private String artist;
    private String favorites;
    private String playurl;
    private String playtime;
    private String star;
    private String title;
    private YoutubeSnippet snippet;

    public RoseYoutubeTrackData() {

    }

    protected RoseYoutubeTrackData(Parcel in) {
        // Read order no, playlistno, title, artist, trackno, playurl, playtime, favorites, star
        // differs from declaration order and must match writeToParcel.
        no = in.readString();
        playlistno = in.readString();
        title = in.readString();
        artist = in.readString();
        trackno = in.readString();
        playurl = in.readString();
        playtime = in.readString();
        favorites = in.readString();
        star = in.readString();
    }

    public static final Creator<RoseYoutubeTrackData> CREATOR = new Creator<RoseYoutubeTrackData>() {
        @Override
        public RoseYoutubeTrackData createFromParcel(Parcel in) {
            return new RoseYoutubeTrackData(in);
        }

        @Override
        public RoseYoutubeTrackData[] newArray(int size) {
            return new RoseYoutubeTrackData[size];
        }
    };

    public String getNo() {
        return no;
    }

    public String getTrackNo() {
        return trackno;
    }

    public String getPlaylistno() {
        return playlistno;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getTitle() {
        return title;
    }

    public void setPlayurl(String s) {
        this.playurl = s;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Play time is kept as the received string with no parsing.
     */
    public String getPlaytime() {
        return playtime;
    }

    public String getFavorites() {
        return favorites;
    }


    public void setStar(String s)
    {
        this.star = s;
    }

    public String getStar() {
        return star;
    }


    public void setFavorites(String s) {
        this.favorites = s;
    }

    public YoutubeSnippet getSnippet() {
        return snippet;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Mirror of the parcel constructor; a new field must be added at the same position on both
        // sides.
        parcel.writeString(no);
        parcel.writeString(playlistno);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(trackno);
        parcel.writeString(playurl);
        parcel.writeString(playtime);
        parcel.writeString(favorites);
        parcel.writeString(star);
    }
}
