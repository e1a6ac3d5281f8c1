/*
 * Shows Qobuz tracks, albums or artists from one group item in a RecyclerView and sends taps on to
 * playback or in-app navigation. modeData must run first: it parses the group's JSON according to
 * groupState, appends every element to mArr and sets size. getItemCount then reports either size
 * or the full mArr size. onCreateViewHolder picks a layout and holder by view type, and
 * onBindViewHolder casts the element at the bound position to that holder's model class.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.roseqobuz.data.QobuzAlbum
import com.renmeren.roseqobuz.data.QobuzAlbumlistData
import com.renmeren.roseqobuz.data.QobuzArtist
import com.renmeren.roseqobuz.data.QobuzArtistData
import com.renmeren.roseqobuz.data.QobuzMostPopularData
import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.roseqobuz.data.QobuzTracklistData
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.google.gson.Gson

class QobuzModeListAdapter : ModeBaseListAdapter {

    constructor(rv: RecyclerView) : super(rv)

    /**
     * Each view is looked up once per holder. The lateinit views are assigned non-null from
     * findViewById, so the layout must contain those ids, while the sample, stream and adult icons
     * may be missing from it.
     */
    inner class TrackHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var artist: TextView
        lateinit var trackNm: TextView
        lateinit var ivHires: ImageView
        var ivSample: ImageView? = null
        var ivStream: ImageView? = null
        var ivAdult:ImageView? = null

        init {

            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)
            ivHires = itemView.findViewById(R.id.iv_hires)
            ivSample = itemView.findViewById(R.id.iv_sample)
            trackNm = itemView.findViewById(R.id.tv_rank)
            ivStream = itemView.findViewById(R.id.iv_stream)
            ivAdult = itemView.findViewById(R.id.iv_adult)
            itemView.setOnClickListener {
                // Copying the mutable mArr into a local lets the null check smart-cast. A tap then
                // hands the whole list and this row's position to trackPlay, not just the tapped
                // track.
                val mArr = mArr
                if (mArr != null) {
                    trackPlay(itemView.context, mItem.PLAY_TAG.toString(), mArr, adapterPosition)
                }
            }
        }

        // A recycled row keeps its old thumbnail when the track has no album image or no small
        // size, because updateImage is only called when one exists.
        fun update(item: QobuzTrack) {
            title.text = item.title
            artist.text = getArtistNm(item)
            iv?.visibility = View.VISIBLE
            ivHires.visibility = if(item.hires) View.VISIBLE else View.GONE
            val albumImage = item.album?.image
            if (albumImage != null) {
                albumImage.small?.let {
                    updateImage(it, R.drawable.qobuz_default_70)
                }
            }
            // The rank number is always hidden in this adapter.
            trackNm.visibility = View.GONE
            ivSample?.let {
                // Sample and stream icons together encode three cases: a streamable track shows
                // neither, a sampleable-only track shows the sample icon, and a track that is
                // neither shows the stream icon.
                if(item.sampleable && !item.streamable){
                    it.visibility = View.VISIBLE
                }else{
                    it.visibility = View.GONE
                }
            }
            ivStream?.let {
                if(!item.sampleable && !item.streamable){
                    it.visibility = View.VISIBLE
                }else{
                    it.visibility = View.GONE
                }
            }

            ivAdult?.visibility = if(item.parental_warning) View.VISIBLE else View.GONE

        }

    }


    /**
     * Resolves a name by priority: the track artist's name, else the performer's name, else the
     * album artist's name. It returns an empty string for a null item or when none of these
     * objects exist. For example, an artist with a null name and no performer falls through to the
     * album artist.
     */
    fun getArtistNm(item: QobuzTrack?): String {
        var artist = ""
        if (item != null) {
            if (item.artist != null && item.artist?.name != null) {
                artist = item.artist?.name!!
            } else if (item.performer != null) {
                // A performer without a name gives an empty string.
                artist = item.performer?.name ?: ""
            } else if (item.album != null && item.album!!.artist != null) {
                artist = item.album!!.artist?.name!!
            }
        }
        return artist
    }

    inner class AlbumHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var ivHires: ImageView
        lateinit var artist: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)
            ivHires = itemView.findViewById(R.id.iv_hires)
            itemView.setOnClickListener {
                val mArr = mArr
                if (mArr != null) {
                    // The tapped album is serialized whole with Gson and passed with the "ALBUM"
                    // kind, so the receiving screen gets every field of the album.
                    val item = mArr[adapterPosition]
                    if (item != null) {
                        gotoMoveInApp(
                            itemView.context, mItem.PLAY_TAG.toString(),
                            "ALBUM",
                            Gson().toJson(item)
                        )
                    }
                }
            }

        }

        fun update(item: QobuzAlbum) {
            // A version is appended in parentheses, so title "Blue" with version "Remastered"
            // shows "Blue (Remastered)".
            if (item.version != null) {
                title.text = item.title + " (" + item.version + ")"
            } else {
                title.text = item.title
            }
            artist.text = item.artist?.name
            ivHires.visibility = if (item.hires) View.VISIBLE else View.GONE
            // Albums use the large image, while track rows use the small one.
            item.image?.large?.let {
                updateImage(it, R.drawable.qobuz_default_70)
            }
        }
    }

    inner class ArtistHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var title: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            // Same flow as album taps, but with the "ARTIST" kind.
            itemView.setOnClickListener {
                val mArr = mArr
                if (mArr != null) {
                    val item = mArr[adapterPosition]
                    if (item != null) {
                        gotoMoveInApp(
                            itemView.context, mItem.PLAY_TAG.toString(),
                            "ARTIST",
                            Gson().toJson(item)
                        )
                    }
                }
            }

        }

        fun update(item: QobuzArtist) {
            title.text = item.name
            // Falls back to picture when the image object or its large size is null.
            updateArtistImage(item.image?.large ?: item.picture)
        }
    }

    /**
     * An unknown view type falls back to the album layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TRACK_VIEW) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_qobuz_track_item, parent, false)
            holder = TrackHolder(view)
        } else if (viewType == ALBUM_VIEW) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_qobuz_album_group_item, parent, false)
            holder = AlbumHolder(view)
        } else if (viewType == ARTIST_VIEW) {
                        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_artist_group_item, parent, false)
            holder = ArtistHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_qobuz_album_group_item, parent, false)
            holder = AlbumHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The element's class must match the holder kind chosen for that position, or the cast
        // below fails.
        if (holder is TrackHolder) {
            if (mArr?.size!! > 0) {
                val item = mArr!![position]
                if (item != null) {
                    holder.update(mArr!![position] as QobuzTrack)
                }
            }
        } else if (holder is AlbumHolder) {
            if (mArr?.size!! > 0) {
                val item = mArr!![position]
                if (item != null) {
                    holder.update(mArr!![position] as QobuzAlbum)
                }
            }

        } else if (holder is ArtistHolder) {
            if (mArr?.size!! > 0) {
                val item = mArr!![position]
                if (item != null) {
                    holder.update(mArr!![position] as QobuzArtist)
                }
            }
        }
    }


    override fun modeData() {

        when (mItem.groupState) {
            ItemViewType.TRACKS -> {
                // Every parsed track is appended to mArr, even when the visible count is capped
                // below.
                val data = Gson().fromJson(mItem.data, QobuzTracklistData::class.java)
                data.items!!.forEach {
                    mArr?.add(it)
                }

                // When viewLimitCount differs from RoseAppGroupitem.getLIMITCOUNT(), it caps the
                // row count. With limit 5, eight tracks give size 5 and three tracks give 3. When
                // it equals that value, all items count.
                size = when {
                    mItem.viewLimitCount != RoseAppGroupitem.getLIMITCOUNT() -> when {
                        (data.items?.size ?: 0) <= mItem.viewLimitCount -> {
                            data.items?.size!!
                        }
                        else -> {
                            mItem.viewLimitCount
                        }
                    }
                    data.items != null -> {
                        data.items?.size!!
                    }
                    else -> {
                        0
                    }
                }

            }
            // Artist and most-popular groups never cap, and size is the full parsed count.
            ItemViewType.ARTIST -> {
                val data = Gson().fromJson(mItem.data, QobuzArtistData::class.java)
                data.items!!.forEach {
                    mArr?.add(it)
                }

                size = when {
                     data.items != null -> {
                        data.items?.size!!
                    }
                    else -> {
                        0
                    }
                }
            }
            ItemViewType.MOST_POPULAR ->{
                val data = Gson().fromJson(mItem.data, QobuzMostPopularData::class.java)
                data.items!!.forEach {
                    mArr?.add(it)
                }

                size = when {
                    data.items != null -> {
                        data.items?.size!!
                    }
                    else -> {
                        0
                    }
                }
            }
            else -> {
                    // Any other groupState is read as an album list. Here size is reassigned on
                    // every iteration and ends at the item count, but an empty list leaves size at
                    // its previous value.
                    val data = Gson().fromJson(mItem.data, QobuzAlbumlistData::class.java)
                    data.items!!.forEach {
                        mArr?.add(it)

                        size = when {
                            data.items != null -> {
                                data.items?.size!!
                            }
                            else -> {
                                0
                            }
                        }
                    }

            }
        }
    }

    /**
     * Search mode shows every element in mArr, ignoring the cap. For example, eight tracks with
     * limit 5 give 5 rows normally and 8 while searching.
     */
    override fun getItemCount(): Int {
        val count = when {
            mIsSearchMode -> {
                mArr?.size!!
            }
            else -> size
        }
        return count
    }
}
