/*
 * Builds one Apple Music group list from its base class, using one of three row types: tracks,
 * albums or artists. modeData parses the JSON in mItem.data into AppleMusicDataResponse, appends
 * each entry to mArr and sets size, which getItemCount uses outside search mode. Tapping a track
 * passes the whole list and the tapped position to trackPlay. Tapping an album or an artist
 * serializes that item back to JSON and passes it to gotoMoveInApp with "ALBUM" or "ARTIST".
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.AppleMusicData
import com.renmeren.rosequeue.data.AppleMusicDataResponse
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson

class AppleMusicModeListAdapter(rv: RecyclerView) : ModeBaseListAdapter(rv) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the three known ones falls back to the album row, which uses
        // the same layout as ALBUM_VIEW.
        if (viewType == TRACK_VIEW) {
            return TrackHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_apple_music_track_item, parent, false))
        }else if (viewType == ALBUM_VIEW) {
            return AlbumHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_qobuz_album_group_item, parent, false))
        }else if (viewType == ARTIST_VIEW) {
            return ArtistHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_artist_group_item, parent, false))
        }else{
            return AlbumHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_qobuz_album_group_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every entry is cast to AppleMusicData, and the holder's class decides which update runs;
        // the size check skips binding while mArr is empty.
        if(holder is TrackHolder){
            if (mArr?.size!! > 0) mArr?.get(position)?.let { holder.update(it as AppleMusicData) }
        }else if(holder is AlbumHolder){
            if (mArr?.size!! > 0) mArr?.get(position)?.let { holder.update(it as AppleMusicData) }
        }else if(holder is ArtistHolder){
            if (mArr?.size!! > 0) mArr?.get(position)?.let { holder.update(it as AppleMusicData) }
        }
    }

    override fun modeData() {
        val response: AppleMusicDataResponse
        mItem.data
        // Each branch appends the parsed entries after whatever mArr already holds. A response
        // whose data is null throws a NullPointerException at the !! in the loop.
        when (mItem.groupState) {
            ItemViewType.TRACKS -> {
                response = Gson().fromJson<AppleMusicDataResponse>(mItem.data, AppleMusicDataResponse::class.java)
                for (data in response.data!!){
                    mArr?.add(data)
                }
                // Tracks are capped only when viewLimitCount differs from
                // RoseAppGroupitem.getLIMITCOUNT(). For example, 25 tracks with a limit of 10 give
                // size 10, while 6 tracks give 6. mArr still holds all 25 tracks.
                size = if (mItem.viewLimitCount != RoseAppGroupitem.getLIMITCOUNT()){
                    if (response.data!!.size <= mItem.viewLimitCount)
                        response.data!!.size
                    else
                        mItem.viewLimitCount
                }else{
                    if (response.data != null) response.data!!.size else 0
                }
            }
            ItemViewType.ARTIST -> {
                response = Gson().fromJson<AppleMusicDataResponse>(mItem.data, AppleMusicDataResponse::class.java)
                for (data in response.data!!){
                    mArr?.add(data)
                }
                // Artist groups count every parsed entry, with no limit.
                size = if (response.data != null) response.data!!.size else 0
            }
            else -> {
                response = Gson().fromJson<AppleMusicDataResponse>(mItem.data, AppleMusicDataResponse::class.java)
                for (data in response.data!!){
                    mArr?.add(data)
                    // size is assigned inside the loop, so an empty data list leaves size at its
                    // earlier value.
                    size = if (response.data != null) response.data!!.size else 0
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Search mode shows all of mArr, while other modes show only the first size rows, which
        // can be fewer for capped track groups.
        return if(mIsSearchMode) mArr?.size!! else size
    }

    inner class TrackHolder(itemView: View): BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView
        var ivAdult: ImageView

        init {
            // iv is declared in BaseViewHolder and is filled here, before any update call.
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)
            ivAdult = itemView.findViewById(R.id.iv_adult)

            itemView.setOnClickListener {
                // The full list is sent along with the tapped index, so the playback code gets the
                // whole group rather than just one track.
                mArr?.let { trackPlay(itemView.context, mItem.PLAY_TAG.toString(), it, adapterPosition) }
            }
        }

        fun update(item: AppleMusicData) {
            title.text = item.attributes?.name
            artist.text = item.attributes?.artistName

            // Only a contentRating of exactly "explicit" shows the badge; any other rating, or
            // none, hides it.
            item.attributes?.contentRating?.let {
                ivAdult.visibility = if(it == "explicit"){View.VISIBLE}else{View.GONE}
            }?:ivAdult.setVisibility(View.GONE)

            // Track rows request artwork at size 80, while album and artist rows request 320.
            updateImage(Util.getAppleMusicArt(item, 80), R.drawable.qobuz_default_70)
        }
    }

    inner class AlbumHolder(itemView: View): BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)
            itemView.setOnClickListener {
                // A click while adapterPosition is -1 finds no item and does nothing.
                mArr?.getOrNull(adapterPosition)?.let {
                    // The tapped item is re-encoded with Gson, so the receiver gets a JSON string
                    // rather than the object.
                    gotoMoveInApp(itemView.context, mItem.PLAY_TAG.toString(), "ALBUM", Gson().toJson(it))
                }
            }
        }

        fun update(item: AppleMusicData) {
            title.text = item.attributes?.name
            artist.text = item.attributes?.artistName

            updateImage(Util.getAppleMusicArt(item, 320), R.drawable.qobuz_default_70)
        }
    }

    inner class ArtistHolder(itemView: View): BaseViewHolder(itemView) {
        var title: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            itemView.setOnClickListener {
                // As with albums, a click while adapterPosition is -1 finds no item and does
                // nothing.
                mArr?.getOrNull(adapterPosition)?.let {
                    gotoMoveInApp(itemView.context, mItem.PLAY_TAG.toString(), "ARTIST", Gson().toJson(it))
                }
            }
        }

        fun update(item: AppleMusicData) {
            title.text = item.attributes?.name

            // Artist rows use updateArtistImage, which takes no fallback drawable, unlike the
            // other rows.
            updateArtistImage(Util.getAppleMusicArt(item, 320))
        }
    }
}
