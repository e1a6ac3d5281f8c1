/*
 * Shows one album's tracks in a paged list, with play-all and shuffle buttons and a favorite
 * control. onCreate reads the album from an intent extra and loads the first page. After that, the
 * scroll listener asks for the next page when the last row becomes visible, and onHandleItem
 * appends each page to the adapter's single playlist entry. pageNo, mNetworkRequesting and mIsLast
 * are shared by the listener, getData and onHandleItem, and together they decide when another page
 * may be fetched. The play buttons hand the tracks loaded so far to the play control.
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
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberAlbumItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberAlbumResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.ui.adapter.TotalHomeThumbnailAdapter
import com.renmeren.rosequeue.ui.view.ControlPlayView
import com.renmeren.rosequeue.ui.view.CusFavoriteView
import com.renmeren.rosequeue.utils.Util
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.net.HttpURLConnection
import retrofit2.Response

class TotalAlbumInfoActivity : BasePlayActivity(), View.OnClickListener {
    //storage
    private var pageNo = 0
    /**
     * True from setRequestListView until a response or error arrives, and while it is set the
     * scroll listener starts no new fetch.
     */
    private var mNetworkRequesting = false
    /**
     * Copied from the response's last flag, and once it is true getData returns at once, so no
     * further pages load.
     */
    private var mIsLast = false
    private var mAlbumItem: RoseMemberAlbumItem? = null
    /**
     * Kept so that each new request disposes the previous subscription before replacing it.
     */
    private var getDataObservable: Disposable? = null

    //view
    private lateinit var mRvList: RecyclerView
    private lateinit var mTvEmpty: TextView
    private lateinit var mIvThumb: ImageView
    private lateinit var mIvAllPlay: ImageView
    private lateinit var mIvShufflePlay: ImageView
    private lateinit var mPbLoading: ProgressBar
    private lateinit var mCusFavoriteView: CusFavoriteView

    //adapter
    private lateinit var mAdapter: TotalHomeThumbnailAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_info)

        //view control
        mCusFavoriteView = findViewById<CusFavoriteView>(R.id.cus_favorite_view)

        //album info
        val info = intent.getStringExtra(ALBUM)
        if (info != null) {
            // The TypeToken supplies the RoseMemberAlbumItem type that Util.readTextFile receives
            // along with the extra string, and without the extra mAlbumItem stays null.
            val type: Type = object : TypeToken<RoseMemberAlbumItem>() {}.type
            mAlbumItem = Util.readTextFile(info, mAlbumItem, type)
        }

        findViewById<TextView>(R.id.tv_header).text = mAlbumItem?.type
        findViewById<TextView>(R.id.tv_sub_header).text = mAlbumItem?.title

        // controlPlayView belongs to BasePlayActivity and is assigned here, after setContentView.
        controlPlayView = findViewById<ControlPlayView>(R.id.cus_control)

        //view
        mTvEmpty = findViewById(R.id.tv_empty)
        mIvThumb = findViewById(R.id.iv_thumb)
        mIvAllPlay = findViewById(R.id.iv_play)
        mIvShufflePlay = findViewById(R.id.iv_play_shuffle)
        mPbLoading = findViewById(R.id.pb_loading)
        mIvAllPlay.setOnClickListener(this)
        mIvShufflePlay.setOnClickListener(this)

        //update thumbnail
        setThumbNailUpdate(mAlbumItem?.thumbnail)

        // initList has to run before getData because getData uses mAdapter, and the adapter is
        // built with mPbLoading, which is assigned just above.
        initList()
        initQueueBinder()
        initAudioBinder()
        initScenrioBinder()

        // The first load is a refresh and starts from pageNo 0.
        getData(true)
    }

    private fun setThumbNailUpdate(pUrl: String?) {
        // A null url is loaded as an empty string, a failed load shows music_ic_def_45, and
        // thumbnail(0.1f) draws a tenth-size preview first.
        Glide.with(mContext!!).load(pUrl ?: "")
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
            .transition(DrawableTransitionOptions().crossFade())
            .error(R.drawable.music_ic_def_45)
            .thumbnail(0.1f).centerCrop().into(mIvThumb)
    }

    private fun initList() {
        mRvList = findViewById(R.id.rv_list)
        mRvList.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mRvList.addOnScrollListener(onScrollListener)
        mAdapter = TotalHomeThumbnailAdapter(mContext!!, mRvList, mPbLoading).apply { setAlbumMode(true) }
        mRvList.adapter = mAdapter
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // This runs when scrolling stops or a drag begins, and itemCount holds the last index,
            // so with 20 rows it is 19 and a fetch happens only when the last visible position is
            // 19.
            if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) && recyclerView.adapter != null) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val itemCount = recyclerView.adapter!!.itemCount - 1
                // With zero or one row the index is at most 0, so no page is requested.
                if (itemCount > 0) {
                    val lastPosition = layoutManager!!.findLastVisibleItemPosition()
                    if (itemCount == lastPosition && !mNetworkRequesting) {
                        getData(false)
                    }
                }
            }
        }
    }

    private fun getData(isRefresh: Boolean) {
        if (mIsLast) {
            return
        }

        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)

        //header
        val map = Util.getRoseMemberHeaderMap(mContext)

        //refresh
        if (isRefresh) {
            // Clearing the adapter makes onHandleItem start a new track list instead of appending
            // to the old one.
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }

        setRequestListView()

        // Disposing first means the result of an older request cannot reach onHandleItem after
        // this one has started.
        getDataObservable?.dispose()
        // The request runs on the io scheduler and is observed on the main thread, so onHandleItem
        // and onError can update views.
        getDataObservable =
            rx.requestGetAlbumInfo(map, mAlbumItem?.id.toString(), pageNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                    onHandleItem(result)
                }, { error ->
                    onError(error)
                })
    }

    internal fun onHandleItem(result: Response<RoseMemberAlbumResponse>) {
        setCompleteListView()

        // Only HTTP 200 counts as success, and any other code, or a body with no album tracks,
        // shows the empty view.
        if (result.isSuccessful && result.code() == HttpURLConnection.HTTP_OK) {
            if (result.body()!!.album?.tracks != null) {
                val response = result.body()
                response?.run {
                    this@TotalAlbumInfoActivity.mIsLast = this.last
                    val album = this.album
                    if (album != null) {
                        // favCnt takes album.star only when the favorite flag is true and 0
                        // otherwise, and the album goes to CusFavoriteView wrapped in a one-item
                        // ALBUM menu.
                        mAlbumItem?.run {
                            if (album.favorite == true) {
                                favCnt = album.star
                            } else {
                                favCnt = 0
                            }
                            val tempList = TotalHomeSubMenu(TotalHomeSubMenu.MENU_TYPE.ALBUM).apply {
                                albums = ArrayList()
                                albums?.add(this@run)
                            }

                            mCusFavoriteView.setInfo(tempList, mPbLoading, 0)
                        }
                        val tracks: ArrayList<RoseMemberTrackItem>? = album.tracks
                        tracks?.run {
                            val tempList = TotalHomeSubMenu("MyFavoriteTrack", "").apply {
                                totalcount = result.body()!!.totalCount.toString()
                                val playListItem = RoseMemberPlayListItem()
                                val albumItem = RoseMemberAlbumItem().apply {
                                    title = album.title
                                    id = album.id
                                    clientKey = album.clientKey
                                }

                                // When the adapter already holds a playlist, the new page is added
                                // to that playlist's own track list, so two pages of 20 tracks
                                // leave 40 in it.
                                if (mAdapter.getData() != null) {
                                    if (mAdapter.getData()?.get_URLS() != null) {
                                        val beforeTracks = mAdapter.getData()?.get_URLS()?.get(0)?.tracks
                                        playListItem.tracks = beforeTracks
                                        playListItem.tracks?.addAll(this@run)
                                    } else {
                                        playListItem.tracks = this@run
                                    }
                                } else {
                                    playListItem.tracks = this@run
                                }
                                // Each track, old or new, gets a fresh album item carrying the
                                // response album's title, id and clientKey.
                                if (playListItem.tracks != null && playListItem.tracks!!.size > 0) {
                                    for (item in playListItem.tracks!!) {
                                        item.album = albumItem
                                    }
                                }

                                // The menu holds exactly one playlist, which the append step above
                                // and setAllPlay both read back at index 0.
                                set_URLS(ArrayList())
                                get_URLS()?.add(playListItem)
                            }

                            mAdapter.setData(tempList)
                            mAdapter.notifyDataSetChanged()
                            // The page number moves forward only after a response that carried
                            // tracks.
                            pageNo++
                        }
                    }
                }
            } else {
                setEmptyView()
            }
        } else {
            setEmptyView()
        }

    }

    private fun setRequestListView() {
        mNetworkRequesting = true
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.VISIBLE
    }

    /**
     * This leaves mNetworkRequesting alone, but onHandleItem has already cleared it through
     * setCompleteListView.
     */
    private fun setEmptyView() {
        mTvEmpty.setText(R.string.list_empty)

        mTvEmpty.visibility = View.VISIBLE
        mPbLoading.visibility = View.GONE
    }

    private fun setCompleteListView() {
        mNetworkRequesting = false
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.GONE
    }

    /**
     * On error the request flag is cleared and the spinner is hidden, so scrolling can start
     * another request.
     */
    internal fun onError(error: Throwable) {
        error.printStackTrace()

        // The loading spinner is hidden after a failed request.
        setCompleteListView()
    }

    /**
     * pType is 0 from the play button and 1 from the shuffle button, and nothing is queued until a
     * page has loaded.
     */
    private fun setAllPlay(pType: Int) {
        // The queue is sent through playControl only when mContext is a BasePlayActivity.
        if (mContext is BasePlayActivity) {
            val tempList = mAdapter.getData()?.get_URLS()?.get(0)?.tracks

            if (tempList != null) {
                // 15: load the whole list into the queue
                (mContext as BasePlayActivity).playControl?.setQueue(tempList, -1, 15, pType)
            }
        }
    }

    override fun onClick(v: View?) {
        // The base class's click handling runs before the two play buttons are checked.
        super.onClick(v)
        when (v?.id) {
            R.id.iv_play -> {
                setAllPlay(0)
            }
            R.id.iv_play_shuffle -> {
                setAllPlay(1)
            }
        }
    }

    companion object {
        /**
         * This is the intent extra key whose string onCreate reads to get the album.
         */
        const val ALBUM = "album"
    }

    /**
     * The queue, audio and scenario binder callbacks are left empty here.
     */
    override fun onQueueBinder() {
    }

    override fun onAudioBinder() {
    }

    override fun onScenrioBinder() {
    }
}
