/*
 * Shows the listening-history detail for one RoseHistoryItem passed in the launching intent. It
 * sets the header title and thumbnail, then runs four recent-history requests in parallel: album,
 * artist, playlist and track. Their responses are zipped into a list of TotalHomeSubMenu sections
 * for the RecyclerView adapter. getData disposes any earlier subscription before starting, so only
 * the latest load reaches the UI. onDataComplete builds the sections off the main thread, while
 * onHandleItem and onError run on the main thread. For the YouTube media filter, album and artist
 * sections are left out and more tracks are requested.
 */
package com.renmeren.rosequeue.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.network.rosemember.RoseHistoryItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.adapter.TotalHomeHistoryModeAdapter
import com.renmeren.rosequeue.ui.view.ControlPlayView
import com.renmeren.rosequeue.utils.Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

public class TotalHistoryInfoActivity : BasePlayActivity(), View.OnClickListener {
    private var mData: RoseHistoryItem? = null
    /**
     * Subscription of the current zipped load; it is disposed at the start of every getData call
     * so an older load cannot overwrite a newer one.
     */
    private var getDataObservable: Disposable? = null

    private lateinit var mRvList: RecyclerView
    private lateinit var mAdapter: TotalHomeHistoryModeAdapter

    private lateinit var mTvEmpty: TextView
    private lateinit var mIvThumb: ImageView
    private lateinit var mPbLoading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_info)
        val mCcplControlPlayView: ControlPlayView = findViewById<View>(R.id.cus_control) as ControlPlayView
        controlPlayView = mCcplControlPlayView

        mTvEmpty = findViewById<View>(R.id.tv_empty) as TextView
        mIvThumb = findViewById<View>(R.id.iv_thumb) as ImageView
        mPbLoading = findViewById<View>(R.id.pb_loading) as ProgressBar
        // 데이터 가져오기
        mData = intent.getParcelableExtra(DATA)
        mData?.let {
            val txtTitle = findViewById<View>(R.id.tv_header) as TextView
            txtTitle.text = it.title

            setThumbNailUpdate(it)
        }
        // 리스트 초기화
        initList()

        initQueueBinder()
        initAudioBinder()
        initScenrioBinder()
        getData(true)
    }

    private fun initList() {
        mRvList = findViewById<View>(R.id.rv_list) as RecyclerView
        mRvList.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false))
        // mAdapter is assigned only when getMContext() is non-null, and the next assignment to the
        // RecyclerView requires it to be set.
        getMContext()?.let {
            mAdapter = TotalHomeHistoryModeAdapter(it, mPbLoading)
        }
        mRvList.adapter = mAdapter
    }

    override fun onQueueBinder() {
    }

    override fun onAudioBinder() {
    }

    override fun onScenrioBinder() {
    }

    /**
     * When isRefresh is true, the adapter's current sections are cleared and redrawn empty before
     * the new requests start.
     */
    private fun getData(isRefresh: Boolean) {
        val queryService =
            RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)

        // The non-null assertion throws if the header map is null, before any request is made or
        // the progress bar is shown.
        val headerMap: HashMap<String, String> = Util.getRoseMemberHeaderMap(getMContext())!!

        val media = mData?.mediaFilter ?: ""

        // Only the track request uses this limit. For example, a YouTube filter gives 10, any
        // other filter gives 5, and the other three requests always pass 10.
        var trackLimitCount = 5

        if (mData?.mediaFilter == ControlConst.PLAY_TYPE.YOUTUBE.toString()) {
            trackLimitCount = 10
        } else {
            trackLimitCount = 5
        }

        val multiFilterMap: HashMap<String, String> = Util.getQueryMap(mData?.mediaMultiFilter)!!

        // Every branch sets recentOrderType to RECENT_PLAY_COUNT. The FROM_TO date range is added
        // only when both fromDate and toDate are present, so a fromDate alone adds no date
        // parameters.
        if (mData?.fromDate != null) {
            if (mData?.toDate != null) {
                multiFilterMap["recentOrderType"] = "RECENT_PLAY_COUNT"
                multiFilterMap["recentDateType"] = "FROM_TO"
                multiFilterMap["fromDate"] = mData?.fromDate!!
                multiFilterMap["toDate"] = mData?.toDate!!

            }else {
                multiFilterMap["recentOrderType"] = "RECENT_PLAY_COUNT"
            }
        }else {
            multiFilterMap["recentOrderType"] = "RECENT_PLAY_COUNT"
        }

        mPbLoading.visibility = View.VISIBLE
        // Cancels a still-running earlier load so its late result cannot replace this one.
        getDataObservable?.dispose()
        if (isRefresh) {
            mAdapter.setClear()
            mAdapter.notifyDataSetChanged()
        }

        val historyAlbumRx = queryService.requestGetRecent(headerMap, "album", media, multiFilterMap, 0, 10).subscribeOn(Schedulers.io())
        val historyAristRx = queryService.requestGetRecent(headerMap, "artist", media, multiFilterMap, 0, 10).subscribeOn(Schedulers.io())
        val historyPlaylistRx = queryService.requestGetRecent(headerMap, "playlist", media, multiFilterMap, 0, 10).subscribeOn(Schedulers.io())
        val historyTrackRx = queryService.requestGetRecent(headerMap, "track", media, multiFilterMap, 0, trackLimitCount).subscribeOn(Schedulers.io())

        // zip emits only after all four requests have emitted. If any of them errors, the whole
        // zip errors and onError runs, so no section is shown. The combining function runs before
        // observeOn, so it runs off the main thread.
        val callData = Observable.zip(historyAlbumRx, historyAristRx, historyPlaylistRx, historyTrackRx,
            Function4<Response<RoseMemberRecentResponse>,
                    Response<RoseMemberRecentResponse>,
                    Response<RoseMemberRecentResponse>,
                    Response<RoseMemberRecentResponse>,
                    ArrayList<TotalHomeSubMenu>> { historyAlbum, historyArtist, historyPlaylist, historyTrack ->
                onDataComplete(historyAlbum, historyArtist, historyPlaylist, historyTrack)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        getDataObservable = callData.subscribe(
            {
                onHandleItem(it)
            },
            {
                onError(it)
            }
        )
    }

    /**
     * Builds sections in the fixed order album, artist, playlist, track. A response is used only
     * when it is successful with code exactly 200; otherwise its section is silently skipped. A
     * null body makes the non-null assertion throw, which surfaces through the zip as onError.
     */
    fun onDataComplete(
        historyAlbum: Response<RoseMemberRecentResponse>,
        historyArtist: Response<RoseMemberRecentResponse>,
        historyPlaylist: Response<RoseMemberRecentResponse>,
        historyTrack: Response<RoseMemberRecentResponse>
    ): ArrayList<TotalHomeSubMenu> {
        val mnuList = ArrayList<TotalHomeSubMenu>()
        // 앨범
        if (historyAlbum.isSuccessful) {
            if (historyAlbum.code() == 200) {
                val item = historyAlbum.body()
                var mnuData =
                    TotalHomeSubMenu(
                        "History Album",
                        getString(R.string.album_filter)
                    )
                mnuData.totalcount = item!!.totalCount.toString()
                mnuData.historyItem = mData
                mnuData.recentAlbum = item.recentList
                // Non-track sections get an empty URL list; only the track section carries a
                // RoseMemberPlayListItem.
                mnuData.set_URLS(ArrayList<RoseMemberPlayListItem>())

                // The album section is built even for YouTube but not added. With a YouTube
                // filter, the result holds at most the playlist section and the "History RoseTube"
                // section.
                if (mData?.mediaFilter != ControlConst.PLAY_TYPE.YOUTUBE.toString()) {
                    mnuList.add(mnuData)
                }
            }
        }

        // 아티스트
        if (historyArtist.isSuccessful) {
            if (historyArtist.code() == 200) {
                val item = historyArtist.body()
                var mnuData =
                    TotalHomeSubMenu(
                        "History Artist",
                        getString(R.string.artist_filter)
                    )
                mnuData.totalcount = item!!.totalCount.toString()
                mnuData.historyItem = mData
                mnuData.artists = item.artistDtos
                mnuData.set_URLS(ArrayList<RoseMemberPlayListItem>())

                if (mData?.mediaFilter != ControlConst.PLAY_TYPE.YOUTUBE.toString()) {
                    mnuList.add(mnuData)
                }
            }
        }

        // 플레이리스트
        if (historyPlaylist.isSuccessful) {
            if (historyPlaylist.code() == 200) {
                val item = historyPlaylist.body()
                var mnuData =
                    TotalHomeSubMenu(
                        "History Playlist",
                        getString(R.string.playlist_filter)
                    )
                mnuData.totalcount = item!!.totalCount.toString()
                mnuData.historyItem = mData
                // Playlist results come from recentList, the same field the album section reads.
                mnuData.recentPlaylist = item.recentList
                mnuData.set_URLS(ArrayList<RoseMemberPlayListItem>())

                mnuList.add(mnuData)
            }
        }
        // 트랙
        if (historyTrack.isSuccessful) {
            if (historyTrack.code() == 200) {
                val item = historyTrack.body()

                // The track section's title depends on the filter, while its subtitle string is
                // the same in both cases.
                val mnuTitle = if (mData?.mediaFilter ==  ControlConst.PLAY_TYPE.YOUTUBE.toString()) {
                    "History RoseTube"
                }else {
                    "History Track"
                }

                var mnuData =
                    TotalHomeSubMenu(
                        mnuTitle,
                        getString(R.string.track_filter)
                    )
                mnuData.totalcount = item!!.totalCount.toString()
                mnuData.historyItem = mData

                // The returned tracks are wrapped in a single RoseMemberPlayListItem, which
                // becomes the only entry of the section's URL list.
                var playData = RoseMemberPlayListItem()
                playData.tracks = item.tracks

                mnuData.set_URLS(ArrayList<RoseMemberPlayListItem>())
                mnuData.get_URLS()?.add(playData)

                mnuList.add(mnuData)
            }
        }
        return mnuList
    }

    /**
     * Replaces the adapter's data with the new sections. An empty result is passed through as an
     * empty list; mTvEmpty is made visible only by onError.
     */
    fun onHandleItem(result: java.util.ArrayList<TotalHomeSubMenu>) {
        mPbLoading.visibility = View.GONE

        mAdapter.setData(result)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Nothing in this class hides mTvEmpty again, so it stays visible even if a later refresh
     * succeeds.
     */
    private fun onError(it: Throwable) {
        it.printStackTrace()
        // On failure the progress bar is hidden and the empty view is shown instead.
        mPbLoading.visibility = View.GONE
        mTvEmpty.visibility = View.VISIBLE
    }


    /**
     * Loads the URL produced by Util.getHistoryThumb. A preview at 0.1 of the full size is shown
     * first, then the cross-faded, center-cropped image, with music_ic_def_45 shown if loading
     * fails.
     */
    private fun setThumbNailUpdate(pItem: RoseHistoryItem) {

        Glide.with(getMContext()!!)
            .load(Util.getHistoryThumb(pItem))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
            .transition(
                DrawableTransitionOptions()
                    .crossFade()
            )
            .error(R.drawable.music_ic_def_45)
            .thumbnail(0.1f)
            .centerCrop()
            .into(mIvThumb)

    }

    companion object {
        /**
         * Intent extra key under which the caller must put the parcelable RoseHistoryItem that
         * onCreate reads.
         */
        const val DATA = "data"
    }
}
