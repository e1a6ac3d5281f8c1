/*
 * Shows a list of queue and playlist actions for the track or playlist passed in through the
 * launching Intent, and carries out the chosen one when confirm is pressed. onCreate reads the
 * extras, setOptMenuStr builds mMenuArr from mType and mIsUserMode, and initList hands that same
 * list to MusicSelectAdapter. Tapping a row stores its adapter position in the shared mIndex and
 * redraws, so onBindViewHolder highlights it. onClick then uses mMenuArr[mIndex].menuIndex to
 * either send tracks to playControl or, after a confirmation dialog, delete a playlist or one of
 * its tracks on the member server. onRequestLoading shows and hides the progress view around each
 * request.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.remotecontrol.define.ControlConst.PLAY_TYPE
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.FastScrollRecyclerView
import com.renmeren.rosequeue.common.SelectPopupItem
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE.HISTORY_TRACK
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE.PLAYLIST
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE.RECENT_TRACK
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE.VERTICAL_TRACK
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.eventbus.BusProvider
import com.renmeren.rosequeue.eventbus.RoseUserUpdateEvent
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI.RoseClient
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI.RoseClientRx
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator.RequestEvent
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.network.rosemember.RoseResponseState
import com.renmeren.rosequeue.ui.dialog.CustomBaseDialog
import com.renmeren.rosequeue.ui.dialog.CustomCheckDialog
import com.renmeren.rosequeue.utils.Util

import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so the confirm, cancel and close views all route to the
 * single onClick below.
 */
class OptionActivity : BaseListActivity(), View.OnClickListener {
    /**
     * Cast to FastScrollRecyclerView in initList, so the layout's view must be that type.
     */
    private var mRvList: RecyclerView? = null
    private var mAdapter: MusicSelectAdapter? = null
    private var mType: MENU_TYPE? = null
    /**
     * The adapter is given this same list instance, so a row position stored in mIndex also
     * indexes this list in onClick.
     */
    private var mMenuArr: ArrayList<SelectPopupItem> = arrayListOf()
    /**
     * Filled from the MENU_TRACK_ARR extra; PLAYLIST mode queues all of it, other modes queue the
     * entry at mPosition or everything from it onward.
     */
    private var mTrackArr: ArrayList<RoseMemberTrackItem> = arrayListOf()
    /**
     * When true, setOptMenuStr adds the edit, delete and track-delete entries.
     */
    private var mIsUserMode = false
    /**
     * Every playlist action is wrapped in a let on this field, so with no MENU_PLAYLIST_DATA extra
     * those actions do nothing and the screen stays open.
     */
    private var mPlaylistItem: RoseMemberPlayListItem? = null
    /**
     * Stays -1 when the POSITION extra is absent; it indexes mTrackArr for single-track and
     * from-here actions.
     */
    private var mPosition = -1
    private var mGroupId = -1
    /**
     * Starts at 0, so the first row is preselected before any tap; only row clicks change it.
     */
    private var mIndex = 0
    /**
     * True from onRequestLoading(true) until the matching onRequestLoading(false).
     */
    private var mNetworkRequesting = false

    /**
     * Codes 12 to 19 are queue modes and 20 to 22 are playlist actions; onClick relies on the
     * single-track codes (12, 13, 15, 16) all being below the from-here codes (17, 18, 19). The
     * string constants are the Intent extra keys read in onCreate.
     */
    companion object{
        const val MUSIC_QUEUE_LAST_ADD = 13
        const val MUSIC_QUEUE_CLEAN_ADD = 12
        const val MUSIC_QUEUE_DIRECT_ADD = 15
        const val MUSIC_QUEUE_NEXT_ADD = 16
        const val MUSIC_QUEUE_FROM_DIRECT_ADD = 17
        const val MUSIC_QUEUE_FROM_CLEAN_ADD = 18
        const val MUSIC_QUEUE_FROM_NEXT_ADD = 19
        const val PLAYLIST_EDIT = 20
        const val PLAYLIST_DELETE = 21
        const val PLAYLIST_TRACK_DELETE = 22
        const val MENU_USER_MODE = "menu_user_mode"
        const val MENU_PLAYLIST_DATA = "playlist_data"
        const val MENU_TRACK_ARR = "menu_track_arr"
        const val MODE_TYPE = "mode_type"
        const val POSITION = "position"
        const val GROUP_ID = "group_id"
    }

    /**
     * Extras must be read before setOptMenuStr, because the menu depends on mType and mIsUserMode,
     * and the menu must be built before initList gives it to the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_listview_select)

        if(intent.hasExtra(MENU_USER_MODE)) {
            mIsUserMode = intent.getBooleanExtra(MENU_USER_MODE, false)
        }
        if(intent.hasExtra(MENU_TRACK_ARR)) {
            val data = intent.getStringExtra(MENU_TRACK_ARR)
            if(data != null) {
                // The JSON string, the current list and a Gson TypeToken for
                // ArrayList<RoseMemberTrackItem> go to Util.readTextFile, and its result replaces
                // mTrackArr.
                mTrackArr = Util.readTextFile(data, mTrackArr, object : TypeToken<ArrayList<RoseMemberTrackItem>?>() {}.type)
            }
        }

        if(intent.hasExtra(MENU_PLAYLIST_DATA)) {
            val data = intent.getStringExtra(MENU_PLAYLIST_DATA)
            if(data != null) {
                // Same pattern as the track list, with a TypeToken for a single
                // RoseMemberPlayListItem.
                mPlaylistItem = Util.readTextFile(data, mPlaylistItem, object : TypeToken<RoseMemberPlayListItem?>() {}.type)

            }
        }
        // A missing MODE_TYPE extra leaves mType null, which falls to the else branch of
        // setOptMenuStr and keeps only the four base queue entries.
        mType = intent.getSerializableExtra(MODE_TYPE) as MENU_TYPE?
        mPosition = intent.getIntExtra(POSITION, -1)
        mGroupId = intent.getIntExtra(GROUP_ID, -1)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.option)


        //버튼 설정
        val tvAply = findViewById<TextView>(R.id.tv_apply_btn)
        tvAply.setText(R.string.confirm)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel_btn)
        tvCancel.setText(R.string.cancel)

        findViewById<TextView>(R.id.tv_apply_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_popup_close).setOnClickListener(this)

        initQueueBinder()
        setOptMenuStr()
        initList()
    }

    override fun bindingStart() {
    }

    /**
     * Starts with four generic queue entries, then replaces or extends them by mType. Example:
     * VERTICAL_TRACK in user mode gives seven track entries plus track delete, eight rows;
     * PLAYLIST in user mode keeps the four base entries and adds edit and delete, six rows.
     */
    private fun setOptMenuStr() {
        mMenuArr.clear()
        mMenuArr.add(SelectPopupItem(getString(R.string.music_queue_last_add), MUSIC_QUEUE_LAST_ADD)) // 13
        mMenuArr.add(SelectPopupItem(getString(R.string.music_queue_replace), MUSIC_QUEUE_CLEAN_ADD)) // 12
        mMenuArr.add(SelectPopupItem(getString(R.string.music_queue_direct_add), MUSIC_QUEUE_DIRECT_ADD)) // 15
        mMenuArr.add(SelectPopupItem(getString(R.string.music_queue_current_next_add), MUSIC_QUEUE_NEXT_ADD)) // 16
        when (mType) {
            // Track lists rebuild the menu from scratch with single-track wording and add the
            // three from-here options that queue from mPosition to the end.
            VERTICAL_TRACK, HISTORY_TRACK, RECENT_TRACK -> {
                mMenuArr.clear()
                mMenuArr.add(SelectPopupItem(getString(R.string.a_song_music_play_queue_last_add), MUSIC_QUEUE_LAST_ADD)) // 13
                mMenuArr.add(SelectPopupItem(getString(R.string.a_song_music_play_queue_clean_add), MUSIC_QUEUE_CLEAN_ADD)) // 12
                mMenuArr.add(SelectPopupItem(getString(R.string.a_song_music_play_queue_direct), MUSIC_QUEUE_DIRECT_ADD))// 15
                mMenuArr.add(SelectPopupItem(getString(R.string.a_song_music_play_queue_next_add), MUSIC_QUEUE_NEXT_ADD))// 16
                mMenuArr.add(SelectPopupItem(getString(R.string.add_queue_from_end), MUSIC_QUEUE_FROM_DIRECT_ADD))// 17
                mMenuArr.add(SelectPopupItem(getString(R.string.clean_and_queue_from_end), MUSIC_QUEUE_FROM_CLEAN_ADD))// 18
                mMenuArr.add(SelectPopupItem(getString(R.string.next_add_queue_from_end),MUSIC_QUEUE_FROM_NEXT_ADD))// 19
                if(mIsUserMode) {
                    mMenuArr.add(SelectPopupItem(getString(R.string.playlist_track_delete),PLAYLIST_TRACK_DELETE)) //22
                }
            }
            PLAYLIST -> {
                if(mIsUserMode) {
                    mMenuArr.add(SelectPopupItem(getString(R.string.playlist_modify), PLAYLIST_EDIT))//20
                    mMenuArr.add(SelectPopupItem(getString(R.string.playlist_delete), PLAYLIST_DELETE))//21
                }
            }
            else -> {
            }
        }
    }

    /**
     * Fling scrolling is turned off on the FastScrollRecyclerView before the vertical layout
     * manager and adapter are attached.
     */
    private fun initList() {
        mRvList = findViewById(R.id.rv_select_content_list)
        (mRvList as FastScrollRecyclerView).setFlingScrollMove(false)

        mRvList!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = MusicSelectAdapter(this)
        // Passes the activity's mMenuArr by reference, so the rows shown and the entries onClick
        // reads are the same objects.
        mAdapter!!.setData(mMenuArr)
        mRvList!!.adapter = mAdapter

    }

    /**
     * Only queue actions and cancel/close reach the finish at the end; the three playlist branches
     * return early, and their dialogs or requests decide when the screen closes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_apply_btn -> {
                // A row tapped while unbound reports adapterPosition -1, and the screen then
                // closes without doing anything.
                if(mIndex == -1) {
                    finish()
                    return
                }
                when(mMenuArr[mIndex].menuIndex) {
                    // Serializes the playlist with Util.setDataFile and opens PlaylistEditActivity
                    // under the "PLAYLIST_DATA" key; if either value is null nothing happens and
                    // the screen stays open.
                    PLAYLIST_EDIT -> {
                        mPlaylistItem?.let {
                            val playlistInfo = Util.setDataFile(it)
                            if (playlistInfo != null) {
                                val intent = Intent(mContext, PlaylistEditActivity::class.java)
                                intent.putExtra("PLAYLIST_DATA", playlistInfo)
                                mContext?.startActivity(intent)
                                finish()
                            }
                        }
                        return
                    }
                    PLAYLIST_DELETE -> {
                        mPlaylistItem?.let {
                            // The check dialog is used only when app sync mode is on, the playlist
                            // has a non-empty clientKey and isDeleteType accepts its type; its
                            // checkbox value becomes setPlaylistDelete's appDelete.
                            if (RoseWareSharedProvider.getAppSyncMode(mContext)) {
                                if (it.clientKey != null && it.clientKey!!.isNotEmpty() && isDeleteType(it)) {
                                    val customCheckDialog = CustomCheckDialog(mContext!!,
                                        CustomCheckDialog.TYPE.TYPE_PLAYLIST_SYNC_DELETE,
                                        String.format(mContext!!.getString(R.string.playlist_sync_delete_content), it.type),
                                        object : CustomCheckDialog.onFinishListener {
                                            override fun onFinish(check: Boolean) {
                                                setPlaylistDelete(check)
                                            }
                                        })
                                    customCheckDialog.show()
                                    return
                                }
                            }

                            // Every other playlist gets a plain confirmation, and the delete runs
                            // with appDelete false, so no sync broadcast is sent.
                            val customBaseDialog = CustomBaseDialog(mContext!!, CustomBaseDialog.TYPE.TYPE_PLAYLIST_DELETE)
                            customBaseDialog.setListener(object : CustomBaseDialog.OnClickListener {
                                override fun onClick() {
                                    setPlaylistDelete(false)
                                }
                            })
                            customBaseDialog.show()
                        }
                        return
                    }
                    PLAYLIST_TRACK_DELETE -> {
                        mPlaylistItem?.let {
                            // Confirming runs getTrackDelete, which removes the track at mPosition
                            // from mPlaylistItem on the server.
                            val customBaseDialog = CustomBaseDialog(mContext!!, CustomBaseDialog.TYPE.TYPE_PLAYLIST_TRACK_DELETE)
                            customBaseDialog.setListener(object : CustomBaseDialog.OnClickListener {
                                override fun onClick() {
                                    getTrackDelete()
                                }
                            })
                            customBaseDialog.show()
                        }
                        return
                    }
                    else -> {
                        // Example: a track list of 10 with mPosition 3 and the
                        // clean-and-queue-from-here row (18) chosen gives addMode 12 and queues
                        // the 7 tracks at indices 3 to 9.
                        val item: ArrayList<RoseMemberTrackItem> = arrayListOf()
                        var addMode = MUSIC_QUEUE_LAST_ADD
                        // Each "from here" option maps back to its single-track mode, so the
                        // player never receives 17, 18 or 19.
                        when (mMenuArr[mIndex].menuIndex) {
                            MUSIC_QUEUE_LAST_ADD -> addMode = MUSIC_QUEUE_LAST_ADD
                            MUSIC_QUEUE_CLEAN_ADD -> addMode = MUSIC_QUEUE_CLEAN_ADD
                            MUSIC_QUEUE_DIRECT_ADD -> addMode = MUSIC_QUEUE_DIRECT_ADD
                            MUSIC_QUEUE_NEXT_ADD -> addMode = MUSIC_QUEUE_NEXT_ADD
                            MUSIC_QUEUE_FROM_DIRECT_ADD -> addMode = MUSIC_QUEUE_DIRECT_ADD
                            MUSIC_QUEUE_FROM_CLEAN_ADD -> addMode = MUSIC_QUEUE_CLEAN_ADD
                            MUSIC_QUEUE_FROM_NEXT_ADD -> addMode = MUSIC_QUEUE_NEXT_ADD
                        }

                        // For a playlist the whole decoded track list is queued whatever mPosition
                        // is.
                        if (mType == PLAYLIST) {
                            item.addAll(mTrackArr)

                        } else {
                            // The comparison depends on the numeric order of the companion codes:
                            // 12, 13, 15 and 16 pick one track, while 17, 18 and 19 take the
                            // sublist to the end.
                            if(mMenuArr[mIndex].menuIndex < MUSIC_QUEUE_FROM_DIRECT_ADD) {
                                //해당 track
                                item.add(mTrackArr[mPosition])
                            } else {
                                //해당 track 부터 노래 등록
                                item.addAll(mTrackArr.subList(mPosition, mTrackArr.size))
                            }
                        }
                        // The queue is sent only when mContext is a BaseListActivity with a
                        // non-null playControl; otherwise the screen closes without queuing.
                        if(mContext is BaseListActivity) {
                            val control = (mContext as BaseListActivity).playControl
                            control?.setQueue(
                                item,
                                0,
                                addMode,
                                0
                            )
                        }
                    }
                }
            }
            // Cancel and close do nothing here and fall through to finish.
            R.id.iv_popup_close, R.id.tv_cancel_btn -> {
            }
        }

        finish()
    }

    /**
     * Declared inner so row clicks can write the activity's mIndex; the selection lives in the
     * activity, not the adapter.
     */
    inner class MusicSelectAdapter(private val mContext: Context) : RecyclerView.Adapter<MusicSelectAdapter.ViewHolder>() {
        private var mArr: ArrayList<SelectPopupItem>? = null

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            var ivSelect = itemView.findViewById<ImageView>(R.id.iv_select)

            init {
                itemView.setOnClickListener {
                    // A full refresh redraws every row, which clears the old highlight as well as
                    // drawing the new one.
                    mIndex = adapterPosition
                    notifyDataSetChanged()
                }
            }

        }
        fun setData(pList: ArrayList<SelectPopupItem>){
            mArr = pList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_select_listview_item, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * The selected row gets main_color text, a selected icon and focus; all others get white
         * text and an unselected icon.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val item = mArr!![position]
            if (mIndex == position){
                viewHolder.tvTitle.setTextColor(mContext.resources.getColor(R.color.main_color))
                viewHolder.ivSelect.isSelected = true
                viewHolder.itemView.requestFocus()
            } else {
                viewHolder.tvTitle.setTextColor(Color.WHITE)
                viewHolder.ivSelect.isSelected = false
            }
            viewHolder.tvTitle.text = item.title
        }

        override fun getItemCount(): Int {
            // Reports 0 until setData has supplied a list.
            return if (mArr != null) mArr!!.size else 0
        }

    }
    override fun goHomeDestory() {
    }

    /**
     * True only when the type string equals the toString of PLAY_TYPE.BUGS, TIDAL or QOBUZ; a null
     * item gives false.
     */
    fun isDeleteType(mPlayListItem: RoseMemberPlayListItem?): Boolean {
        if(mPlayListItem != null) {
            return (mPlayListItem.type == PLAY_TYPE.BUGS.toString()
                    || mPlayListItem.type == PLAY_TYPE.TIDAL.toString()
                    || mPlayListItem.type == PLAY_TYPE.QOBUZ.toString())
        }
        return false
    }

    /**
     * 해당 플레이리스트 삭제
     * @param appDelete : 앱에서 삭제 여부
     */
    private fun setPlaylistDelete(appDelete: Boolean) {
        // The call site is inside mPlaylistItem?.let, but the playlist id must also be non-null or
        // the !! below throws before any request is made.
        val client = RoseMemberServiceGenerator.createService(RoseClient::class.java)

        onRequestLoading(true)
        RoseMemberServiceGenerator.request(
            client.requestDeletePlaylist(
                Util.getRoseMemberHeaderMap(mContext),
                mPlaylistItem?.id!!
            ),
            mContext,
            RequestEvent(object : RequestEvent.onListener {
                override fun onResponse(networkResponse: Response<*>) {
                    onRequestLoading(false)
                    // The screen closes after any response, but the toast, the PLAYLIST_DELETE bus
                    // event and the optional broadcast happen only for a successful 200.
                    if (networkResponse.isSuccessful) {
                        if (networkResponse.code() == 200) {
                            Util.showToast(mContext, getString(R.string.playlist_delete_success))
                            BusProvider.getInstance()
                                .post(
                                    RoseUserUpdateEvent(
                                        RoseUserUpdateEvent.TYPE.USER,
                                        RoseUserUpdateEvent.STATE.PLAYLIST_DELETE
                                    )
                                )
                            // When the user ticked the check dialog, a ROSE_SYNC_SINGLE broadcast
                            // carries sync_type 6, the playlist type and its clientKey as
                            // app_playlist_id.
                            if (appDelete) {
                                mPlaylistItem?.let {
                                    val intent = Intent()
                                    intent.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                                    intent.putExtra("sync_type", 6)
                                    intent.putExtra("sync_app_type", it.type)
                                    intent.putExtra("app_playlist_id",it.clientKey)
                                    sendBroadcast(intent)
                                }
                            }
                        }
                    }
                    finish()
                }

                // On a request error the message is toasted and the loading view hidden, but the
                // screen stays open so the user can retry.
                override fun onTotalError(code: Int, message: String) {
                    Util.showToast(mContext, message)
                    onRequestLoading(false)
                }
            })
        )
    }

    /**
     * 해당 플레이 리스트의 track Delete
     */
    private fun getTrackDelete(){
        // Uses the Rx client; the subscription is kept in getDataObservable so a later call can
        // dispose it.
        val client = RoseMemberServiceGenerator.createService(RoseClientRx::class.java)
        var track_id: String? = null
        val params = Util.getRoseMemberHeaderMap(mContext)

        // Disposing any earlier subscription first keeps at most one track-delete request in
        // flight.
        getDataObservable?.dispose()

        // The request body is a new playlist item holding only the id and at most one track; when
        // mPosition is past the end of mTrackArr the track list stays empty and track_id stays
        // null.
        val item = RoseMemberPlayListItem()
        item.id = mPlaylistItem?.id
        item.tracks = arrayListOf()
        if(mTrackArr.size > mPosition) {
            track_id = mTrackArr[mPosition].clientKey
            item.tracks?.add(mTrackArr[mPosition])
        }

        onRequestLoading(true)
        getDataObservable =
            client.requestPlaylistTrackDelete(
                params, item
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<RoseResponseState> ->
                    if(response.isSuccessful) {
                        // On a successful 200 a ROSE_SYNC_SINGLE broadcast with sync_type 8 is
                        // sent for the three play types only: BUGS adds track_id, TIDAL adds
                        // mPosition as a string, and QOBUZ adds neither.
                        if(response.code() == 200) {
                            mPlaylistItem?.let {
                                val intent = Intent()
                                intent.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                                intent.putExtra("sync_type", 8)
                                intent.putExtra("sync_app_type", it.type)
                                intent.putExtra("rose_playlist_id", it.id.toString())
                                intent.putExtra("app_playlist_id", it.clientKey)
                                when(it.type) {
                                    PLAY_TYPE.BUGS.toString() -> {
                                        intent.putExtra("track_id", track_id)
                                        mContext?.sendBroadcast(intent)
                                    }
                                    PLAY_TYPE.TIDAL.toString() -> {
                                        intent.putExtra("track_position", mPosition.toString())
                                        mContext?.sendBroadcast(intent)
                                    }
                                    PLAY_TYPE.QOBUZ.toString() -> {
                                        mContext?.sendBroadcast(intent)
                                    }
                                }
                                // The PLAYLIST_LIST_REFRESH event carries the playlist so
                                // listeners can reload it; finish follows.
                                BusProvider.getInstance().post(
                                    RoseUserUpdateEvent(
                                        RoseUserUpdateEvent.TYPE.USER,
                                        RoseUserUpdateEvent.STATE.PLAYLIST_LIST_REFRESH,
                                        it
                                    )
                                )
                            }
                            finish()
                        }
                    }
                    // The loading view is hidden after any response; a failed response leaves the
                    // screen open, as does the error callback below.
                    onRequestLoading(false)
                }) { throwable: Throwable ->
                    onRequestLoading(false)
                }

    }


    /**
     * Both branches dereference mPbLoading with !!, so the progress view must already be set
     * before any request starts.
     */
    private fun onRequestLoading(isStart: Boolean) {
        if (isStart) {
            mNetworkRequesting = true
            mPbLoading!!.visibility = View.VISIBLE
        } else {
            mNetworkRequesting = false
            mPbLoading!!.visibility = View.GONE
        }
    }

    /**
     * Base-class hook, left empty here.
     */
    override fun init() {

    }
}
