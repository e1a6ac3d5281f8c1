/*
 * Playlist record with counts, share and favorite values all kept as strings, plus tags and a list
 * of tube track entries. The only constructor is protected and takes a Parcel, so instances here
 * come from parcels. The cover image getter turns a bare file name into a full URL and keeps the
 * result in the field. Parcel write order matches the constructor read order field for field.
 */
package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RosePlaylistData implements Parcelable
{
    private String no;
    private String title;
    private String coverimg;
    private String memo;
    private String type;
    private String totalcount; //Track Count
    private String username; //playList Made by
    private String toshare;
    private String favorites;
    private String favorite_count; //list Favorite Count
    /**
     * Unlike the other fields this one is public and a real boolean, sent as one byte.
     */
    public boolean isFavoriteTrack = false; //Track Favorite
    private String star;
    private ArrayList<String> tags;
    private ArrayList<RoseYoutubeTrackData> tracks;

    protected RosePlaylistData(Parcel in) {
        no = in.readString();
        title = in.readString();
        coverimg = in.readString();
        memo = in.readString();
        type = in.readString();
        totalcount = in.readString();
        username = in.readString();
        toshare = in.readString();
        favorites = in.readString();
        favorite_count = in.readString();
        isFavoriteTrack = in.readByte() != 0;
        star = in.readString();
        tags = in.createStringArrayList();
        // Each track is rebuilt by its CREATOR, which restores only its parcelled string fields.
        tracks = in.createTypedArrayList(RoseYoutubeTrackData.CREATOR);
    }

    public static final Creator<RosePlaylistData> CREATOR = new Creator<RosePlaylistData>() {
        @Override
        public RosePlaylistData createFromParcel(Parcel in) {
            return new RosePlaylistData(in);
        }

        @Override
        public RosePlaylistData[] newArray(int size) {
            return new RosePlaylistData[size];
        }
    };

    public String getNo() {
        return no;
    }

    public void setNo(String s) {
        this.no = s;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String s) {
        this.totalcount = s;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String s) {
        this.memo = s;
    }

    public String getToshare() {
        return toshare;
    }

    public void setToshare(String s) {
        this.toshare = s;
    }

    public boolean isFavoriteTrack() {
        return isFavoriteTrack;
    }

    public void setFavoriteTrack(boolean s)
    {
        this.isFavoriteTrack = s;
    }

    public ArrayList<RoseYoutubeTrackData> getTracks() {
        return tracks;
    }

    public void setStar(String s)
    {
        this.star = s;
    }

    public String getStar() {
        return star;
    }

    public ArrayList<String> getTag() {
        return tags;
    }

    public String getFavorite_count() {
        return favorite_count;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getType() {
        return type;
    }

    public void setType(String s) {
        this.type = s;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String s) {
        this.username = s;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public String getCoverimg() {
        if(coverimg != null && (!coverimg.startsWith("http://") && !coverimg.startsWith("https://")))
            coverimg = "http://images.example/playlist_cover/" + coverimg;
        return coverimg;
    }

    public void setCoverimg(String s) {
        this.coverimg = s;
    }

    public void setFavorites(String s) {
        this.favorites = s;
    }

    public void setTracks(ArrayList<RoseYoutubeTrackData> tracks) {
        this.tracks = tracks;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(title);
        // Writes the field as currently stored, so the URL prefix appears in the parcel only if
        // getCoverimg ran before.
        parcel.writeString(coverimg);
        parcel.writeString(memo);
        parcel.writeString(type);
        parcel.writeString(totalcount);
        parcel.writeString(username);
        parcel.writeString(toshare);
        parcel.writeString(favorites);
        parcel.writeString(favorite_count);
        parcel.writeByte((byte) (isFavoriteTrack ? 1 : 0));
        parcel.writeString(star);
        // Tags and tracks go last, after star; a null list is written as such and read back as
        // null.
        parcel.writeStringList(tags);
        parcel.writeTypedList(tracks);
    }
}
