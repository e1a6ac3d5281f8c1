/*
 * Lists Amazon Music items for one group, choosing a track, album or artist row by view type.
 * modeData parses the group's JSON into AmazonMusicItem objects and appends them to the shared
 * mArr. It also sets size, which is the count shown outside search mode. Track rows start playback
 * with the whole list and the tapped position. Album and artist rows navigate in-app, passing the
 * tapped item serialized back to JSON with an "ALBUM" or "ARTIST" tag.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicItem
import com.google.gson.Gson

class AmazonMusicModeListAdapter (rv: RecyclerView): ModeBaseListAdapter(rv) {

    /**
     * Any view type other than track or artist uses the album layout, the same as ALBUM_VIEW.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if(viewType == TRACK_VIEW) {
            holder = TrackHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_amazon_music_track_item, parent, false))
        } else if(viewType == ALBUM_VIEW) {
            holder = AlbumHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_qobuz_album_group_item, parent, false))
        } else if(viewType == ARTIST_VIEW) {
            holder = ArtistHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_artist_group_item, parent, false))
        } else {
            holder = AlbumHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_qobuz_album_group_item, parent, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Each branch binds only when mArr is non-empty, and casts the element at this position to
        // AmazonMusicItem.
        if (holder is TrackHolder) {
            if (mArr?.size!! > 0){
                mArr?.get(position)?.let { holder.update(it as AmazonMusicItem) }
            }
        } else if (holder is AlbumHolder) {
            if (mArr?.size!! > 0){
                mArr?.get(position)?.let { holder.update(it as AmazonMusicItem) }
            }
        } else if (holder is ArtistHolder) {
            if(mArr?.size!! > 0) {
                mArr?.get(position)?.let { holder.update(it as AmazonMusicItem) }
            }
        }
    }

    /**
     * mItem.data is expected to hold a JSON array of AmazonMusicItem objects; only the TRACKS
     * group state trims the visible count.
     */
    override fun modeData() {
        val json = mItem.data

        val groupState = mItem.groupState
        when (groupState) {
            ItemViewType.TRACKS -> {
                val trackArr = Gson().fromJson(mItem.data, Array<AmazonMusicItem>::class.java)

                for(i in trackArr) {
                    // Entries are appended to whatever mArr already holds, so calling modeData
                    // again adds them a second time.
                    mArr?.add(i)
                }

                // Example: with a limit of 5, 12 tracks give size 5 and 3 tracks give size 3; when
                // viewLimitCount equals RoseAppGroupitem.getLIMITCOUNT(), all tracks are counted.
                size = if (mItem.viewLimitCount != RoseAppGroupitem.getLIMITCOUNT()) {
                    if (trackArr.size <= mItem.viewLimitCount) {
                        trackArr.size
                    } else {
                        mItem.viewLimitCount
                    }
                } else {
                    trackArr.size
                }

            }
            else -> {
                val amArr = Gson().fromJson(mItem.data, Array<AmazonMusicItem>::class.java)

                for(i in amArr) {
                    mArr?.add(i)
                }

                // Non-track groups always show every parsed item.
                size = amArr.size
            }
        }
    }





    override fun getItemCount(): Int {
        // Search mode shows the whole list, while normal mode shows the trimmed count; for
        // example, 12 tracks with a limit of 5 give 12 in search mode and 5 otherwise.
        return if (mIsSearchMode) mArr?.size!! else size
    }

    inner class TrackHolder(itemView: View): BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView
        var ivAdult: ImageView
        init {
            val mIv = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
            title = itemView.findViewById<TextView>(R.id.tv_title)
            artist = itemView.findViewById<TextView>(R.id.tv_artist)
            ivAdult = itemView.findViewById<ImageView>(R.id.iv_adult)

            iv = mIv

            // Hands the full list plus adapter position to trackPlay, so playback gets every
            // loaded track, not only the visible rows.
            itemView.setOnClickListener{

                mArr?.let{arr ->
                    trackPlay(itemView.context, mItem.PLAY_TAG.toString(),
                            arr, this.adapterPosition)
                }
            }
        }

        fun update(item: AmazonMusicItem) {
            title.text = item.itemLabel
            artist.text = item.artist?.name
            // The explicit flag is compared as the string "true"; a missing playableData or flag
            // hides the adult icon.
            val explicit = item.playableData?.isExplicit
            explicit?.let {
                ivAdult.visibility = if (explicit.equals("true")) View.VISIBLE else View.GONE
            }?: let {
                ivAdult.visibility = View.GONE
            }

            // A missing image becomes an empty URI, leaving updateImage to use the default
            // drawable.
            updateImage(item.image?.uri ?: "", R.drawable.qobuz_default_70)
        }
    }

    inner class AlbumHolder(itemView: View): BaseViewHolder(itemView) {
        var title: TextView
        var artist: TextView
        init {
            val mIv = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
            title = itemView.findViewById<TextView>(R.id.tv_title)
            artist = itemView.findViewById<TextView>(R.id.tv_artist)

            iv = mIv

            itemView.setOnClickListener {
                // The tapped item is re-serialized to JSON and sent with the "ALBUM" tag and the
                // group's PLAY_TAG.
                mArr?.get(this.adapterPosition)?.let { item ->
                    gotoMoveInApp(itemView.context, mItem.PLAY_TAG.toString(), "ALBUM", Gson().toJson(item))
                }
            }
        }

        fun update(item: AmazonMusicItem) {
            title.text = item.itemLabel
            artist.text = item.artist?.name

            updateImage(item.image?.uri ?: "", R.drawable.qobuz_default_70)
        }

    }

    inner class ArtistHolder(itemView: View): BaseViewHolder(itemView) {
        var title: TextView
        init {
            val mIv = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
            title = itemView.findViewById<TextView>(R.id.tv_title)

            iv = mIv

            itemView.setOnClickListener {
                // Same flow as albums, but with the "ARTIST" tag.
                mArr?.get(this.adapterPosition)?.let { item ->
                    gotoMoveInApp(itemView.context, mItem.PLAY_TAG.toString(), "ARTIST", Gson().toJson(item))
                }
            }
        }

        fun update(item: AmazonMusicItem) {
            title.text = item.itemLabel
            // Artists use updateArtistImage and pass the URI through unchanged, null included,
            // rather than converting it to an empty string.
            updateArtistImage(item.image?.uri)
        }
    }

}
