/*
 * Shows a user's playlists from several music services as RecyclerView rows, fills its list from a
 * JSON playlist response, and sends each tap either to the playlist info screen or to the owning
 * service's app. modeData parses the group's JSON into RoseMemberPlayListItem entries, appends
 * them to mArr and records their count in size. getItemCount then returns size, or the full length
 * of mArr in search mode. onBindViewHolder hands each entry to PlaylistHolder.update, which
 * switches labels on whether the playlist is a Rose one. The click listener in the holder's init
 * reads mArr at tap time, so it relies on modeData having filled the list.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.roseqobuz.data.QobuzPlaylist
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.AppleMusicData
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.bugs.BugsMusicPdEsalbumData
import com.renmeren.rosequeue.data.bugs.BugsMyAlbumData
import com.renmeren.rosequeue.data.tidal.MixImage
import com.renmeren.rosequeue.data.tidal.MixImages
import com.renmeren.rosequeue.data.tidal.TidalMyMixDataResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListArrResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseRealTypeInfo
import com.renmeren.rosequeue.ui.activity.TotalPlaylistInfoActivity
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson

class TotalHomeModeListAdapter constructor(rv: RecyclerView) : ModeBaseListAdapter(rv) {

    /**
     * Row holder that binds one playlist and owns its click routing; all view lookups happen once,
     * in init.
     */
    inner class PlaylistHolder(itemView: View) : BaseViewHolder(itemView) {
        var mLlThumbUp : LinearLayout? =  null
        var mLlLickCnt : LinearLayout? = null
        var mTitle : TextView? = null
        var mTvSongCnt : TextView? = null
        var mTvThumbUpCnt : TextView? = null
        var mTvPrivate : TextView? = null
        var mTvByApp : TextView? = null
        var mIvType : ImageView? = null

        init {
            mLlThumbUp = itemView.findViewById<View>(R.id.ll_thumbup) as LinearLayout
            mLlLickCnt = itemView.findViewById<View>(R.id.ll_like_cnt) as LinearLayout
            mTitle = itemView.findViewById<View>(R.id.tv_playlist_title) as TextView
            mTvSongCnt = itemView.findViewById<View>(R.id.tv_song_cnt) as TextView
            mTvThumbUpCnt = itemView.findViewById<View>(R.id.tv_thumbup_cnt) as TextView
            mTvPrivate = itemView.findViewById<View>(R.id.tv_private) as TextView
            mTvByApp = itemView.findViewById<View>(R.id.tv_by_app) as TextView
            mIvType = itemView.findViewById<View>(R.id.iv_type) as ImageView


            iv = itemView.findViewById(R.id.iv_thumb)

            // Rose playlists open the info screen; others are handed to their service's app
            itemView.setOnClickListener {
                // The entry is read at tap time through adapterPosition and cast to
                // RoseMemberPlayListItem; a null mArr or a null entry makes the tap do nothing.
                mArr?.let {
                    it[adapterPosition]?.let {
                       val item = it as RoseMemberPlayListItem

                        if (item.isRose) {
                            // The info screen opens only when Util.setDataFile returns a non-null
                            // value, which is passed on as the "playlist" extra.
                            Util.setDataFile(item)?.let {
                                val intent = Intent(itemView.context, TotalPlaylistInfoActivity::class.java)
                                intent.putExtra("playlist", it)
                                itemView.context.startActivity(intent)
                            }
                        } else {
                            // String?.equals returns false for a null type, so inside each service
                            // branch type is non-null and the !! on it holds; a type that matches
                            // no branch ignores the tap.
                            if (item.type.equals(ControlConst.PLAY_TYPE.QOBUZ.toString())) {

                                val playlist = QobuzPlaylist()
                                // clientKey is parsed as a decimal integer, e.g. "12345" gives id
                                // 12345; a null key leaves id null, and a non-numeric key makes
                                // parseInt throw NumberFormatException.
                                playlist.id = item.clientKey?.let { Integer.parseInt(it) }
                                playlist.name = item.title

                                gotoMoveInApp(itemView.context, item.type!!
                                    , "PLAYLIST", Gson().toJson(playlist))

                            } else if (item.type.equals(ControlConst.PLAY_TYPE.BUGS.toString())) {
                                // item.data is turned into a JSON tree and read back as
                                // RoseRealTypeInfo to get its realType. No data or no realType
                                // opens a plain playlist, "MUSIC_PD" opens the MUSIC_PD target
                                // with clientKey as Es_Album_Id, and any other realType does
                                // nothing.
                                val data = if (item.data != null) Util.setTransfromClass(Gson().toJsonTree(item.data).toString(), RoseRealTypeInfo::class.java) else null
                                if (data?.realType == null) {
                                    val bugsData = BugsMyAlbumData()
                                    bugsData.setTitle(item.title)
                                    bugsData.setPlaylist_id(item.clientKey)

                                    gotoMoveInApp(itemView.context, item.type!!
                                        , "PLAYLIST", Gson().toJson(bugsData))

                                } else if (data.realType.equals("MUSIC_PD")) {
                                    val bugsData = BugsMusicPdEsalbumData()
                                    bugsData.setTitle(item.title)
                                    bugsData.setEs_Album_Id(item.clientKey)

                                    gotoMoveInApp(itemView.context, item.type!!
                                        , "MUSIC_PD", Gson().toJson(bugsData))
                                }
                            } else if (item.type.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                                val data = if (item.data != null) Util.setTransfromClass(Gson().toJsonTree(item.data).toString(), RoseRealTypeInfo::class.java) else null


                                if (data?.realType == null) {
                                    // Without a realType the whole RoseMemberPlayListItem is sent
                                    // as JSON, while the other services get an object built for
                                    // them.
                                    gotoMoveInApp(itemView.context, item.type!!
                                        , "PLAYLIST", Gson().toJson(item))

                                } else {

                                    // For mixes the thumbnail becomes the L image of MixImages,
                                    // and clientKey and title become the mix id and title.
                                    // realType "mix" and "video_mix" choose the target; any other
                                    // value builds the object without opening anything.
                                    val mixImage = MixImage()
                                    mixImage.url = item.thumbnail
                                    val mixImages = MixImages()
                                    mixImages.L = mixImage

                                    val responseArrivedData = TidalMyMixDataResponse()
                                    responseArrivedData.id = item.clientKey
                                    responseArrivedData.title = item.title
                                    responseArrivedData.mixImages = mixImages

                                    when (data.realType) {
                                        "mix" -> {
                                            gotoMoveInApp(itemView.context, item.type!!
                                                , "MIX", Gson().toJson(responseArrivedData))
                                        }
                                        "video_mix" -> {
                                            gotoMoveInApp(itemView.context, item.type!!
                                                , "VIDEO_MIX", Gson().toJson(responseArrivedData))
                                        }
                                    }
                                }
                            } else if (item.type.equals(ControlConst.PLAY_TYPE.APPLE_MUSIC.toString())) {
                                val data = if (item.data != null) Util.setTransfromClass(Gson().toJsonTree(item.data).toString(), RoseRealTypeInfo::class.java) else null
                                // With no realType the playlist is opened by clientKey alone;
                                // "library-playlists" also stores the realType as type and uses it
                                // as the target; other values do nothing.
                                if (data?.realType == null) {
                                    val appleData = AppleMusicData()
                                    appleData.id = item.clientKey

                                    gotoMoveInApp(itemView.context, item.type!!
                                        , "PLAYLIST", Gson().toJson(appleData))
                                } else if (data.realType.equals("library-playlists")) {

                                    val appleData = AppleMusicData()
                                    appleData.id = item.clientKey
                                    appleData.type = data.realType

                                    gotoMoveInApp(itemView.context, item.type!!
                                        , "library-playlists", Gson().toJson(appleData))
                                }
                            }
                        }
                    }
                }
            }
        }

        fun update(item: RoseMemberPlayListItem) {
            // Binding requires a non-null type, which selects the service icon through
            // Util.getIconType.
            mIvType?.setBackgroundResource(Util.getIconType(item.type!!))
            mTitle?.text = item.title
            // The track count fills the total_cnt format string, e.g. a trackCount of 12 is
            // inserted as "12".
            mTvSongCnt?.text = String.format(itemView.context.getString(R.string.total_cnt), item.trackCount.toString())
            mTvThumbUpCnt?.text = item.thumbupCount.toString()

            // mLlLickCnt and mTvByApp are set in both branches because holders are recycled
            // between rows. Within Rose playlists, a share of "PRIVATE" shows the private marker
            // in place of the thumbs-up row.
            if (item.isRose) {
                mLlLickCnt?.visibility = View.VISIBLE
                mTvByApp?.visibility = View.GONE

                if (item.share == "PRIVATE") {
                    mTvPrivate?.visibility = View.VISIBLE
                    mLlThumbUp?.visibility = View.GONE
                } else {
                    mTvPrivate?.visibility = View.GONE
                    mLlThumbUp?.visibility = View.VISIBLE
                }
            } else {
                mLlLickCnt?.visibility = View.GONE
                mTvByApp?.visibility = View.VISIBLE
                mTvByApp?.text = "By " + Util.getMediaType(item.type)
            }

            // A missing thumbnail is passed as an empty string, together with music_ic_def_45 as
            // the default drawable.
            updateImage(item.thumbnail?: "", R.drawable.music_ic_def_45)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Every row uses the same playlist layout, so viewType is ignored.
        return PlaylistHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_cus_total_playlist_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is PlaylistHolder -> {
                // Binding is skipped while the list is empty and for null entries.
                if (mArr?.size!! > 0) {
                    (mArr?.get(position) as RoseMemberPlayListItem?)?.let {
                        holder.update(it)
                    }
                }
            }
        }
    }

    override fun modeData() {
        val json = mItem.data
        // Only the PLAYLISTS group is parsed; any other groupState leaves mArr and size unchanged.
        when (mItem.groupState) {
            ItemViewType.PLAYLISTS -> {
                Gson().fromJson(mItem.data, RoseMemberPlayListArrResponse::class.java)?.let {
                    // Parsed playlists are appended after whatever mArr already holds, and size
                    // becomes this response's count, e.g. 5 new playlists set size to 5 even if
                    // mArr already had 3 entries. A null playlists array changes nothing.
                    it.playlists?.let {
                        for(item in it) {
                            mArr?.add(item)
                        }
                        size = it?.let {
                            it.size
                        } ?: run {
                            0
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun getItemCount(): Int {
        // Search mode counts every entry in mArr; otherwise the count is the size recorded by
        // modeData.
        return if (mIsSearchMode) mArr?.size!! else size
    }
}
