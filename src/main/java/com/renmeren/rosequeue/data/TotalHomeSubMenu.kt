/*
 * Models one submenu section of the home screen: a type plus lists of tracks, albums, artists,
 * playlists, history entries or nested submenus. The type comes either directly from a MENU_TYPE
 * or from a type name string. getType maps that name to a MENU_TYPE on first use and caches it in
 * menu_type, and setType clears the cache. Parceling carries only the scalar fields and members,
 * so the type name, menu type and every list stay at their defaults on the receiving side.
 */
package com.renmeren.rosequeue.data

import android.os.Parcel
import android.os.Parcelable
import com.renmeren.rosequeue.network.rosemember.RoseHistoryItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberAlbumItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberArtistItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem

class TotalHomeSubMenu : Parcelable {
    enum class MENU_TYPE {
        // TODO : MENU_TYPE Add
        NONE,
        TRACK,
        VERTICAL_TRACK,
        ALBUM,
        MY_PLAYLIST,
        PLAYLIST,
        KEYWORD,
        MENU,
        ARTIST,
        MUSIC,
        PUBLIC_USER_PLAYLIST,
        USER,
        RECENT_ALBUM,
        RECENT_ARTIST,
        RECENT_PLAYLIST,
        RECENT_TRACK,
        ROSE_SUGGESTION,
        YOUR_HISTORY,
        HISTORY_PLAYLIST,
        HISTORY_ALBUM,
        HISTORY_ARTIST,
        HISTORY_TRACK,
        HISTORY_ROSETUBE,
    }

    var recentAlbum: ArrayList<RoseMemberRecentItem>? = null
    var recentPlaylist: ArrayList<RoseMemberRecentItem>? = null

    /**
     * Raw type name; getType_2 returns it as given, while getType translates it.
     */
    private var typeName: String? = null
    /**
     * Cache of the resolved type; while typeName is set, NONE means not yet resolved.
     */
    var menu_type: MENU_TYPE? = MENU_TYPE.NONE
    var tracks: ArrayList<RoseMemberTrackItem>? = null
    var albums: ArrayList<RoseMemberAlbumItem>? = null
    /**
     * Backing list for both get_URLs1/set_URLs1 and get_URLS/set_URLS, so each pair sees the
     * other's writes.
     */
    private var _URLS: ArrayList<RoseMemberPlayListItem>? = null
    var submenu: ArrayList<TotalHomeSubMenu>? = null
    var historyItem: RoseHistoryItem? = null
    var historyArr: ArrayList<RoseHistoryItem>? = null
    var nm: String? = null
    var totalcount: String? = null
    var members: RoseMemberItem? = null
    var artists: ArrayList<RoseMemberArtistItem>? = null
    var userPicks: String? = "allshared"
    var line: String? = null
    var image: String? = null
    var years: String? = null
    var visibleHeader: Int = 0
    var title: String? = null

    constructor() {
        this.menu_type = MENU_TYPE.NONE
    }

    /**
     * Takes a new type name but copies totalcount and the _URLS list reference from menu, so both
     * objects share one list afterwards.
     */
    constructor(type: String?, menu: TotalHomeSubMenu) {
        this.menu_type = MENU_TYPE.NONE
        this.typeName = type
        this.totalcount = menu.totalcount
        this._URLS = menu._URLS
    }

    constructor(type: String?) {
        this.menu_type = MENU_TYPE.NONE
        this.typeName = type
    }

    constructor(type: String?, pNm: String?) {
        this.menu_type = MENU_TYPE.NONE
        this.typeName = type
        this.nm = pNm
    }

    /**
     * Assigns NONE and then the given type. A null modelType stays null in menu_type, and getType
     * reports it as NONE while typeName is null.
     */
    constructor(modelType: MENU_TYPE?) {
        this.menu_type = MENU_TYPE.NONE
        this.menu_type = modelType
    }

    /**
     * Runs the empty constructor first, then reads fields in the order writeToParcel writes them;
     * a change to one must be mirrored in the other.
     */
    constructor(parcel: Parcel) : this() {
        totalcount = parcel.readString()
        members = parcel.readParcelable(RoseMemberItem::class.java.classLoader)
        userPicks = parcel.readString()
        line = parcel.readString()
        image = parcel.readString()
        years = parcel.readString()
        visibleHeader = parcel.readInt()
        title = parcel.readString()
    }

    /**
     * A null typeName yields the type set directly, or NONE when none was set.
     */
    fun getType(): MENU_TYPE {
        if (this.typeName == null) {
            return this.menu_type ?: MENU_TYPE.NONE
        }
        // A non-NONE cached type, whether from the MENU_TYPE constructor or an earlier call, is
        // returned without looking at typeName again.
        val currentType = this.menu_type
        if (currentType != null && currentType != MENU_TYPE.NONE) {
            return currentType
        }
        val resolvedType: MENU_TYPE
        // Exact, case-sensitive match, and several names share a type: "Friend Pick" and "User
        // Pick" both become USER. An unknown name gives NONE, which is also stored, so later calls
        // repeat the match.
        when (this.typeName) {
            "list of RosePlayList" -> resolvedType = MENU_TYPE.PLAYLIST
            "RosePlayList" -> resolvedType = MENU_TYPE.TRACK
            "YoutubePlayList" -> resolvedType = MENU_TYPE.TRACK
            "Recently Played Songs" -> resolvedType = MENU_TYPE.TRACK
            "History Track" -> resolvedType = MENU_TYPE.HISTORY_TRACK
            "History RoseTube" -> resolvedType = MENU_TYPE.HISTORY_ROSETUBE
            "History Album" -> resolvedType = MENU_TYPE.HISTORY_ALBUM
            "History Artist" -> resolvedType = MENU_TYPE.HISTORY_ARTIST
            "Rose Suggestion" -> resolvedType = MENU_TYPE.ROSE_SUGGESTION
            "Rose Dynamic Track" -> resolvedType = MENU_TYPE.VERTICAL_TRACK
            "Rose Dynamic Playlist" -> resolvedType = MENU_TYPE.PLAYLIST
            "artist" -> resolvedType = MENU_TYPE.ARTIST
            "music" -> resolvedType = MENU_TYPE.MUSIC
            "keyword" -> resolvedType = MENU_TYPE.KEYWORD
            "public Playlist" -> resolvedType = MENU_TYPE.PUBLIC_USER_PLAYLIST
            "Your History" -> resolvedType = MENU_TYPE.YOUR_HISTORY
            "ThumbUp PlayList" -> resolvedType = MENU_TYPE.PLAYLIST
            "Friend Pick" -> resolvedType = MENU_TYPE.USER
            "User Pick" -> resolvedType = MENU_TYPE.USER
            "Friend Playlist" -> resolvedType = MENU_TYPE.PLAYLIST
            "Latest PlayList" -> resolvedType = MENU_TYPE.PLAYLIST
            "User PlayList" -> resolvedType = MENU_TYPE.PLAYLIST
            "MyFavoriteArtist" -> resolvedType = MENU_TYPE.ARTIST
            "MyFavoriteAlbum" -> resolvedType = MENU_TYPE.ALBUM
            "MyFavoriteTrack" -> resolvedType = MENU_TYPE.VERTICAL_TRACK
            "My Playlist" -> resolvedType = MENU_TYPE.MY_PLAYLIST
            "Recent Artist" -> resolvedType = MENU_TYPE.RECENT_ARTIST
            "Recent Album" -> resolvedType = MENU_TYPE.RECENT_ALBUM
            "Recent Track" -> resolvedType = MENU_TYPE.RECENT_TRACK
            "Recent Playlist" -> resolvedType = MENU_TYPE.RECENT_PLAYLIST
            "History Playlist" -> resolvedType = MENU_TYPE.HISTORY_PLAYLIST
            "menu" -> resolvedType = MENU_TYPE.MENU
            else -> resolvedType = MENU_TYPE.NONE
        }

        // Storing the result lets later calls skip the match until setType resets menu_type.
        this.menu_type = resolvedType
        return resolvedType
    }

    /**
     * Resetting menu_type forces the next getType to map the new name; setting typeName alone
     * would leave the old cached type in effect.
     */
    fun setType(type: String?) {
        this.typeName = type
        this.menu_type = MENU_TYPE.NONE
    }

    /**
     * Returns the unmapped name, which may be null.
     */
    fun getType_2(): String? {
        return this.typeName
    }

    /**
     * Writes eight values. members must be Parcelable and is read back with RoseMemberItem's class
     * loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(totalcount)
        parcel.writeParcelable(members, flags)
        parcel.writeString(userPicks)
        parcel.writeString(line)
        parcel.writeString(image)
        parcel.writeString(years)
        parcel.writeInt(visibleHeader)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun get_URLs1(): ArrayList<RoseMemberPlayListItem>? {
        return this._URLS
    }

    fun set_URLs1(_URLS: ArrayList<RoseMemberPlayListItem>?) {
        this._URLS = _URLS
    }

    fun get_URLS(): ArrayList<RoseMemberPlayListItem>? {
        return this._URLS
    }

    fun set_URLS(_URLS: ArrayList<RoseMemberPlayListItem>?) {
        this._URLS = _URLS
    }

    /**
     * createFromParcel rebuilds through the parcel constructor, so a restored menu reports NONE
     * from getType.
     */
    companion object CREATOR : Parcelable.Creator<TotalHomeSubMenu> {
        override fun createFromParcel(parcel: Parcel): TotalHomeSubMenu {
            return TotalHomeSubMenu(parcel)
        }

        override fun newArray(size: Int): Array<TotalHomeSubMenu?> {
            return arrayOfNulls(size)
        }
    }
}
