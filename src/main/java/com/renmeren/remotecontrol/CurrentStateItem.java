/*
 * Holds a snapshot of the current playback state and carries it between Android components as a
 * Parcelable. Data enters through the setters, a Parcel, or the copy constructor, and leaves
 * through the getters or writeToParcel. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them: eleven strings, two string lists, five flag bytes, then six
 * ints. Reordering or adding a field on one side only shifts every later read.
 */
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CurrentStateItem implements Parcelable {
    /**
     * Fresh instances start with empty strings, and with "0" for duration, position and buffer.
     * Setters accept null, and a null written to a parcel reads back as null, so these defaults do
     * not survive that route.
     */
    String playType = "";
    String titleName = "";
    String artistName = "";
    String albumName = "";
    String trackInfo = "";
    String duration = "0";
    String curPosition = "0";
    String buffer = "0";
    String playState = "";
    String path = "";
    String subAppCurrentData = "";

    /**
     * These flags are false until set. In a parcel each is one byte, 1 for true and 0 for false.
     */
    boolean isPlaying;
    boolean isFavorite;
    boolean isServer;
    boolean isFile;
    boolean isHdmiOn;
    /**
     * Each instance starts with its own empty list. The getters hand out these same lists, and the
     * setters replace them by reference.
     */
    ArrayList<String> thumbnail = new ArrayList<>();
    ArrayList<String> tempArr = new ArrayList<>();
    private int repeatMode;
    private int shuffleMode;
    private int volume;
    private int buf;
    private int ui_state;
    private int favCnt;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them. newArray only sizes the array, and every slot starts null.
     */
    public static final Creator<CurrentStateItem> CREATOR = new Creator<CurrentStateItem>() {
        @Override
        public CurrentStateItem createFromParcel(Parcel in) {
            return new CurrentStateItem(in);
        }

        @Override
        public CurrentStateItem[] newArray(int size) {
            return new CurrentStateItem[size];
        }
    };

    public CurrentStateItem() {
    }

    /**
     * The read order mirrors writeToParcel one-to-one. createStringArrayList returns null when a
     * null list was written, so thumbnail or tempArr can be null after unparcelling.
     */
    protected CurrentStateItem(Parcel in) {
        playType = in.readString();
        titleName = in.readString();
        artistName = in.readString();
        albumName = in.readString();
        trackInfo = in.readString();
        duration = in.readString();
        curPosition = in.readString();
        buffer = in.readString();
        playState = in.readString();
        path = in.readString();
        subAppCurrentData = in.readString();
        thumbnail = in.createStringArrayList();
        tempArr = in.createStringArrayList();
        // Any non-zero byte counts as true, matching the 1/0 bytes that writeToParcel writes.
        isPlaying = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        isServer = in.readByte() != 0;
        isFile = in.readByte() != 0;
        isHdmiOn = in.readByte() != 0;
        repeatMode = in.readInt();
        shuffleMode = in.readInt();
        volume = in.readInt();
        buf = in.readInt();
        ui_state = in.readInt();
        favCnt = in.readInt();
    }

    /**
     * Strings and primitives are copied by value. The lists are copied element by element into
     * this object's own lists, so later changes to item's lists do not show up here. item and both
     * of its lists must be non-null, because size() is called on them.
     */
    public CurrentStateItem(CurrentStateItem item) {
        this.playType = item.playType;
        this.titleName = item.titleName;
        this.artistName = item.artistName;
        this.albumName = item.albumName;
        this.trackInfo = item.trackInfo;
        this.duration = item.duration;
        this.curPosition = item.curPosition;
        this.buffer = item.buffer;
        this.playState = item.playState;
        this.path = item.path;
        this.subAppCurrentData = item.subAppCurrentData;

        this.isPlaying = item.isPlaying;
        this.isFavorite = item.isFavorite;
        this.isServer = item.isServer;
        this.isFile = item.isFile;
        this.isHdmiOn = item.isHdmiOn;

        this.repeatMode = item.repeatMode;
        this.shuffleMode = item.shuffleMode;
        this.volume = item.volume;
        this.buf = item.buf;
        this.ui_state = item.ui_state;
        this.favCnt = item.favCnt;

        // Either branch leaves this list holding the same elements as item's. When the source list
        // is empty, the new list simply stays empty.
        if (item.thumbnail.size() == 0) {
            this.thumbnail.clear();
        } else {
            this.thumbnail.addAll(item.thumbnail);
        }
        if (item.tempArr.size() == 0) {
            this.tempArr.clear();
        } else {
            this.tempArr.addAll(item.tempArr);
        }
    }

    /**
     * Writes in the order the Parcel constructor reads. For example, thumbnail goes right after
     * subAppCurrentData and before tempArr, and the constructor expects it in that same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playType);
        dest.writeString(titleName);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeString(trackInfo);
        dest.writeString(duration);
        dest.writeString(curPosition);
        dest.writeString(buffer);
        dest.writeString(playState);
        dest.writeString(path);
        dest.writeString(subAppCurrentData);
        dest.writeStringList(thumbnail);
        dest.writeStringList(tempArr);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isServer ? 1 : 0));
        dest.writeByte((byte) (isFile ? 1 : 0));
        dest.writeByte((byte) (isHdmiOn ? 1 : 0));
        dest.writeInt(repeatMode);
        dest.writeInt(shuffleMode);
        dest.writeInt(volume);
        dest.writeInt(buf);
        dest.writeInt(ui_state);
        dest.writeInt(favCnt);
    }

    /**
     * Returns 0 to report that the parcelled data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getBuf() {
        return buf;
    }

    public String getBuffer() {
        return buffer;
    }

    public String getCurPosition() {
        return curPosition;
    }

    public String getDuration() {
        return duration;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public String getPath() {
        return path;
    }

    public String getPlayState() {
        return playState;
    }

    public String getPlayType() {
        return playType;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public String getSubAppCurrentData() {
        return subAppCurrentData;
    }

    /**
     * Returns the live internal list, so a caller that adds to it changes this item. The same
     * holds for getThumbnail.
     */
    public ArrayList<String> getTempArr() {
        return tempArr;
    }

    public ArrayList<String> getThumbnail() {
        return thumbnail;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public int getUi_state() {
        return ui_state;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isHdmiOn() {
        return isHdmiOn;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isServer() {
        return isServer;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setBuf(int buf) {
        this.buf = buf;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public void setCurPosition(String curPosition) {
        this.curPosition = curPosition;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public void setHdmiOn(boolean hdmiOn) {
        isHdmiOn = hdmiOn;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setServer(boolean server) {
        isServer = server;
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    public void setSubAppCurrentData(String subAppCurrentData) {
        this.subAppCurrentData = subAppCurrentData;
    }

    /**
     * Stores the caller's list itself, so the caller and this item share it afterward. Passing
     * null leaves the field null, and the copy constructor then fails on it.
     */
    public void setTempArr(ArrayList<String> tempArr) {
        this.tempArr = tempArr;
    }

    public void setThumbnail(ArrayList<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setUi_state(int ui_state) {
        this.ui_state = ui_state;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
