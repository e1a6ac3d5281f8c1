/*
 * Mutable playlist record with public fields, favorite flags, a star rating, a total count and
 * optional lists of tracks and thumbnails that nest their own parcelable types. Parceling writes
 * fields in one fixed order and the protected constructor reads them back in that order, so both
 * methods must be edited together. The type and album_key fields are outside that order and come
 * back null after a round trip. toString gives a short summary that tolerates a missing track
 * list.
 */
package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MusicPlaylistDto implements Parcelable
{
    public String id;
    public String local_key;
    public String name;
    public String user_name;
    public String share;
    public String tags;
    public String memo;
    public String hash;
    public String type;
    public String album_key;
    /**
     * isFavorite marks the playlist itself and isFavoriteTrack a track flag; they are exposed as
     * isListFavorite and isFavoriteTrack.
     */
    public boolean isFavorite = false;
    public boolean isFavoriteTrack = false;
    public int star = 0;
    public int totalcount = 0;
    /**
     * Null until set; the parcel keeps a null list distinct from an empty one.
     */
    public ArrayList<MusicTrackDto> tracks = null;
    public ArrayList<ThumbnailDto> thumbnails = null;

    public MusicPlaylistDto()
    {
    }

    protected MusicPlaylistDto(Parcel in) {
        id = in.readString();
        local_key = in.readString();
        name = in.readString();
        user_name = in.readString();
        share = in.readString();
        tags = in.readString();
        memo = in.readString();
        hash = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        isFavorite = in.readByte() != 0;
        isFavoriteTrack = in.readByte() != 0;
        star = in.readInt();
        totalcount = in.readInt();
        // Uses the element CREATOR so each track is rebuilt through its own parcel constructor; a
        // list written as null comes back null.
        tracks = in.createTypedArrayList(MusicTrackDto.CREATOR);
        thumbnails = in.createTypedArrayList(ThumbnailDto.CREATOR);
    }

    public String getId()
    {
        return id;
    }

    /**
     * Returns local_key under a different name.
     */
    public String getPrikey()
    {
        return local_key;
    }

    public String getName()
    {
        return name;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public String getShare()
    {
        return share;
    }

    public String getTags()
    {
        return tags;
    }

    public String getMemo()
    {
        return memo;
    }

    public String getHash()
    {
        return hash;
    }

    public boolean isListFavorite()
    {
        return isFavorite;
    }

    public boolean isFavoriteTrack()
    {
        return isFavoriteTrack;
    }

    public int getStar()
    {
        return star;
    }

    public int getTotalcount()
    {
        return totalcount;
    }

    public ArrayList<MusicTrackDto> getTracks()
    {
        return tracks;
    }

    public ArrayList<ThumbnailDto> getThumbnails()
    {
        return thumbnails;
    }

    public void setListFavorite(boolean favorite)
    {
        this.isFavorite = favorite;
    }

    public void setFavoriteTrack(boolean favorite)
    {
        this.isFavoriteTrack = favorite;
    }

    public void setStar(int star)
    {
        this.star = star;
    }

    public void setTags(String tags)
    {
        this.tags = tags;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setShare(String share)
    {
        this.share = share;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public void setTotalcount(int totalcount)
    {
        this.totalcount = totalcount;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this object.
     */
    public void setTracks(ArrayList<MusicTrackDto> tracks)
    {
        this.tracks = tracks;
    }

    public static final Creator<MusicPlaylistDto> CREATOR = new Creator<MusicPlaylistDto>() {
        @Override
        public MusicPlaylistDto createFromParcel(Parcel in) {
            return new MusicPlaylistDto(in);
        }

        @Override
        public MusicPlaylistDto[] newArray(int size) {
            return new MusicPlaylistDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(local_key);
        parcel.writeString(name);
        parcel.writeString(user_name);
        parcel.writeString(share);
        parcel.writeString(tags);
        parcel.writeString(memo);
        parcel.writeString(hash);
        parcel.writeByte((byte) (isFavorite ? 1 : 0));
        parcel.writeByte((byte) (isFavoriteTrack ? 1 : 0));
        parcel.writeInt(star);
        parcel.writeInt(totalcount);
        parcel.writeTypedList(tracks);
        parcel.writeTypedList(thumbnails);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("name : ").append(name)
                .append(", hash : ").append(hash)
                .append(",tracks size :").append(tracks==null?0:tracks.size());

        return stringBuilder.toString();
    }
}
