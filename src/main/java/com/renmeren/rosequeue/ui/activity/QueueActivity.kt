/*
 * Shows the playback queue for each player key. A side menu lists the keys from the bound queue
 * service, and picking one loads that key's tracks from a stored text file into the track list.
 * When the shown key is the one the service is playing, the service's recommended tracks follow
 * the queue. onQueueBinder calls initQueueList, which builds the menu and calls updateQueue, and
 * the receiver's broadcasts refresh the highlight, the list or the recommendations. The bottom
 * buttons move the track adapter between NORMAL and the PLAYLIST, DELETE and MODIFY states, and
 * confirm hands the selected indices or the drag permutation to the service or to
 * Util.gotoPlaylist.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.ItemMoveCallback
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.ui.adapter.ModeMenu
import com.renmeren.rosequeue.ui.adapter.QueueMenuAdapter
import com.renmeren.rosequeue.ui.adapter.QueueTrackAdapter
import com.renmeren.rosequeue.ui.dialog.CustomBaseDialog
import com.renmeren.rosequeue.ui.holder.ViewHolder
import com.renmeren.rosequeue.utils.Util
import com.google.gson.reflect.TypeToken

class QueueActivity : BasePlayActivity(), View.OnClickListener {

    // view
    private lateinit var mLlMainMenu: LinearLayout
    private lateinit var mLlSubMenu: LinearLayout
    private lateinit var mRlAllSelect: RelativeLayout
    private lateinit var mTvSubTitle: TextView
    private lateinit var mTvEmpty: TextView
    private var mRvMenuList: RecyclerView? = null
    private var mRvQueueList: RecyclerView? = null

    // adapter
    var menuAdapter: QueueMenuAdapter? = null
    private var mAdapter: QueueTrackAdapter? = null

    // receiver
    private val receiver = Receiver()

    // current player key
    private var mQueueMode = ""

    // track list as loaded, kept to compare with or restore after editing
    private var mTempArr: List<RoseTrackItem> = ArrayList()

    // drag & drop array save
    private var mIntArr: IntArray? = null

    // compare data
    private var mQueueCheckSum = ""

    // item drag & drop
    private var mItemTouchHelper: ItemTouchHelper? = null

    /**
     * Editing mode pushed into the track adapter: NORMAL taps play a track, PLAYLIST and DELETE
     * taps toggle row selection, and MODIFY ignores taps while dragging is enabled.
     */
    enum class STATE {
        NORMAL,
        DELETE,
        MODIFY,
        PLAYLIST,
        MULTI
    }

    /**
     * Binds the queue, audio and scenario services and registers the broadcast receiver; the
     * receiver registered here is unregistered in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queue_player)
        controlPlayView = findViewById(R.id.cus_control)
        initQueueBinder()
        initAudioBinder()
        initScenrioBinder()
        initReceiver()
    }

    /**
     * Looks up the views and wires both RecyclerViews to their adapters, passing the menu and
     * track click listeners defined below.
     */
    override fun init() {
        mLlMainMenu = findViewById(R.id.ll_main_menu)
        mLlSubMenu = findViewById(R.id.ll_sub_menu)
        mRlAllSelect = findViewById(R.id.rl_all_select)
        mTvSubTitle = findViewById(R.id.tv_sub_header)
        mTvEmpty = findViewById(R.id.tv_empty)
        mRvMenuList = findViewById(R.id.rv_menu_list)
        mRvMenuList?.let {
            menuAdapter = QueueMenuAdapter(menuListener)
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = menuAdapter
        }
        mRvQueueList = findViewById(R.id.rv_list)
        mRvQueueList?.let {
            mAdapter = QueueTrackAdapter(listener)
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mAdapter
            // The ItemTouchHelper is created here but not attached; only the move button attaches
            // it, and showSubMenu(true) detaches it, so rows can be dragged only in MODIFY.
            val itemMoveCallback = ItemMoveCallback(mAdapter!!)
            mItemTouchHelper = ItemTouchHelper(itemMoveCallback)
        }
        mRlAllSelect.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_move).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_queue_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_queue_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_playlist_add).setOnClickListener(this)
    }

    /**
     * Binding the queue service is what first fills the menu and the track list.
     */
    override fun onQueueBinder() {
        initQueueList()
    }

    override fun onAudioBinder() {
    }

    override fun onScenrioBinder() {
    }

    /**
     * Listens for queue index, track, mode and modify changes, audio open errors, and
     * recommendation data or off notices.
     */
    fun initReceiver() {
        val filter = IntentFilter()
        filter.apply {
            addAction("queue.index.change")
            addAction("queue.track.change")
            addAction("queue.mode.change")
            addAction("queue.modify.change")
            addAction("rose.audio.open.error")
            addAction("com.renmeren.common.ACTION_ROSE_RECOMMAND_DATA_CHANGE")
            addAction("com.renmeren.common.ACTION_ROSE_RECOMMAND_OFF_NOTI")
        }
        registerReceiver(receiver, filter)
    }

    /**
     * Runs on broadcasts while the activity is registered, so each branch must tolerate the
     * service or adapter not being ready, hence the null-safe lets.
     */
    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "queue.index.change" -> {
                    // If the stored checksum no longer matches the total queue, the service's
                    // current mode is reloaded through updateQueue; otherwise initQueueList
                    // rebuilds the menu, which also reloads that mode.
                    mQueueService?.currentQueueMode?.let { mode ->
                        if (mQueueCheckSum != Util.checkSumTotalQueue()) updateQueue(mode)
                        else initQueueList()
                    }
                }

                "queue.track.change", "rose.audio.open.error" -> {
                    // The menu is redrawn because the playing state shown beside each key may have
                    // changed.
                    menuAdapter?.notifyDataSetChanged()

                    mAdapter?.let {
                        // The old highlighted row is read before the new one is set, so that both
                        // rows can be redrawn: the old one loses its highlight and the new one
                        // gains it.
                        val curPosition = it.getCurrentPosition()
                        val changePosition = getCurrentPosition()
                        it.setCurrentPosition(changePosition)
                        it.notifyItemChanged(curPosition)
                        it.notifyItemChanged(changePosition)

                        // getCurrentPosition returns -1 when the shown queue is not the playing
                        // one, so the list only scrolls to a real row; the 300 ms delay lets the
                        // row updates settle before scrolling.
                        if (changePosition != -1) {
                            val handler = Handler()
                            handler.postDelayed({
                                mRvQueueList?.scrollToPosition(changePosition)
                            }, 300)
                        }
                    }
                }

                "queue.mode.change" -> {
                    initQueueList()
                }

                "queue.modify.change" -> {
                    // Reloads the queue that is on screen, not the service's current mode.
                    updateQueue(mQueueMode)
                }

                "com.renmeren.common.ACTION_ROSE_RECOMMAND_DATA_CHANGE" -> {
                    // Reloads the recommendation rows, which getRecommandData shows only for the
                    // mode that is playing.
                    getRecommandData()
                }

                "com.renmeren.common.ACTION_ROSE_RECOMMAND_OFF_NOTI" -> {
                    mQueueService?.let {
                        mAdapter?.let { adapter ->
                            if (it.currentQueueMode == mQueueMode) {
                                // Turns off autoplay only when the list on screen belongs to the
                                // playing mode; the row at index mArr.size, right after the last
                                // queue track, is the one redrawn.
                                adapter.relateAutoplay = false
                                adapter.notifyItemChanged(adapter.mArr.size)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(receiver)
    }

    /**
     * init queue name list
     */
    fun initQueueList() {
        // Builds the side menu from the service's player keys, marking the key equal to the
        // current queue mode as selected and remembering its index.
        mQueueService?.queuePlayer?.let {
            menuAdapter?.let { menuAd ->
                var currentPosition = 0
                val arr: ArrayList<ModeMenu> = ArrayList()
                for ((position, name) in it.withIndex()) {
                    if (mQueueService?.currentQueueMode == name) {
                        arr.add(ModeMenu(name, true))
                        currentPosition = position
                    } else {
                        arr.add(ModeMenu(name, false))
                    }
                }

                // If the service has no current mode, no track list is loaded and mBeforePosition
                // keeps its old value.
                mQueueService?.let { qs ->
                    qs.currentQueueMode?.let {
                        updateQueue(it)
                        menuAd.mBeforePosition = currentPosition
                    }
                }

                // The menu contents are replaced only after updateQueue has run, so the track list
                // is refreshed before the menu redraws.
                menuAd.mArr.clear()
                menuAd.mArr.addAll(arr)
                menuAd.notifyDataSetChanged()
            }
        }
    }

    /**
     * side click - show media track
     */
    private val menuListener = object : QueueMenuAdapter.onItemClickListener {
        // Loads the tracks of the tapped key; the tapped key becomes mQueueMode even when it is
        // not the one playing.
        override fun onSelectMenu(position: Int) {
            menuAdapter?.mArr?.let { arr ->
                arr[position]?.name?.let {
                    updateQueue(it)
                }
            }
        }
    }

    /**
     * update queue data
     */
    fun updateQueue(playerKey: String) {
        // set current player title
        var title = Util.getAppName(this, playerKey)


        // Loads one key's queue, resets the adapter to NORMAL and returns the screen to the main
        // menu; every load ends any edit that was in progress.
        var list = ArrayList<RoseTrackItem>()
        val type = object : TypeToken<ArrayList<RoseTrackItem>>() {}.type
        // mQueueMode is set before any position lookup, because getCurrentPosition compares it
        // with the service's current mode.
        mQueueMode = playerKey
        val modeQueuePlayList = mQueueService!!.getModeQueuePlayList(playerKey)
        // The checksum taken here is what the queue.index.change branch compares against to decide
        // whether a full reload is needed.
        mQueueCheckSum = Util.checkSumTotalQueue()
        // When the service has no stored list for this key, the adapter, empty label and counts
        // are left unchanged and the title shows the app name alone.
        modeQueuePlayList?.let {
            list = Util.readTextFile<RoseTrackItem>(it, list, type) as ArrayList<RoseTrackItem>
            // mTempArr keeps the list as loaded, for the MODIFY compare and for cancel; the
            // IntArray built next starts as 0..n-1, one original index per row, e.g. [0, 1, 2] for
            // three tracks.
            mTempArr = list
            /**
             * #drag & drop 비교용 IntArray
             */
            mIntArr = IntArray(list.size) { pos -> pos }

            mAdapter?.let {
                // Computed before setCurrentMedia, and it depends only on the service and
                // mQueueMode; it is -1 unless this key is the one playing.
                val currentPosition = getCurrentPosition()
                it.setCurrentMedia(playerKey)
                // Recommendations are shown only when this key is the playing mode;
                // getRecommandData then fills or clears them.
                it.setRecommandShow(mQueueService?.currentQueueMode == playerKey)

                it.setCurrentState(STATE.NORMAL)
                it.mArr.clear()
                it.mArr.addAll(list)
                it.setCurrentPosition(currentPosition)
                it.notifyDataSetChanged()

                if (currentPosition != -1) {
                    mRvQueueList?.scrollToPosition(currentPosition)
                }
            }

            // The empty label is shown only when the loaded list has zero tracks.
            mTvEmpty.visibility = if (list.size == 0) View.VISIBLE else View.GONE
            // Appends the track count, e.g. three tracks give the app name followed by the
            // total_cnt string formatted with "3" in parentheses.
            title += " (${String.format(getString(R.string.total_cnt), list.size.toString())})"
        }
        mTvSubTitle.text = title
        // Returns to the main menu, which also detaches drag and clears select-all.
        showSubMenu(true)
        getRecommandData()
    }

    private fun getRecommandData() {
        // Fills the recommendation rows only when the shown queue is the playing mode; for any
        // other key it empties them so that no rows appear after the queue.
        mQueueService?.let { qs ->
            mAdapter?.let { adapter ->
                if (qs.currentQueueMode == mQueueMode) {
                    // Starts empty, so a null recommand string yields zero recommendation rows
                    // rather than stale ones.
                    var list = ArrayList<RoseTrackItem>()
                    qs.recommand?.let {
                        val type = object : TypeToken<ArrayList<RoseTrackItem>>() {}.type
                        list = Util.readTextFile<RoseTrackItem>(it, list, type) as ArrayList<RoseTrackItem>
                    }
                    // Autoplay state is copied from the service each time the recommendations
                    // load.
                    adapter.relateAutoplay = qs.recommandMode
                    adapter.mRecommandArr = list
                    adapter.setRecommandShow(true)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.mRecommandArr.clear()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns the adapter row of the playing track, or -1 when the shown mode is not playing or
     * the player index is out of range.
     */
    private fun getCurrentPosition(): Int {
        var mCurrentPosition = -1
        mQueueService?.let {

            if (it.currentQueueMode == mQueueMode) {
                (it as QueueService.ServiceStub).apply {
                    service.currentPlayer?.let {

                        // Requires a non-empty queueIndex longer than mPosition; otherwise the
                        // result stays -1.
                        if (it.queueIndex.size != 0 && it.queueIndex.size > it.mPosition) {
                            // shuffle on: find the shuffled track's place in the queue order
                            mCurrentPosition = if (service.manager.mShuffleMode == QueueService.SHUFFLE_NORMAL) {
                                // Example: queueIndex [0, 1, 2, 3], shuffleIndex [2, 0, 3, 1] and
                                // mPosition 2 give shuffleIndex[2] = 3, and indexOf(3) = 3;
                                // without shuffle mPosition is used as is.
                                it.queueIndex.indexOf(it.shuffleIndex[it.mPosition])
                            } else it.mPosition
                        }
                    }
                }
            }
        }
        return mCurrentPosition
    }

    /**
     * True shows the main buttons and leaves editing: drag is detached and select-all is hidden
     * and cleared; false shows the confirm and cancel bar.
     */
    private fun showSubMenu(isMain: Boolean) {
        if (isMain) {
            mItemTouchHelper?.attachToRecyclerView(null)
            mLlMainMenu.visibility = View.VISIBLE
            mLlSubMenu.visibility = View.GONE
            mRlAllSelect.visibility = View.GONE
            mRlAllSelect.isSelected = false
        } else {
            mLlMainMenu.visibility = View.GONE
            mLlSubMenu.visibility = View.VISIBLE
        }
    }

    val listener = object : ViewHolder.OnClickListener {
        // Forwards the autoplay toggle from the list row to the service.
        override fun onRecommandMode(isMode: Boolean) {
            mQueueService?.recommandMode = isMode
        }

        override fun onItemClick(position: Int) {
            mAdapter?.let {
                when (it.mState) {
                    // In PLAYLIST and DELETE a tap flips that row's selection flag and redraws
                    // only that row.
                    STATE.PLAYLIST, STATE.DELETE -> {
                        if (it.mIsSelectArr?.get(position)!!) {
                            it.mIsSelectArr!![position] = false
                        } else {
                            it.mIsSelectArr!![position] = true
                        }
                        it.notifyItemChanged(position)
                    }
                    STATE.MODIFY -> {
                        return
                    }
                    else -> {
                        // Rows below mArr.size are queue tracks and play from that index in the
                        // shown mode; the row at mArr.size is skipped.
                        if (it.mArr.size > position) {
                            mQueueService?.playModeStart(mQueueMode, position)
                        } else {
                            if (it.mArr.size != position) {
                                // Recommendation rows start one past the queue, e.g. with 5 queue
                                // tracks, row 7 maps to recommendation index 1.
                                val idx = position - (it.mArr.size + 1)
                                if (it.mRecommandArr.size > idx) {
                                    mQueueService?.setRecommandPlay(idx)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Swaps the original indices of the two rows, e.g. [0, 1, 2] with a move from 0 to 1
        // becomes [1, 0, 2]; the entries stay a permutation of 0..n-1.
        override fun onItemMove(fromPos: Int, targetPos: Int) {
            val fromValue = mIntArr?.get(fromPos)!!
            val targetValue = mIntArr?.get(targetPos)!!
            mIntArr?.set(fromPos, targetValue)
            mIntArr?.set(targetPos, fromValue)
        }
    }

    /**
     * Handles the select-all toggle, the three edit buttons, and confirm and cancel.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Flips select-all and applies the new value to every row through the adapter.
            R.id.rl_all_select -> {
                (!mRlAllSelect.isSelected).let {
                    mRlAllSelect.isSelected = it
                    mAdapter?.setAllSelect(it)
                }
            }

            // PLAYLIST and DELETE both show the select-all control; move does not.
            R.id.iv_playlist_add -> {
                showSubMenu(false)
                mRlAllSelect.visibility = View.VISIBLE
                mAdapter?.setCurrentState(STATE.PLAYLIST)
            }

            R.id.iv_delete -> {
                showSubMenu(false)
                mRlAllSelect.visibility = View.VISIBLE
                mAdapter?.setCurrentState(STATE.DELETE)
            }

            R.id.iv_move -> {
                // Sorting a permutation of 0..n-1 resets it to identity, so each move session
                // starts from the current on-screen order.
                mIntArr?.sort()
                showSubMenu(false)
                mAdapter?.setCurrentState(STATE.MODIFY)
                mItemTouchHelper?.attachToRecyclerView(mRvQueueList)
            }

            // Confirm acts by the adapter's current state; with nothing selected or nothing moved
            // it just returns to NORMAL.
            R.id.iv_queue_confirm -> {
                when (mAdapter?.mState) {
                    STATE.PLAYLIST -> {
                        mAdapter?.let {
                            // Collects the selected tracks by index and opens the playlist screen
                            // with them and the shown mode.
                            if (it.isItemSelected) {
                                val playlistArray = it.selectIndexArr?.toIntArray()
                                val saveTracks = ArrayList<RoseTrackItem>()
                                playlistArray?.forEach { idx ->
                                    saveTracks.add(it.mArr[idx]!!)
                                }
                                mContext?.let { context ->
                                    Util.gotoPlaylist(context, mQueueMode, saveTracks)
                                }
                                showSubMenu(true)
                                mAdapter?.setCurrentState(STATE.NORMAL)
                            } else {
                                showSubMenu(true)
                                mAdapter?.setCurrentState(STATE.NORMAL)
                            }
                        }
                    }

                    STATE.DELETE -> {
                        // Deletion waits for the dialog; the menu and state are not reset on this
                        // path and stay as they are until updateQueue runs, which resets both.
                        if (mAdapter!!.isItemSelected) {
                            CustomBaseDialog(
                                this,
                                CustomBaseDialog.TYPE.TYPE_QUEUE_DELETE
                            ).apply {
                                setListener(object : CustomBaseDialog.OnClickListener {
                                    override fun onClick() {
                                        // selected array
                                        val deletePlayArr = mAdapter?.selectIndexArr!!.toIntArray()
                                        mQueueService?.deleteQueue(mQueueMode, deletePlayArr)
                                    }
                                })
                            }.show()
                        } else {
                            showSubMenu(true)
                            mAdapter?.setCurrentState(STATE.NORMAL)
                        }
                    }

                    STATE.MODIFY -> {
                        // Compares the loaded list with the adapter's current list; if dragging
                        // changed the order, the dialog asks before the permutation is sent.
                        if (mTempArr != mAdapter?.mArr) {
                            CustomBaseDialog(
                                this,
                                CustomBaseDialog.TYPE.TYPE_QUEUE_MODIFY
                            ).apply {
                                setListener(object : CustomBaseDialog.OnClickListener {
                                    override fun onClick() {
                                        // Sends the row-to-original-index permutation built by
                                        // onItemMove for the shown mode.
                                        mQueueService?.modifyQueue(mQueueMode, mIntArr, mIntArr)
                                    }
                                })
                            }.show()
                        } else {
                            showSubMenu(true)
                            mAdapter?.setCurrentState(STATE.NORMAL)
                        }
                    }

                    else -> {}
                }
            }

            R.id.iv_queue_cancel -> {
                // Cancelling a move puts the loaded order back into the adapter, undoing the drags
                // on screen; mIntArr is reset by the sort on the next move.
                if (mAdapter?.mState == STATE.MODIFY) {
                    mAdapter?.mArr?.clear()
                    mAdapter?.mArr?.addAll(mTempArr)
                    mAdapter?.notifyDataSetChanged()
                }
                showSubMenu(true)
                mAdapter?.setCurrentState(STATE.NORMAL)
            }
        }
    }

    /**
     * Overrides the base class hook with no action.
     */
    override fun goHomeDestory() {
    }
}
