/*
 * Shows Tidal tracks, albums, artists and videos in a RecyclerView, built on ModeBaseListAdapter.
 * modeData parses the JSON in mItem.data into mArr, using mItem.groupState to pick the response
 * type, and sets the row count. onCreateViewHolder picks a layout and holder from viewType, and
 * onBindViewHolder casts each mArr entry to the type that holder expects. Each holder builds its
 * image URL from TIDAL_IMAGE_URL, an id and a size suffix that depends on the RecyclerView's
 * LinearLayoutManager orientation. A tap either sends the list to trackPlay or passes the tapped
 * item as JSON to gotoMoveInApp.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.tidal.Artist
import com.renmeren.rosequeue.data.tidal.TidalArtistResponse
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.data.tidal.TidalTrackResponse
import com.renmeren.rosequeue.data.tidal.TidalVideoItem
import com.renmeren.rosequeue.data.tidal.TidalVideoResponse
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson

class TidalModeListAdapter(rv: RecyclerView) : ModeBaseListAdapter(rv) {
    /**
     * Base for every thumbnail URL; each holder appends the id, with dashes turned into slashes,
     * and then the size suffix.
     */
    val TIDAL_IMAGE_URL = "https://resources.tidal.com/images/"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == TRACK_VIEW) {
            val itemView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.row_tidal_track_item,
                parent,
                false
            )
            holder = TrackHolder(itemView)
        } else if (viewType == ARTIST_VIEW) {
            val itemView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.row_artist_group_item,
                parent,
                false
            )
            holder = ArtistHolder(itemView)
        } else if (viewType == VIDEO_VIEW) {
            val itemView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.row_tidal_video_item,
                parent,
                false
            )
            holder = VideoHolder(itemView)
        } else {
            val itemView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.row_album_group_item,
                parent,
                false
            )
            holder = AlbumHolder(itemView)
        }

        return holder
    }

    /**
     * Binding relies on mArr holding the type that matches the holder, as modeData fills it per
     * group state; a mismatch fails at the cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TrackHolder) {
            if (mArr!!.size > 0) {
                mArr?.get(position)?.let { holder.update(it as TidalItems) }
            }
        } else if (holder is AlbumHolder) {
            if (mArr!!.size > 0) {
                mArr?.get(position)?.let { holder.update(it as TidalItems) }
            }
        } else if (holder is ArtistHolder) {
            if (mArr!!.size > 0) {
                mArr?.get(position)?.let { holder.update(it as Artist) }
            }
        } else if (holder is VideoHolder) {
            if (mArr!!.size > 0) {
                mArr?.get(position)?.let { holder.update(it as TidalVideoItem) }
            }
        }
    }

    /**
     * In search mode every parsed item is shown; otherwise the count is the size set by modeData,
     * which for tracks can be capped by viewLimitCount.
     */
    override fun getItemCount(): Int {
        return if (mIsSearchMode) {
            mArr?.size!!
        } else {
            this.size
        }
    }

    /**
     * Appends the parsed items to mArr and sets size; tracks are the only branch that applies
     * mItem.viewLimitCount.
     */
    override fun modeData() {
        val data = mItem.data
        val mode = mItem.groupState
        var tidalResponse: TidalTrackResponse?
        when (mode) {
            ItemViewType.TRACKS -> {
                tidalResponse = Gson().fromJson(mItem.data, TidalTrackResponse::class.java)
                for (data in tidalResponse?.items!!) {
                    mArr?.add(data)
                }

                // A viewLimitCount equal to RoseAppGroupitem.getLIMITCOUNT() means no cap here, so
                // every parsed track counts.
                if (mItem.viewLimitCount != RoseAppGroupitem.getLIMITCOUNT()) {
                    // Size is the smaller of the item count and the limit, for example 30 items
                    // with a limit of 10 give 10, and 5 items give 5.
                    val size =
                        if (tidalResponse?.items?.size!! <= mItem.viewLimitCount) {
                            tidalResponse?.items?.size
                        } else {
                            mItem.viewLimitCount
                        }
                    this.size = size!!
                } else {
                    tidalResponse?.items?.let { it1 -> this.size = it1.size }
                }
            }
            ItemViewType.ARTIST -> {
                val artistResponse: TidalArtistResponse? =
                    Gson().fromJson(mItem.data, TidalArtistResponse::class.java)
                // If Gson returns null, nothing is added and size is left unchanged.
                artistResponse?.let {
                    for (data in it.items!!) {
                        mArr?.add(data)
                    }
                    artistResponse?.items?.let { it1 -> this.size = it1.size }
                }
            }
            ItemViewType.VIDEO -> {
                val videoResponse: TidalVideoResponse? =
                    Gson().fromJson(mItem.data, TidalVideoResponse::class.java)
                videoResponse?.let {
                    for (data in it.items!!) {
                        mArr?.add(data)
                    }
                    videoResponse?.items?.let { it1 -> this.size = it1.size }
                }
            }
            else -> {
                // Any other group state is parsed as a track response with no display limit; this
                // includes albums, which AlbumHolder binds as TidalItems.
                tidalResponse = Gson().fromJson(mItem.data, TidalTrackResponse::class.java)
                for (data in tidalResponse?.items!!) {
                    mArr?.add(data)
                }
                tidalResponse?.items?.let { it1 -> this.size = it1.size }
            }
        }
    }

    // Horizontal lists use larger thumbnails; everything else uses the small size.
    protected fun setImageSize(pType: String, orientation: Int): String {
        // The small size is the default, so vertical lists, and tracks or unknown types in any
        // orientation, get 80x80.
        var pSize = "80x80.jpg"
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            when (pType) {
                "ARTIST" -> {
                    pSize = "320x320.jpg"
                }
                "TRACK" -> {
                }
                "VIDEO" -> {
                    pSize = "320x180.jpg"
                }
                "ALBUM" -> {
                    pSize = "320x320.jpg"
                }
                else -> {
                }
            }
        }
        return pSize
    }

    /**
     * Album row; a tap opens the album in the app by passing the tapped item as JSON with the
     * "ALBUM" tag.
     */
    inner class AlbumHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView?
        var artistNm: TextView?
        protected var defaultImage = R.drawable.tidal_default_70
        protected var rlMore: RelativeLayout?=null

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artistNm = itemView.findViewById(R.id.tv_artist)

            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, so it indexes mArr at the row's
                // current position.
                val pPos = this.adapterPosition
                mArr?.let {
                    it[pPos]?.let { item ->
                        gotoMoveInApp(
                            itemView.context, mItem.PLAY_TAG.toString(), "ALBUM",Gson().toJson(
                                item))
                    }
                }
            }
        }

        /**
         * Shows the title, joined artist names and the album cover image.
         */
        fun update(item: TidalItems) {
            title?.let { it.text = item.title }

            var artistInfo = ""
            // Prefers the artists list, then the single artist, and shows an empty string when
            // neither is present.
            if (item.artists != null && item.artists!!.size > 0) {
                for (artist in item.artists!!) {
                    artistInfo += artist.name
                    artistInfo += ","
                }
                // Drops the trailing comma; for names "A" and "B" the built string "A,B," becomes
                // "A,B".
                artistNm!!.text = artistInfo.substring(0, artistInfo.length - 1)
            } else if (item.artist!= null) {
                artistNm!!.text = item.artist!!.name
            } else {
                artistNm!!.text = ""
            }
            var cover = TIDAL_IMAGE_URL
            // For a cover id "ab-cd" with a vertical layout, the URL becomes TIDAL_IMAGE_URL +
            // "ab/cd" + "/80x80.jpg".
            cover += item.cover?.replace("-", "/")
            cover +=
                "/" + setImageSize("ALBUM", (rv.layoutManager as LinearLayoutManager).orientation)
            updateImage(cover, 0)
        }
    }
    /**
     * Track row; a tap hands the whole mArr and the tapped position to trackPlay rather than a
     * single item.
     */
    inner class TrackHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView?
        var artistNm: TextView?
        var ivAudioQuality: ImageView?
        protected var defaultImage = R.drawable.tidal_default_70
        protected var rlMore: RelativeLayout?
        init {
            rlMore = itemView.findViewById(R.id.rl_more)
            iv = itemView.findViewById(R.id.iv_thumbnail)

            ivAudioQuality = itemView.findViewById(R.id.iv_audio_quality)
            title = itemView.findViewById(R.id.tv_title)
            artistNm = itemView.findViewById(R.id.tv_artist)

            itemView.setOnClickListener {
                mArr?.let {
                    trackPlay(itemView.context, mItem.PLAY_TAG.toString(), it, adapterPosition)
                }
            }
        }

        /**
         * Same artist text as AlbumHolder, but the image comes from the track's album cover.
         */
        fun update(item: TidalItems) {
            title?.let { it.text = item.title }

            var artistInfo = ""
            if (item.artists != null && item.artists!!.size > 0) {
                for (artist in item.artists!!) {
                    artistInfo += artist.name
                    artistInfo += ","
                }
                artistNm!!.text = artistInfo.substring(0, artistInfo.length - 1)
            } else if (item.artist!= null) {
                artistNm!!.text = item.artist!!.name
            } else {
                artistNm!!.text = ""
            }
            var cover = TIDAL_IMAGE_URL
            // A track without an album or cover adds the text "null" to the URL here, because
            // string concatenation with a null value does that.
            cover += item.album?.cover?.replace("-", "/")
            cover +=
                "/" + setImageSize("TRACK", (rv.layoutManager as LinearLayoutManager).orientation)

            updateImage(cover, 0)
        }
    }
    /**
     * Artist row; a tap opens the artist in the app by passing the tapped item as JSON with the
     * "ARTIST" tag.
     */
    inner class ArtistHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView
        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)

            title = itemView.findViewById(R.id.tv_title)


            itemView.setOnClickListener {
                val pPos = this.adapterPosition
                mArr?.let {
                    it[pPos]?.let { item ->
                        gotoMoveInApp(
                            itemView.context, mItem.PLAY_TAG.toString(), "ARTIST", Gson().toJson(item)
                        )
                    }
                }
            }
        }

        fun update(item: Artist) {
            title.text = item.name

            // The URL is built only when a picture id exists, so updateArtistImage gets null for
            // artists without one.
            var cover: String? = null
            if (item.picture != null) {
                cover = TIDAL_IMAGE_URL
                cover += item.picture?.replace("-", "/")
                cover +=
                    "/" + setImageSize("ARTIST", (rv.layoutManager as LinearLayoutManager).orientation)
            }
            updateArtistImage(cover)
        }
    }
    /**
     * Video row; it shows the title, artists, duration and a 320x180 thumbnail in horizontal
     * lists.
     */
    inner class VideoHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView
        var artistNm: TextView
        var time: TextView
        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)

            title = itemView.findViewById(R.id.tv_title)
            artistNm = itemView.findViewById(R.id.tv_artist)

            time = itemView.findViewById(R.id.tv_time)

            // Playback goes through the same trackPlay path as tracks, so each video is first
            // wrapped as TidalItems.
            itemView.setOnClickListener {
                mArr?.let {
                    val itemList = ArrayList<Any>()
                    for (data in it) {
                        // Every mArr entry is cast to TidalVideoItem, which holds because modeData
                        // fills mArr with videos in the VIDEO state.
                        val item = TidalItems(data as TidalVideoItem)
                        itemList.add(item)
                    }
                    trackPlay(itemView.context, mItem.PLAY_TAG.toString(), itemList, adapterPosition)
                }
            }
        }

        fun update(item: TidalVideoItem) {
            title.text = item.title
            // Artist text comes from Util.getTidalArtistInfo, not the inline join used by the
            // album and track rows.
            artistNm.text = Util.getTidalArtistInfo(item.artists, item.artist)
            // Duration is taken as seconds for Util.secToTime; a missing duration clears the text
            // so a recycled row does not keep an old value.
            item.duration?.let { time.text = Util.secToTime(it.toLong()) } ?: let { time.text = "" }

            var cover = TIDAL_IMAGE_URL
            // Videos use imageId, with the same dash-to-slash change as album covers.
            cover += item.imageId?.replace("-", "/")
            cover +=
                "/" + setImageSize("VIDEO", (rv.layoutManager as LinearLayoutManager).orientation)
            updateImage(cover, 0)
        }
    }
}
