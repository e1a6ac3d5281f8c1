/*
 * Shows one member playlist's tracks in a list that loads 20 at a time as the user scrolls. It
 * lets the owner sync the playlist with a linked streaming app, and lets other users give it a
 * thumb-up. onCreate decodes the playlist passed as JSON in the intent and picks owner or visitor
 * mode by comparing ownerId with the stored user id. It then registers a broadcast receiver,
 * requests page 0 and registers on the event bus; onDestroy undoes the receiver and bus
 * registrations. Sync runs through broadcasts: syncCheck asks the app for its last update time,
 * mIntentReceiver answers with dialogs that send ROSE_SYNC_SINGLE broadcasts, and an
 * update-to-connect broadcast reloads the list. Play, shuffle and the more menu first make sure
 * every track is in the adapter, fetching 500-track chunks through AllTrackAsyncTask when the
 * paged list is short.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.renmeren.rosequeue.async.AllRoseTrackAsyncTask
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.eventbus.BusProvider
import com.renmeren.rosequeue.eventbus.RoseUserUpdateEvent
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.network.rosemember.RoseResponseState
import com.renmeren.rosequeue.ui.adapter.TotalHomeThumbnailAdapter
import com.renmeren.rosequeue.ui.dialog.CountCheckDialog
import com.renmeren.rosequeue.ui.dialog.CustomBaseDialog
import com.renmeren.rosequeue.ui.dialog.CustomLodingDialog
import com.renmeren.rosequeue.ui.dialog.SyncCheckDialog
import com.renmeren.rosequeue.ui.dialog.SyncToAppCheckDialog
import com.renmeren.rosequeue.ui.listener.OnFinishListener
import com.renmeren.rosequeue.ui.view.CusFavoriteView
import com.renmeren.rosequeue.utils.Util
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * Receives clicks for the play, shuffle, more and thumb-up views; onClick passes each click to the
 * base class before handling its own ids.
 */
class TotalPlaylistInfoActivity : BasePlayActivity(), View.OnClickListener {
    companion object {
        /**
         * Intent extra key whose value is the playlist as a JSON string, decoded by
         * Util.readTextFile in onCreate.
         */
        const val PLAY_LIST = "playlist"
        /**
         * Chunk size for AllTrackAsyncTask's full fetch, also handed to CountCheckDialog together
         * with the playlist's trackCount.
         */
        const val DEFAULT_RANGE_END = 500
    }

    //RoseMember
    private var playListItem: RoseMemberPlayListItem? = null
    /**
     * Playlist shown on screen. Each successful page response overwrites its fields in place, and
     * the same object is handed to the adapter, the sync dialogs and OptionActivity.
     */
    private var mPlaylistItem: RoseMemberPlayListItem? = null
    private lateinit var mCusFavoriteView: CusFavoriteView
    private lateinit var mTvEmpty: TextView
    private lateinit var mIvThumb: ImageView
    private lateinit var mPbLoading: ProgressBar

    /**
     * Subscription for the current page request; getData disposes it before starting another, so
     * only the newest response reaches onHandleItem.
     */
    private var getDataObservable: Disposable? = null

    /**
     * Index of the next page for requestGetPlaylistTrack. It advances only after a page whose
     * tracks list is non-null, and initData resets it to 0.
     */
    private var pageNo = 0

    /**
     * True while a page request or a thumb-up request is in flight; the scroll listener does not
     * ask for another page while it is set.
     */
    private var mNetworkRequesting = false
    /**
     * Copied from the server's last flag, both by page responses and by AllTrackAsyncTask. Once it
     * is true, getData returns at once until initData clears it.
     */
    private var mIsLast = false
    /**
     * True when the signed-in user owns the playlist; it is passed to the adapter and to
     * OptionActivity as menu_user_mode.
     */
    private var mIsUserMode = false

    private var mLlThumbUp: LinearLayout? = null
    /**
     * Thumb-up count shown in mTvThumbUpCnt. It is seeded from the intent playlist, replaced by
     * each page response, and moved by one after a successful like toggle.
     */
    private var mThumbUpCnt: Int = 0
    private lateinit var mTvThumbUpCnt: TextView

    private lateinit var mRvList: RecyclerView
    private lateinit var mAdapter: TotalHomeThumbnailAdapter

    /**
     * Loading dialog for sync actions. It is closed by a delayed handler, by the update-to-connect
     * broadcast or by a successful delete, and each closing path sets it back to null.
     */
    var mSyncLoadingDialog: CustomLodingDialog? = null
    /**
     * Progress dialog for the full-track fetch; AllTrackAsyncTask calls setCntAdd on it once per
     * chunk.
     */
    private var mCountCheckDialog: CountCheckDialog? = null

    /**
     * Non-null only while a full fetch is running. getAllTrack checks it so that a second task is
     * not started, and onPostExecute clears it.
     */
    private var mAllTrackAsyncTask: AllTrackAsyncTask? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_playlist_info)

        mCusFavoriteView = findViewById(R.id.cus_favorite_view)
        mLlThumbUp = findViewById(R.id.ll_thumbup)
        findViewById<ImageView>(R.id.iv_thumbup).setOnClickListener(this)

        // Decodes the intent's JSON into a RoseMemberPlayListItem; the Gson TypeToken supplies the
        // target type.
        mPlaylistItem = Util.readTextFile(
                intent.getStringExtra(PLAY_LIST) ?: "", mPlaylistItem, object : TypeToken<RoseMemberPlayListItem>() {}.type)

        findViewById<TextView>(R.id.tv_header).text = mPlaylistItem?.ownerName

        findViewById<TextView>(R.id.tv_sub_header).text = mPlaylistItem?.title

        controlPlayView = findViewById(R.id.cus_control)

        mTvThumbUpCnt = findViewById(R.id.tv_thumbup_cnt)

        mTvEmpty = findViewById(R.id.tv_empty)
        mIvThumb = findViewById(R.id.iv_thumb)
        mPbLoading = findViewById(R.id.pb_loading)

        findViewById<ImageView>(R.id.iv_play).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_shuffle).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)

        // The intent's count is shown immediately; the first page response replaces it with the
        // server's value.
        mThumbUpCnt = mPlaylistItem?.thumbupCount ?: 0
        mTvThumbUpCnt.text = mThumbUpCnt.toString()

        // ownerId is turned into text to compare with the stored user id. Owners get the favorite
        // view and the thumb-up row is hidden; everyone else gets the reverse.
        if (mPlaylistItem?.ownerId.toString() == RoseWareSharedProvider.getUserId(mContext)) {
            mCusFavoriteView.visibility = View.VISIBLE
            mLlThumbUp!!.visibility = View.GONE
            mIsUserMode = true

            // Only in app-sync mode does the owner screen ask the linked app for its last update
            // time; the reply arrives through mIntentReceiver.
            if (RoseWareSharedProvider.getAppSyncMode(mContext)) {
                syncCheck()
            }
        } else {
            mCusFavoriteView.visibility = View.GONE
            mLlThumbUp!!.visibility = View.VISIBLE
        }
        // The click listener is set in both modes, even though the row is hidden for owners.
        mLlThumbUp!!.setOnClickListener(this)

        setThumbNailUpdate(mPlaylistItem?.thumbnail)

        // initList creates mAdapter, which the response handler of getData writes to, so it must
        // run before getData(true).
        initList()
        initQueueBinder()
        initAudioBinder()
        initScenrioBinder()

        registerReceiver()

        // First page with refresh behaviour: the adapter is cleared, and the favorite state and
        // thumbnail are reloaded.
        getData(true)

        // Registering here lets onReceiverEvent receive bus events.
        BusProvider.getInstance().register(this)
    }


    override fun onQueueBinder() {}

    override fun onAudioBinder() {}

    override fun onScenrioBinder() {}

    /**
     * Undoes the bus and receiver registrations made in onCreate. A running full fetch is
     * cancelled, so AsyncTask skips its onPostExecute, which would otherwise rewrite mAdapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
        unregisterReceiver(mIntentReceiver)
        if (mAllTrackAsyncTask != null) {
            if (mAllTrackAsyncTask!!.status == AsyncTask.Status.RUNNING) {
                mAllTrackAsyncTask!!.cancel(true)
            }
        }
    }

    /**
     * Handles user events from the bus: a playlist delete closes the screen, and a list refresh
     * reloads only when the event item has the same id as this playlist.
     */
    @Subscribe
    fun onReceiverEvent(event: RoseUserUpdateEvent) {
        when (event.type) {
            RoseUserUpdateEvent.TYPE.USER -> {
                when (event.state) {
                    RoseUserUpdateEvent.STATE.PLAYLIST_DELETE -> {
                        finish()
                    }
                    RoseUserUpdateEvent.STATE.PLAYLIST_LIST_REFRESH -> {
                        val id = event.item?.id
                        if (id != null && mPlaylistItem?.id != null && id == mPlaylistItem?.id) {
                            // initData must run first: with mIsLast still true getData would
                            // return at once, and pageNo must be back at 0 for a fresh first page.
                            initData()
                            getData(true)
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Asks the owner which way to sync after the app reported a different last update time;
     * pAppTrackCnt is the app's track count. The screen is skipped when mContext or the playlist
     * is null.
     */
    private fun showSyncDialog(pAppTrackCnt: Int) {
        val context = mContext ?: return
        val playLingItem = mPlaylistItem ?: return
        val dialog = SyncToAppCheckDialog(context, playLingItem.type, playLingItem.trackCount, pAppTrackCnt)
        dialog.setListener { type ->
            val rose = "${context.getString(R.string.rose)}(${playLingItem.trackCount})"
            // Builds the confirmation text. With 12 tracks here and 10 in the app, ROSE_TO_APP
            // puts "<rose label>(12)" first and "<app label>(10)" second; the other direction
            // swaps them. A type other than the three app types gives an empty message.
            val msg = when (type) {
                SyncToAppCheckDialog.TYPE.ROSE_TO_APP -> {
                    when (playLingItem.type) {
                        ControlConst.PLAY_TYPE.TIDAL.toString() -> {
                            String.format(context.getString(R.string.sync_check_comment_2), rose, "${context.getString(R.string.app_tidal)}($pAppTrackCnt)")
                        }
                        ControlConst.PLAY_TYPE.QOBUZ.toString() -> {
                            String.format(context.getString(R.string.sync_check_comment_2), rose, "${context.getString(R.string.app_qobuz)}($pAppTrackCnt)")
                        }
                        ControlConst.PLAY_TYPE.BUGS.toString() -> {
                            String.format(context.getString(R.string.sync_check_comment_2), rose, "${context.getString(R.string.app_bugs)}($pAppTrackCnt)")
                        }
                        else -> {
                            ""
                        }
                    }
                }
                else -> {
                    when (playLingItem.type) {
                        ControlConst.PLAY_TYPE.TIDAL.toString() -> {
                            String.format(context.getString(R.string.sync_check_comment_2), "${context.getString(R.string.app_tidal)}($pAppTrackCnt)", rose)
                        }
                        ControlConst.PLAY_TYPE.QOBUZ.toString() -> {
                            String.format(context.getString(R.string.sync_check_comment_2), "${context.getString(R.string.app_qobuz)}($pAppTrackCnt)", rose)
                        }
                        ControlConst.PLAY_TYPE.BUGS.toString() -> {
                            String.format(context.getString(R.string.sync_check_comment_2), "${context.getString(R.string.app_bugs)}($pAppTrackCnt)", rose)
                        }
                        else -> {
                            ""
                        }
                    }
                }
            }
            val confirmDialog = CustomBaseDialog(context, CustomBaseDialog.TYPE.TYPE_PLAYLIST_SYNC, msg)
            confirmDialog.setListener(object : CustomBaseDialog.OnClickListener {
                override fun onClick() {
                    when (type) {
                        SyncToAppCheckDialog.TYPE.ROSE_TO_APP -> {
                            // ROSE_TO_APP loads every track with AllRoseTrackAsyncTask, attaches
                            // them to the playlist, and serializes the whole playlist with
                            // Util.setDataFile. It then broadcasts it with sync_type 1.
                            mSyncLoadingDialog = CustomLodingDialog(context, CustomLodingDialog.Type.PLAYLIST_SYNC)
                            mSyncLoadingDialog?.show()
                            val allTrackAsyncTask = AllRoseTrackAsyncTask(context, playLingItem, object : AllRoseTrackAsyncTask.OnFinishListener {
                                override fun onFinish(result: ArrayList<RoseMemberTrackItem>?) {
                                    playLingItem.tracks = result
                                    val value = Util.setDataFile(playLingItem)
                                    value?.let {
                                        val tmp = Intent().apply {
                                            action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                                            putExtra("sync_type", 1)
                                            putExtra("sync_app_type", playLingItem.type)
                                            putExtra("Value", it)
                                        }
                                        sendBroadcast(tmp)
                                        // The loading dialog closes 3000 ms after the broadcast,
                                        // not on a reply.
                                        val mHandlerSyncDialog = Handler()
                                        mHandlerSyncDialog.postDelayed(Runnable {
                                            mSyncLoadingDialog?.dismiss()
                                            mSyncLoadingDialog = null
                                        }, 3000)
                                    }
                                }
                            })
                            allTrackAsyncTask.execute()
                        }
                        // APP_TO_ROSE sends only the two playlist ids with sync_type 2. This
                        // loading dialog is closed when the UPDATE_TO_CONNECT broadcast reaches
                        // mIntentReceiver.
                        SyncToAppCheckDialog.TYPE.APP_TO_ROSE -> {
                            mSyncLoadingDialog = CustomLodingDialog(context, CustomLodingDialog.Type.PLAYLIST_SYNC)
                            mSyncLoadingDialog?.show()
                            val tmp = Intent().apply {
                                action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                                putExtra("sync_type", 2)
                                putExtra("sync_app_type", playLingItem.type)
                                putExtra("rose_playlist_id", playLingItem.id.toString())
                                putExtra("app_playlist_id", playLingItem.clientKey)
                            }
                            sendBroadcast(tmp)
                        }
                        else -> {}
                    }
                }
            })
            confirmDialog.show()
        }
        dialog.show()
    }


    /**
     * Vertical list whose adapter shares mPbLoading and gets mIsUserMode. It must run after
     * onCreate has set the user mode.
     */
    private fun initList() {
        mRvList = findViewById(R.id.rv_list)
        mRvList.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mRvList.addOnScrollListener(onScrollListener)

        mAdapter = TotalHomeThumbnailAdapter(mContext!!, mRvList, mPbLoading)
        mAdapter.setMIsUserMode(mIsUserMode)
        mRvList.adapter = mAdapter
    }

    /**
     * The three actions that mIntentReceiver handles; onDestroy unregisters the receiver.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE")
            addAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL")
            addAction("com.renmeren.common.ACTION_PLAYLIST_UPDATE_TO_CONNECT")
        }
        registerReceiver(mIntentReceiver, intentFilter)
    }

    /**
     * Glide first shows a 10% size thumbnail, then cross-fades to the full image centre-cropped
     * into mIvThumb. The error drawable is used when loading fails.
     */
    private fun setThumbNailUpdate(pUrl: String?) {
        val context = mContext ?: return
        Glide.with(context)
                .load(pUrl?:"")
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .transition(DrawableTransitionOptions().crossFade())
                .error(R.drawable.music_ic_def_45)
                .thumbnail(0.1f)
                .centerCrop()
                .into(mIvThumb)
    }

    /**
     * Handles the sync replies from the linked app, and does nothing while mContext or
     * mPlaylistItem is null. appTitle names the app type for SyncCheckDialog.
     */
    private val mIntentReceiver = object : BroadcastReceiver() {
        override fun onReceive(receiverContext: Context, intent: Intent?) {
            mContext?.let { context ->
                mPlaylistItem?.let { item ->
                    val appTitle = when (item.type) {
                        ControlConst.PLAY_TYPE.TIDAL.toString() -> {
                            getString(R.string.app_tidal)
                        }
                        ControlConst.PLAY_TYPE.QOBUZ.toString() -> {
                            getString(R.string.app_qobuz)
                        }
                        ControlConst.PLAY_TYPE.BUGS.toString() -> {
                            getString(R.string.app_bugs)
                        }
                        else -> {
                            ""
                        }
                    }

                    when (intent?.action) {
                        "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE" -> {
                            val lastUpdateTime = intent?.getStringExtra("Value")
                            val trackCnt = intent?.getIntExtra("trackCnt", 0) ?: 0
                            // The direction dialog appears only when the app's last update time
                            // differs from this playlist's lastUpdateDateTime; a missing trackCnt
                            // counts as 0.
                            if (item.lastUpdateDateTime != lastUpdateTime) {
                                showSyncDialog(trackCnt)
                            }
                        }
                        "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL" -> {
                            // When the app could not report a time, the owner can copy or delete
                            // the playlist; either choice shows the loading dialog first.
                            val popup = SyncCheckDialog(context, appTitle)
                            popup.setListener(object : SyncCheckDialog.OnListener {
                                override fun onFinish(type: SyncCheckDialog.TYPE) {
                                    mSyncLoadingDialog = CustomLodingDialog(context, CustomLodingDialog.Type.PLAYLIST_SYNC)
                                    mSyncLoadingDialog?.show()
                                    when (type) {
                                        // Copy sends the full playlist JSON, tracks included, with
                                        // sync_type 3.
                                        SyncCheckDialog.TYPE.PLAYLIST_COPY -> {
                                            val allTrackAsyncTask = AllRoseTrackAsyncTask(context, item, object : AllRoseTrackAsyncTask.OnFinishListener {
                                                override fun onFinish(result: ArrayList<RoseMemberTrackItem>?) {
                                                    item.tracks = result
                                                    val value = Util.setDataFile(item)
                                                    value?.let {
                                                        val tmp = Intent().apply {
                                                            action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                                                            putExtra("sync_type", 3)
                                                            putExtra("sync_app_type", item.type)
                                                            putExtra("Value", it)
                                                        }
                                                        sendBroadcast(tmp)
                                                    }
                                                }
                                            })
                                            allTrackAsyncTask.execute()
                                        }
                                        // Delete removes the playlist on the server and, on
                                        // success, closes the loading dialog and this screen.
                                        SyncCheckDialog.TYPE.PLAYLIST_DELETE -> {
                                            item.id?.let {
                                                RoseMemberCall.playlistDelete(context, it, object : RoseMemberCall.onCallNetworkListener {
                                                    override fun onSuccess(response: Response<*>) {
                                                        mSyncLoadingDialog?.dismiss()
                                                        mSyncLoadingDialog = null
                                                        Util.showToast(mContext, getString(R.string.playlist_delete_success))
                                                        finish()
                                                    }

                                                    override fun onFail() {
                                                    }
                                                })
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            })
                            popup.show()
                        }
                        "com.renmeren.common.ACTION_PLAYLIST_UPDATE_TO_CONNECT" -> {
                            // The loading dialog closes on any update-to-connect broadcast. The
                            // list reloads only when both the type and the rose playlist id match
                            // this playlist.
                            mSyncLoadingDialog?.dismiss()
                            mSyncLoadingDialog = null
                            val type = intent?.getStringExtra("type")
                            val id = intent?.getStringExtra("rosePlaylistId")
                            if (item.type == type && item.id.toString() == id) {
                                initData()
                                getData(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the request only for a playlist with a clientKey and one of the three app types; the
     * reply comes back through mIntentReceiver.
     */
    private fun syncCheck() {
        mPlaylistItem?.run {
            if (clientKey.isNullOrEmpty()) {
                return
            }

            if (type == ControlConst.PLAY_TYPE.TIDAL.toString() ||
                    type == ControlConst.PLAY_TYPE.QOBUZ.toString() ||
                    type == ControlConst.PLAY_TYPE.BUGS.toString()) {
                val intent = Intent().setAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET")
                        .putExtra("type", type)
                        .putExtra("id", clientKey)
                sendBroadcast(intent)
            }
        }
    }

    /**
     * Requests page pageNo with 20 tracks; isRefresh reaches onHandleItem as init, which picks
     * between replacing and appending.
     */
    private fun getData(isRefresh: Boolean) {
        if (mIsLast) {
            return
        }

        val clientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val params = Util.getRoseMemberHeaderMap(mContext)

        // Marks a request as in flight before subscribing, so the scroll listener cannot start a
        // second one.
        setRequestListView()

        getDataObservable?.dispose()
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where the views and the adapter are changed.
        getDataObservable = clientRx.requestGetPlaylistTrack(params, mPlaylistItem?.id.toString(), pageNo, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> onHandleItem(response, isRefresh) }, this::onError)
    }

    /**
     * A response counts as success only when the code is 200 and it carries a playlist; anything
     * else shows the empty text.
     */
    private fun onHandleItem(result: Response<RoseMemberPlayListResponse>, init: Boolean) {
        setCompleteListView()
        if (result.isSuccessful && result.code() == 200 && (result.body() as RoseMemberPlayListResponse).playlist != null) {
            mIsLast = result.body()!!.last
            result.body()?.playlist?.let {
                if (mPlaylistItem == null) {
                    return
                }

                mPlaylistItem?.let { item ->
                    if (init) {
                        // On refresh the adapter is emptied before the new first page replaces its
                        // data.
                        mAdapter.setData(null)
                        // favCnt takes the server's star value only when the favorite flag is set;
                        // otherwise it is 0.
                        if (!it.favorite) {
                            item.favCnt = 0
                        } else {
                            item.favCnt = it.star
                        }

                        // Runs after favCnt is updated, so the owner's favorite view gets the new
                        // value.
                        getFavState()

                        setThumbNailUpdate(mPlaylistItem?.thumbnail)
                    }

                    // Metadata is copied into the shown playlist object in place; the same object
                    // is handed to the adapter below.
                    item.title = it.title
                    item.comment = it.comment
                    item.share = it.share
                    item.thumbnail = it.thumbnail
                    item.tags = it.tags
                    item.trackCount = it.trackCount
                    mThumbUpCnt = it.thumbupCount
                    mTvThumbUpCnt.text = mThumbUpCnt.toString()
                    findViewById<TextView>(R.id.tv_sub_header).text = it.title

                    it.tracks?.let { items ->
                        val data = TotalHomeSubMenu("MyFavoriteTrack", "")
                        data.totalcount = it.trackCount.toString()

                        val tempPlaylistItem = RoseMemberPlayListItem()
                        // When appending, the new page is added to the list the adapter already
                        // holds. With 40 shown and 20 new, that same list grows to 60 and is
                        // wrapped again.
                        if (!init) {
                            val tmp = mAdapter.getData()
                            if (tmp?.get_URLS() != null) {
                                // Append the new page to the tracks already shown
                                val items_1 = tmp.get_URLS()?.get(0)?.tracks
                                run {
                                    tempPlaylistItem.tracks = items_1
                                    tempPlaylistItem.tracks?.addAll(items)
                                }
                            } else {
                                tempPlaylistItem.tracks = items
                            }
                        } else {
                            tempPlaylistItem.tracks = items
                        }
                        data.set_URLS(ArrayList())
                        data.get_URLS()?.add(tempPlaylistItem)

                        mAdapter.setMPlaylistItem(mPlaylistItem)
                        mAdapter.setData(data)
                        mAdapter.notifyDataSetChanged()

                        // The page index advances only when the response had a tracks list.
                        pageNo++
                    }
                }

            }
        } else {
            setEmptyView()
        }
    }

    /**
     * For the owner, the favorite view gets the playlist. Otherwise the server's like state
     * selects or clears the thumb-up row.
     */
    private fun getFavState() {
        mPlaylistItem?.let {
            if (it.ownerId.toString() == RoseWareSharedProvider.getUserId(mContext)) {
                val data = TotalHomeSubMenu(TotalHomeSubMenu.MENU_TYPE.MY_PLAYLIST)
                data.set_URLS(ArrayList())
                data.get_URLS()?.add(it)
                mCusFavoriteView.setInfo(data, mPbLoading, 0)
            } else {
                RoseMemberCall.getPlaylistlike(mContext!!, it.id!!, "PLAY_LIST",
                        object : RoseMemberCall.onCallNetworkListener {
                            override fun onSuccess(response: Response<*>) {
                                val result: RoseResponseState? = response!!.body() as RoseResponseState?
                                mLlThumbUp!!.isSelected = result?.result!!
                            }

                            override fun onFail() {
                            }
                        })
            }
        }
    }

    /**
     * Marks a request as in flight and shows the spinner.
     */
    private fun setRequestListView() {
        mNetworkRequesting = true
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.VISIBLE
    }

    /**
     * Shows the empty text; mNetworkRequesting is left as setCompleteListView set it.
     */
    private fun setEmptyView() {
        mTvEmpty.text = getString(R.string.list_empty)
        mTvEmpty.visibility = View.VISIBLE
        mPbLoading.visibility = View.GONE
    }

    /**
     * Ends the in-flight state so that scrolling may request the next page.
     */
    private fun setCompleteListView() {
        mNetworkRequesting = false
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.GONE
    }

    fun onError(exception: Throwable) {
        exception.printStackTrace()
        // A failed request clears mNetworkRequesting and hides the spinner, so scrolling can load
        // the page again.
        setCompleteListView()
    }

    /**
     * Asks for the next page when scrolling goes idle or starts dragging with the adapter's last
     * position visible. With 21 items, lastposition is 20 and a page is requested once
     * findLastVisibleItemPosition returns 20. Fewer than two items never trigger it.
     */
    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (recyclerView.adapter != null) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                        val adapter = recyclerView.adapter
                        val lastposition = adapter?.itemCount!! - 1

                        if (lastposition > 0) {
                            if (lastposition == layoutManager!!.findLastVisibleItemPosition()) {
                                if (!mNetworkRequesting) {
                                    getData(false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues every track, shuffled when shuffle is 1, after getAllTrack makes sure the list is
     * complete; -1 and 15 are passed to setQueue as they are.
     */
    private fun setAllPlay(shuffle: Int) {
        getAllTrack(object : OnFinishListener {
            override fun onFinish() {
                mAdapter.getData()?.get_URLS()?.get(0)?.tracks?.let {
                    if (mContext is BasePlayActivity) {
                        (mContext as BasePlayActivity).playControl?.setQueue(it, -1, 15, shuffle)
                    }
                }
            }
        })
    }

    /**
     * After the list is complete, the tracks and the playlist are serialized to JSON and
     * OptionActivity is opened with them and the user mode.
     */
    private fun showMore() {
        getAllTrack(object : OnFinishListener {
            override fun onFinish() {
                val tracks = mAdapter.getData()?.get_URLS()?.get(0)?.tracks
                if (tracks != null) {
                    val jsonArray = Util.setDataFile(tracks)
                    val playlistData = Util.setDataFile(mPlaylistItem!!)

                    val intent = Intent(mContext, OptionActivity::class.java)
                    intent.putExtra("mode_type", TotalHomeSubMenu.MENU_TYPE.PLAYLIST)
                    intent.putExtra("menu_track_arr", jsonArray)
                    intent.putExtra("playlist_data", playlistData)
                    intent.putExtra("menu_user_mode", mIsUserMode)
                    mContext?.startActivity(intent)
                }
            }
        })
    }

    /**
     * Play and shuffle differ only in the shuffle flag; the thumb-up row and its icon share one
     * handler.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.iv_play -> {
                setAllPlay(0)
            }
            R.id.iv_play_shuffle -> {
                setAllPlay(1)
            }
            R.id.iv_more -> {
                showMore()
            }
            R.id.ll_thumbup, R.id.iv_thumbup -> {
                // Requests the opposite of the row's current selection, and changes the view only
                // after the server succeeds. For example, when unselected with a count of 7, a
                // success selects the row and shows 8.
                val setThumbup = !mLlThumbUp!!.isSelected
                onRequestLoading(true)
                RoseMemberCall.setPlaylistlike(mContext, mPlaylistItem?.id.toString(), setThumbup,
                        object : RoseMemberCall.onCallNetworkListener {
                            override fun onSuccess(response: Response<*>) {
                                mLlThumbUp!!.isSelected = setThumbup
                                playListItem?.thumbup = setThumbup
                                if (setThumbup) {
                                    mThumbUpCnt++
                                } else {
                                    mThumbUpCnt--
                                }
                                playListItem?.thumbupCount = mThumbUpCnt
                                mTvThumbUpCnt.text = mThumbUpCnt.toString()
                                onRequestLoading(false)
                            }

                            override fun onFail() {
                                onRequestLoading(false)
                            }
                        })
            }
        }
    }

    /**
     * Shares mNetworkRequesting with paging, so no page is requested during a thumb-up call.
     */
    private fun onRequestLoading(isStart: Boolean) {
        if (isStart) {
            mNetworkRequesting = true
            mPbLoading.visibility = View.VISIBLE
        } else {
            mNetworkRequesting = false
            mPbLoading.visibility = View.GONE
        }
    }

    /**
     * Calls the listener at once when the loaded count equals trackCount. For example, 40 loaded
     * of 45 starts AllTrackAsyncTask with a progress dialog. If a task is already running, this
     * call's listener is not kept, and nothing happens while the adapter has no data.
     */
    private fun getAllTrack(listener: OnFinishListener) {
        mPlaylistItem?.run {
            val data = mAdapter.getData()
            if (data != null) {
                val menuItems = data.get_URLS()
                if (menuItems != null) {
                    val items = menuItems[0].tracks
                    if (items != null && trackCount == items.size) {
                        listener.onFinish()
                    } else {
                        if (mAllTrackAsyncTask == null) {
                            mCountCheckDialog = CountCheckDialog(mContext!!, trackCount, DEFAULT_RANGE_END)
                            mCountCheckDialog?.setCanceledOnTouchOutside(false)
                            mCountCheckDialog?.show()
                            mAllTrackAsyncTask = AllTrackAsyncTask(object : OnFinishListener {
                                override fun onFinish() {
                                    mCountCheckDialog?.dismiss()
                                    mCountCheckDialog = null
                                    listener.onFinish()
                                }
                            })
                            mAllTrackAsyncTask?.execute()
                        }
                    }
                }
            }
        }
    }


    /**
     * Resets paging so the next getData starts again from page 0.
     */
    private fun initData() {
        pageNo = 0
        mIsLast = false
    }

    /**
     * Fetches the whole playlist in chunks off the main thread and then hands the list to the
     * adapter; it reads and writes the activity's fields as an inner class.
     */
    private inner class AllTrackAsyncTask internal constructor(pListener: OnFinishListener) : AsyncTask<Void, Void, ArrayList<RoseMemberTrackItem>>() {
        var listener: OnFinishListener = pListener

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Replaces the adapter data with the full list and clears mAllTrackAsyncTask so that a
         * later getAllTrack can start again. It then calls the listener.
         */
        override fun onPostExecute(pItems: ArrayList<RoseMemberTrackItem>) {
            super.onPostExecute(pItems)
            val data = TotalHomeSubMenu("MyFavoriteTrack", "")
            data.totalcount = mPlaylistItem?.trackCount.toString()

            val tempPlaylistItem = RoseMemberPlayListItem()
            tempPlaylistItem.tracks = pItems
            data.set_URLS(ArrayList())
            data.get_URLS()?.add(tempPlaylistItem)
            mAdapter.setData(data)
            mAllTrackAsyncTask = null
            listener.onFinish()
        }

        /**
         * Chunk count is 1 plus trackCount / 500 once trackCount reaches 500; 1200 tracks gives 3
         * chunks, 0 to 2. Each chunk is a blocking call, progress is posted to the main looper
         * because the dialog lives there, and a null response adds nothing.
         */
        override fun doInBackground(vararg pParams: Void): ArrayList<RoseMemberTrackItem>? {
            val trackCount = mPlaylistItem?.trackCount ?: 0
            var LOOP_CNT = 1
            if (trackCount >= DEFAULT_RANGE_END) {
                LOOP_CNT += trackCount / DEFAULT_RANGE_END
            }

            val items = ArrayList<RoseMemberTrackItem>()
            for (n in 0 until LOOP_CNT) {
                val response: RoseMemberPlayListResponse? = RoseMemberCall.getPlaylistInfo(mContext, mPlaylistItem?.id.toString(), n, DEFAULT_RANGE_END)
                val handler: Handler = Handler(Looper.getMainLooper())
                val runnable: Runnable = Runnable {
                    mCountCheckDialog?.setCntAdd()
                }
                handler.post(runnable)

                if (response != null) {
                    // Each chunk overwrites mIsLast, so the last chunk's flag is the one left.
                    mIsLast = response.last
                    response.playlist?.let {
                        it.tracks?.let { tracks ->
                            items.addAll(tracks)
                        }
                    }
                }
            }


            return items
        }
    }
}
