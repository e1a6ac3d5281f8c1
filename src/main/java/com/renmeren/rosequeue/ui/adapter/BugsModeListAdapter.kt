/*
 * Shows Bugs tracks, albums, artists or music videos in a RecyclerView, parsed from the JSON held
 * in the group item mItem. modeData picks a response class by mItem.groupState, appends that
 * response's list to the shared mArr and sets size; getItemCount then reports size, or all of mArr
 * in search mode. onCreateViewHolder picks a holder by view type and onBindViewHolder casts the
 * mArr entry to that holder's data class, so view type and groupState must agree. Track and video
 * clicks pass the whole list and the tapped position to trackPlay, while album and artist clicks
 * pass one entry as JSON to gotoMoveInApp.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.bugs.BugsAlbumData
import com.renmeren.rosequeue.data.bugs.BugsAlbumResponse
import com.renmeren.rosequeue.data.bugs.BugsArtistData
import com.renmeren.rosequeue.data.bugs.BugsArtistResponse
import com.renmeren.rosequeue.data.bugs.BugsMvData
import com.renmeren.rosequeue.data.bugs.BugsMvResponse
import com.renmeren.rosequeue.data.bugs.BugsTrackData
import com.renmeren.rosequeue.data.bugs.BugsTrackResponse
import com.google.gson.Gson

class BugsModeListAdapter(rv: RecyclerView) : ModeBaseListAdapter(rv) {

    /**
     * Any view type other than the four known ones falls back to the album row and AlbumHolder, so
     * its entries must then be BugsAlbumData.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        when (viewType) {
            TRACK_VIEW -> holder = TrackHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_bugs_track_item, parent, false))
            ALBUM_VIEW -> holder = AlbumHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_album_group_item, parent, false))
            ARTIST_VIEW -> holder = ArtistHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_artist_group_item, parent, false))
            VIDEO_VIEW -> holder = VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_bugs_video_item, parent, false))
            else -> holder = AlbumHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_album_group_item, parent, false))
        }

        return holder
    }

    /**
     * mArr must be non-null here, since its size is read with a non-null assertion; the cast in
     * each branch throws if the entry is not the holder's data class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is TrackHolder) {
            if (mArr?.size!! > 0)
                (mArr?.get(position))?.let {
                    (holder).update(it as BugsTrackData)
                }
        } else if (holder is AlbumHolder) {
            if (mArr?.size!! > 0)
                (mArr?.get(position))?.let {
                    (holder).update(it as BugsAlbumData)
                }
        } else if (holder is ArtistHolder) {
            if (mArr?.size!! > 0)
                (mArr?.get(position))?.let {
                    (holder).update(it as BugsArtistData)
                }
        } else if (holder is VideoHolder) {
            if (mArr?.size!! > 0)
                (mArr?.get(position))?.let {
                    (holder).update(it as BugsMvData)
                }
        }
    }

    /**
     * Entries are appended to mArr without clearing it first, and size is set only when the parsed
     * response has a non-null list, so a null or empty mItem.data leaves both unchanged.
     */
    override fun modeData() {
        var json: String? = null

        json = mItem?.data

        when (mItem?.groupState) {
            ItemViewType.TRACKS -> {
                // Gson returns null for null or empty JSON, so the response is checked before its
                // list, as in the ARTIST and VIDEO branches.
                val response = Gson().fromJson(json, BugsTrackResponse::class.java)
                if (response?.list != null) {
                    for (data in response.list!!) {
                        mArr?.add(data)
                    }
                    // When viewLimitCount differs from RoseAppGroupitem's limit constant, size is
                    // the smaller of list size and that limit: 30 tracks with a limit of 10 give
                    // 10 shown rows, while mArr still holds all 30; otherwise the full list size
                    // is used.
                    size =
                        if (mItem?.viewLimitCount != RoseAppGroupitem.CREATOR.getLIMITCOUNT()) {
                            if (response.list!!.size <= (mItem?.viewLimitCount!!)) {
                                response.list!!.size
                            } else {
                                mItem?.viewLimitCount!!
                            }
                        } else if (response.list != null) {
                            response.list!!.size
                        } else {
                            0
                        }
                }
            }
            // Albums, artists, videos and the fallback branch apply no view limit, so size equals
            // the full parsed list length.
            ItemViewType.ALBUMS -> {
                val response = Gson().fromJson(json, BugsAlbumResponse::class.java)
                if (response?.list != null) {
                    for (data in response.list!!) {
                        mArr?.add(data)
                    }
                    size =
                        if (response.list != null) {
                            response.list!!.size
                        } else {
                            0
                        }
                }
            }

            ItemViewType.ARTIST -> {
                val response: BugsArtistResponse? = Gson().fromJson(json, BugsArtistResponse::class.java)
                if (response != null) {
                    if (response.list != null) {
                        for (data in response.list!!) {
                            mArr?.add(data)
                        }
                        size =
                            if (response.list != null) {
                                response.list!!.size
                            } else {
                                0
                            }
                    }
                }
            }
            ItemViewType.VIDEO -> {
                val response = Gson().fromJson(json, BugsMvResponse::class.java)
                if (response != null) {
                    if (response.list != null) {
                        for (data in response.list!!) {
                            mArr?.add(data)
                        }
                        size =
                            if (response.list != null) {
                                response.list!!.size
                            } else {
                                0
                            }
                    }
                }
            }
            else -> {
                // Group states without their own branch are parsed as a track response.
                val response = Gson().fromJson(json, BugsTrackResponse::class.java)
                if (response?.list != null) {
                    for (data in response.list!!) {
                        mArr?.add(data)
                    }
                    size =
                        if (response.list != null) {
                            response.list!!.size
                        } else {
                            0
                        }
                }
            }
        }
    }

    /**
     * In search mode every mArr entry is shown; otherwise size can be smaller than mArr, as in the
     * track limit case, so only the first size entries are bound.
     */
    override fun getItemCount(): Int {
        var itemsize = 0

        itemsize = if (mIsSearchMode) {
            mArr?.size!!
        } else {
            size
        }
        return itemsize
    }

    /**
     * Joins each artist_nm with commas and then drops the trailing comma, so names A and B give
     * "A,B"; a null or empty list returns an empty string.
     */
    fun getArtistInfo(arr: ArrayList<BugsArtistData>?): String {
        var temp  = ""


        if(arr != null)
            if(arr.size > 0) {
                for(data in arr) {
                    var str: String? = data.artist_nm

                    temp += str

                    temp += ","
                }

                temp = temp.substring(0, temp.length -1)
            }

        return temp
    }

    /**
     * Row for one track; its click hands trackPlay the full mArr, not just the visible rows, with
     * the tapped position as index.
     */
    inner class TrackHolder(itemView: View) : ModeBaseListAdapter.BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)

            // Capturing the holder lets the listener read adapterPosition at click time, so the
            // position stays correct after the view is recycled for another row.
            val holder = this

            itemView.setOnClickListener {
                // The local copy of mArr lets the null check smart-cast it for the calls below.
                val mArr = mArr
                if(mArr != null) {
                    trackPlay(itemView.context, mItem?.PLAY_TAG.toString(), mArr, holder.adapterPosition)
                }
            }
        }

        /**
         * A null track_title leaves the title TextView as it was; the thumbnail is loaded only
         * when album, image and bigSize are all present.
         */
        fun update(item: BugsTrackData) {

            if (item.track_title != null)
                title.text = item.track_title

            artist.text = getArtistInfo(item.artists as ArrayList<BugsArtistData>)

            // The thumbnail view is made visible on every bind before any image is loaded.
            if (iv != null) {
                iv?.visibility = View.VISIBLE
            }

            if (item.album != null) {
                if(item.album!!.image != null) {
                    if (item.album!!.image!!.bigSize != null) {
                        updateImage(
                            item.album!!.image!!.bigSize!!,
                            R.drawable.bugs_default_70
                        )
                    }
                }
            }
        }
    }

    /**
     * Row for one music video, showing its title, artists and the len text in the time field.
     */
    inner class VideoHolder(itemView: View) : ModeBaseListAdapter.BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView
        var time: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)

            time = itemView.findViewById(R.id.tv_time)

            val holder = this

            itemView.setOnClickListener {
                val mArr = mArr
                if(mArr != null) {
                    // Every mArr entry is converted to BugsTrackData through its BugsMvData
                    // constructor, so trackPlay gets the same kind of list as for tracks; the
                    // order is kept one to one, so adapterPosition still points at the tapped
                    // video. All entries must be BugsMvData or the cast throws.
                    val list = ArrayList<Any>()

                    for(data in mArr) {
                        val item: BugsMvData = data as BugsMvData

                        list.add(BugsTrackData(item))
                    }

                    trackPlay(itemView.context, mItem?.PLAY_TAG.toString(), list, holder.adapterPosition)
                }
            }
        }

        fun update(item: BugsMvData) {
            title.text = item.mv_title
            artist.text = getArtistInfo(item.artists)


            time.text = item.len

            // The image is loaded from bigSize with the bugs_default_450 drawable, and only when
            // both image and bigSize are non-null.
            if(item.image != null) {
                if (item.image!!.bigSize != null) {
                    updateImage(
                        item.image!!.bigSize!!,
                        R.drawable.bugs_default_450
                    )
                }
            }
        }
    }

    /**
     * Row for one album; a click serialises the tapped mArr entry with Gson and passes it to
     * gotoMoveInApp tagged "ALBUM".
     */
    inner class AlbumHolder(itemView: View) : ModeBaseListAdapter.BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)

            val holder = this

            itemView.setOnClickListener {
                val mArr = mArr
                if(mArr != null) {
                    (mArr.get(holder.adapterPosition))?.let { item ->
                        gotoMoveInApp(itemView.context, mItem?.PLAY_TAG.toString(), "ALBUM", Gson().toJson(item))
                    }
                }
            }
        }

        fun update(item: BugsAlbumData) {
            title.text = item.title
            artist.text = getArtistInfo(item.artists)

            if(item.image != null) {
                // A null bigSize skips the image update, so the thumbnail keeps whatever it last
                // showed.
                item.image?.bigSize?.let {
                    updateImage(
                        it,
                        R.drawable.bugs_default_70
                    )
                }
            }
        }
    }

    /**
     * Row for one artist, showing only the name and image; a click passes the tapped entry as Gson
     * JSON to gotoMoveInApp tagged "ARTIST".
     */
    inner class ArtistHolder(itemView: View) : ModeBaseListAdapter.BaseViewHolder(itemView) {

        var title: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)

            val holder = this

            itemView.setOnClickListener {
                val mArr = mArr
                if(mArr != null) {
                    (mArr.get(holder.adapterPosition))?.let { item ->
                        gotoMoveInApp(itemView.context, mItem?.PLAY_TAG.toString(), "ARTIST", Gson().toJson(item))
                    }
                }
            }
        }

        fun update(item: BugsArtistData) {
            title.text = item.artist_nm
            // normalSize is used here instead of bigSize and may be null when image or its size is
            // missing; it is passed to updateArtistImage either way.
            updateArtistImage(item.image?.normalSize)
        }
    }

}
