/*
 * Turns a group's JSON payload into music rows for a RecyclerView. modeData parses mItem.data
 * according to the group state, appends the entries to mArr and sets size. onCreateViewHolder
 * picks a row layout for each view type, and onBindViewHolder hands the entry at that position to
 * the matching holder. A tap on a track starts playback of the whole list, while a tap on an album
 * or artist passes the tapped entry as JSON to gotoMoveInApp. Outside search mode, getItemCount
 * reports the size field, so rows appear only after modeData has set it.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.MusicDataItem
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.rose.WareTrackResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class WareModeListAdapter(rv: RecyclerView) : ModeBaseListAdapter(rv) {

    /**
     * TRACK_VIEW and any view type not matched below both get the track row layout, so an
     * unexpected type still produces a TrackHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == TRACK_VIEW) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_music_track_item, parent, false)
            TrackHolder(v)
        } else if(viewType == ALBUM_VIEW) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_album_group_item, parent, false)
            AlbumHolder(v)
        } else if(viewType == ARTIST_VIEW) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_artist_group_item, parent, false)
            ArtistHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_music_track_item, parent, false)
            TrackHolder(v)
        }
    }

    /**
     * Every branch casts the entry to MusicDataItem, so mArr must be non-null and hold only that
     * type. The size check avoids indexing into an empty list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is TrackHolder) {
            if (mArr?.size!! > 0) {
                mArr?.get(position)?.let { holder.update(it as MusicDataItem) }
            }
        } else if(holder is AlbumHolder) {
            if (mArr?.size!! > 0) {
                mArr?.get(position)?.let { holder.update(it as MusicDataItem) }
            }
        } else if(holder is ArtistHolder) {
            if (mArr?.size!! > 0) {
                mArr?.get(position)?.let { holder.update(it as MusicDataItem) }
            }
        }
    }

    inner class TrackHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView
        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)
            // The tap wraps every entry in mArr, not just the tapped row, as a non-direct
            // MusicPlayListItemData and passes adapterPosition as the start point. For example,
            // with 25 parsed tracks and a tap on the third row, 25 items are sent with position 2,
            // even if fewer rows are shown.
            itemView.setOnClickListener {
                mArr?.let {
                    val requestList = ArrayList<Any>()
                    val itr = it.iterator()
                    while(itr.hasNext()) {
                        val trackItem = MusicPlayListItemData()
                        trackItem.isDirect = false
                        trackItem.mMusicSongInfo = itr.next() as MusicDataItem
                        requestList.add(trackItem)
                    }
                    trackPlay(itemView.context, mItem.PLAY_TAG.toString(), requestList, adapterPosition)
                }
            }
        }
        /**
         * A null or "<unknown>" artist is replaced by the localized unknown-artist string. A null
         * or empty album_art loads an empty URL, which leaves the default drawable. Otherwise
         * album_art is appended to the local albumarts path.
         */
        fun update(data: MusicDataItem) {

            var artistName: String? = data.artist
            if(artistName == null || artistName == "<unknown>") {
                artistName = itemView.context.getString(R.string.unknown_artist_name)
            }

            this.title.text = data.title
            this.artist.text = artistName
            if(data.album_art.isNullOrEmpty()) {
                updateImage("", R.drawable.music_ic_def_45)
            } else {
                updateImage("http://127.0.0.1:8000/v1/albumarts/${data.album_art}", R.drawable.music_ic_def_45)
            }
        }
    }

    /**
     * Shows only the artist name, with the same unknown-name fallback, and loads its picture
     * through updateArtistImage using the entry's album_art value.
     */
    inner class ArtistHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            // Serializes the tapped entry with Gson and passes it with the "ARTIST" tag. Nothing
            // happens if that position has no entry.
            itemView.setOnClickListener {
                mArr?.get(adapterPosition)?.let {
                    val artistData = Gson().toJson(it)
                    gotoMoveInApp(itemView.context, mItem.PLAY_TAG.toString(), "ARTIST", artistData)
                }
            }
        }
        fun update(data: MusicDataItem) {

            var artistName: String? = data.artist
            if(artistName == null || artistName == "<unknown>") {
                artistName = itemView.context.getString(R.string.unknown_artist_name)
            }

            this.title.text = artistName
            updateArtistImage(data.album_art)
        }
    }

    /**
     * Shows the album name above the artist name. Each falls back to its own localized unknown
     * string when the value is null or "<unknown>".
     */
    inner class AlbumHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)
            // Same flow as the artist tap, but with the "ALBUM" tag.
            itemView.setOnClickListener {
                mArr?.get(adapterPosition)?.let {
                    val albumData = Gson().toJson(it)
                    gotoMoveInApp(itemView.context, mItem.PLAY_TAG.toString(), "ALBUM", albumData)
                }
            }
        }
        fun update(data: MusicDataItem) {

            var albumName: String? = data.album
            if(albumName == null || albumName == "<unknown>") {
                albumName = itemView.context.getString(R.string.unknown_album_name)
            }
            var artistName: String? = data.artist
            if(artistName == null || artistName == "<unknown>") {
                artistName = itemView.context.getString(R.string.unknown_artist_name)
            }

            this.title.text = albumName
            this.artist.text = artistName
            if(data.album_art.isNullOrEmpty()) {
                updateImage("", R.drawable.music_ic_def_45)
            } else {
                updateImage("http://127.0.0.1:8000/v1/albumarts/${data.album_art}", R.drawable.music_ic_def_45)
            }
        }
    }

    /**
     * Parsed entries are appended to mArr and the list is not cleared first. If Gson returns null
     * for the payload, mArr and size are left unchanged.
     */
    override fun modeData() {
        when(mItem.groupState) {
            ItemViewType.TRACKS -> {
                // The TypeToken keeps the generic element type, so Gson builds MusicDataItem
                // objects rather than untyped maps.
                val listType : Type = object : TypeToken<ArrayList<MusicDataItem>>(){}.type
                val trackResponse = Gson().fromJson<ArrayList<MusicDataItem>>(mItem.data, listType)
                trackResponse?.let {
                    for(track in it) {
                        mArr?.add(track)
                    }
                    // Shown size is capped by the group's view limit unless it is the default limit
                    size = if(mItem.viewLimitCount == RoseAppGroupitem.getLIMITCOUNT()) {
                        it.size
                    } else {
                        // With a limit of 10, 25 parsed tracks show 10 rows and 4 parsed tracks
                        // show 4. In both cases mArr still holds every parsed track.
                        if(it.size > mItem.viewLimitCount) {
                            mItem.viewLimitCount
                        } else {
                            it.size
                        }
                    }
                }
            }
            // Album groups use the same array payload as tracks but apply no view limit.
            ItemViewType.ALBUMS -> {
                val listType : Type = object : TypeToken<ArrayList<MusicDataItem>>(){}.type
                val trackResponse = Gson().fromJson<ArrayList<MusicDataItem>>(mItem.data, listType)
                trackResponse?.let {
                    for(track in it) {
                        mArr?.add(track)
                    }
                    size = it.size
                }
            }
            ItemViewType.ARTIST -> {
                // Artist groups and all other states expect an object whose list field holds the
                // entries. When that list is null, nothing is added and size keeps its previous
                // value.
                val trackResponse = Gson().fromJson(mItem.data, WareTrackResponse::class.java)
                trackResponse?.let {
                    it.list?.let {
                        for(track in it) {
                            mArr?.add(track)
                        }
                        size = trackResponse.list?.size ?: 0
                    }
                }
            }
            else -> {
                val trackResponse = Gson().fromJson(mItem.data, WareTrackResponse::class.java)
                trackResponse?.let {
                    it.list?.let {
                        for(track in it) {
                            mArr?.add(track)
                        }
                        size = trackResponse.list?.size ?: 0
                    }
                }
            }
        }
    }

    /**
     * Search mode counts every entry in mArr. Otherwise the possibly capped size from modeData is
     * used.
     */
    override fun getItemCount(): Int = if(mIsSearchMode) mArr?.size!! else size
}
