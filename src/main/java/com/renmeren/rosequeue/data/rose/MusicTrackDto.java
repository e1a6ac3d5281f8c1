/*
 * Track record with public fields for ids, title, url, type, album, device and client identifiers,
 * favorite and selection flags, and nested artist and thumbnail lists. It crosses component
 * boundaries as a parcel whose write order is mirrored exactly by the protected constructor.
 */
package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MusicTrackDto implements Parcelable{
    public String playlist_prikey;
    public String id;
    public String title;
    public String url;
    public String type;
    public String album;
    public String mac_address;
    public String client_id;
    public boolean isFavorite = false;
    /**
     * isSelected is the last item in the parcel, after both lists.
     */
    public boolean isSelected = false;

    public ArrayList<MusicArtistDto> artists = null;
    public ArrayList<ThumbnailDto> thumbnails = null;

    public MusicTrackDto()
    {

    }

    protected MusicTrackDto(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; inserting a field on one
        // side only shifts every later value.
        playlist_prikey = in.readString();
        id = in.readString();
        title = in.readString();
        url = in.readString();
        type = in.readString();
        album = in.readString();
        mac_address = in.readString();
        client_id = in.readString();
        isFavorite = in.readByte() != 0;
        // Artist and thumbnail lists are rebuilt through their own CREATORs; lists written as null
        // stay null.
        artists = in.createTypedArrayList(MusicArtistDto.CREATOR);
        thumbnails = in.createTypedArrayList(ThumbnailDto.CREATOR);
        isSelected = in.readByte() != 0;
    }

    public static final Creator<MusicTrackDto> CREATOR = new Creator<MusicTrackDto>() {
        @Override
        public MusicTrackDto createFromParcel(Parcel in) {
            return new MusicTrackDto(in);
        }

        @Override
        public MusicTrackDto[] newArray(int size) {
            return new MusicTrackDto[size];
        }
    };

    public String getId(){
        return id;
    }
    public String getTitle(){
        return title;
    }
    public String getAlbum(){
        return album;
    }
    public String getType(){
        return type;
    }
    public String getUrl(){
        return url;
    }
    /**
     * Reads isFavorite; the getter and setter use Track names while the public field is
     * isFavorite.
     */
    public boolean isTrackFavorite()
    {
        return isFavorite;
    }
    public boolean isSelected(){
        return isSelected;
    }
    public ArrayList<MusicArtistDto> getArtists(){
        return artists;
    }
    public ArrayList<ThumbnailDto> getThumbnails(){
        return thumbnails;
    }
    public void setTrackFavorite(boolean favorite)
    {
        this.isFavorite = favorite;
    }
    public void setClient_id(String client_id)
    {
        this.client_id = client_id;
    }
    public String getClient_id() {
        return client_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(playlist_prikey);
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeString(type);
        parcel.writeString(album);
        parcel.writeString(mac_address);
        parcel.writeString(client_id);
        parcel.writeByte((byte) (isFavorite ? 1 : 0));
        parcel.writeTypedList(artists);
        parcel.writeTypedList(thumbnails);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }
}
