/*
 * Keeps the playback queue of a QueueService and reports played tracks to remote services. Tracks
 * sit in the manager's slot table mArrMap, which is capped at QUEUE_LIMIT_CNT slots. The TOTAL
 * player's queueIndex lists slot numbers in play order, each service player (keyed by PLAY_TAG)
 * holds its subset of those slots, and the shuffleIndex lists hold shuffled copies.
 * setOpenPlaylist is the main entry: it trims old entries through checkQueueCal, fills slots,
 * picks the new position, then either starts playback or reschedules the preload of the next
 * track, while saving, broadcasts and retries run as debounced messages on mHandler.
 * addRecentTrack chains album and playlist checks into one track-play report and continues with
 * null ids when a check fails.
 */
package com.renmeren.rosequeue

import android.content.Context
import android.content.Intent
import android.os.DeadObjectException
import android.os.Handler
import android.os.Message
import android.widget.Toast

import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.rosequeue.async.RecentArtistAddAsyncTask
import com.renmeren.rosequeue.cache.MusicCacheManager
import com.renmeren.rosequeue.common.RoseFileUploaderSocketManager
import com.renmeren.rosequeue.data.CurrentPlayerItem
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RosePlaylistItem
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.YouTubeVideo
import com.renmeren.rosequeue.data.bugs.BugsTrackData
import com.renmeren.rosequeue.data.concerthall.WebStreamTrackItem
import com.renmeren.rosequeue.data.kugou.KugouSongItem
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberAlbumItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentCheckResponseData
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecntCheckItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTracksItem
import com.renmeren.rosequeue.network.rosemember.RoseRealTypeInfo
import com.renmeren.rosequeue.network.tube.RoseTubePlayHistData
import com.renmeren.rosequeue.network.tube.TubeAPI
import com.renmeren.rosequeue.network.tube.TubeServiceGenerator
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.service.QueueService.ModePlayer
import com.renmeren.rosequeue.service.QueueService.QueueManager
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util

import java.io.File
import java.util.Collections

import retrofit2.Response

/**
 * Several methods, and the handler on every message, cast the constructor's Context to
 * QueueService, so it must be a QueueService or those calls throw ClassCastException.
 */
class IndexManager(val context: Context) {
    val TAG = "IndexManager"
    /**
     * Message codes handled by mHandler; onSendMessageDelayed debounces per code, so each value
     * must stay distinct.
     */
    val SAVE_QUEUE = 1
    val NEXT_URL_ADD = 2
    val NEXT_URL_DELETE = 3
    val RETRY_CALLBACK = 4
    val REBIND_CALLBACK = 5
    val SAVE_QUEUE_CURRENT = 6
    val QUEUE_MODIFY_UPDATE = 7
    val RC_UPDATE = 8
    val RETRY_RECOMMAND_CALLBACK = 9
    val RECENT_TRACK_ADD = 10
    /**
     * Upper bound on filled slots and on TOTAL's length: setOpenPlaylist stops adding at this
     * size, checkQueueCal trims the oldest entries beyond it, and the free-slot scans only search
     * slots below it.
     */
    val QUEUE_LIMIT_CNT = 3000
    private var mFileUploaderSocketMm: RoseFileUploaderSocketManager? = null
    /**
     * Counts consecutive DeadObjectException failures while setOpenPlaylist removes a stale next
     * source; it is reset to 0 after a call that does not throw, and a rebind is only attempted
     * while it is below 3.
     */
    var failCnt = 0
    var mNetworkRequesting = false
    //------------------------------------------------------------------------------------
    //Handler
    //------------------------------------------------------------------------------------
    var mHandler: Handler = object : Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that creates this
        // IndexManager, so every case below runs on that thread in arrival order; the QueueManager
        // is read again from the service for each message.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val mManager: QueueManager = (context as QueueService).manager
            when (msg.what) {
                // Persists the current mode and its mPosition: one stored file in the directory
                // (the first that listFiles returns) is deleted before Util.saveQueueCurrent
                // writes the new state, then the play-state broadcast is scheduled one second
                // later.
                SAVE_QUEUE_CURRENT -> if (context != null) {
                    val dir = File(Util.QUEUE_CURRENT_DATA_PATH)
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                    if (dir.isDirectory()
                        && dir.exists() && dir.listFiles().size > 0
                    ) {
                        dir.listFiles()[0].delete()
                    }
                    val modePlayer = mManager.getModePlayer(mManager.currentMode)
                    if (modePlayer != null) {
                        val item = CurrentPlayerItem(modePlayer.mode, modePlayer.mPosition)
                        Util.saveQueueCurrent(item)
                    }
                    onSendMessageDelayed(RC_UPDATE, 1000)
                }
                // Persists the whole queue as items in TOTAL order (getTotalArr skips empty
                // slots), refreshes recommended content, schedules the play-state broadcast and
                // runs the cache check; setOpenPlaylist schedules this 100 ms after each change,
                // so a burst of changes collapses into one save.
                SAVE_QUEUE -> if (context != null) {
                    val dir = File(Util.QUEUE_DATA_PATH)
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                    if (dir.isDirectory()
                        && dir.exists() && dir.listFiles().size > 0
                    ) {
                        dir.listFiles()[0].delete()
                    }
                    Util.saveQueueData(getTotalArr(mManager))
                    mManager.onRecommandContent()
                    onSendMessageDelayed(RC_UPDATE, 1000)
                    MusicCacheManager.getInstance(context).cacheCheckHandler(context)
                }
                // Preloads the track after the current one into its service player; skipped in
                // shuffle mode, since onPlayerTrackItem walks queueIndex, which is not the
                // shuffled order.
                NEXT_URL_ADD -> {
                    if (mManager.mShuffleMode == QueueService.SHUFFLE_NORMAL) return
                    // With REPEAT_CURRENT the offset is 0, so the preloaded source is the current
                    // track again; otherwise it is the following entry.
                    val value = if (mManager.mRepeatMode == QueueService.REPEAT_CURRENT) 0 else 1
                    val nextPlayer = onNexPlayer(mManager)
                    if (nextPlayer != null) {
                        // Example: five entries, mPosition 4 and offset 1 give 5 >= 5, the end of
                        // the queue. REPEAT_NONE stops here; other repeat modes go on and
                        // onPlayerTrackItem wraps to entry 0, unless recommend mode is on.
                        if (nextPlayer.mPosition + value >= nextPlayer.queueIndex.size) {
                            when (mManager.mRepeatMode) {
                                QueueService.REPEAT_NONE -> {
                                    Logs.d(
                                        TAG, "Last Song NEXT_URL Add Fail : mRepeatMode")
                                    return
                                }
                                else -> if (mManager.mRecommandMode) {
                                    Logs.d(
                                        TAG, "Last Song NEXT_URL Add return : mRecommandMode")
                                    return
                                }
                            }
                        }
                    } else {
                        return
                    }
                    val nextTrackItem = onPlayerTrackItem(nextPlayer, value)
                    if (nextTrackItem != null) {
                        // Preloads only when the track's app passes Util.isInstallCheck, the tag
                        // is not YOUTUBE, and the track belongs to the service that is playing now
                        // (currentTrackMode), so a next source is never handed to a different
                        // service's player.
                        if (Util.isInstallCheck(
                                context, nextTrackItem.PLAY_TAG.toString()
                            ) && isNextAddPlayTag(nextTrackItem.PLAY_TAG) && mManager.currentTrackMode == nextTrackItem.PLAY_TAG.toString()
                        ) {
                            Logs.d(
                                TAG, "NEXT_URL : " + nextTrackItem.PLAY_TAG +
                                        ", position " + (nextPlayer.mPosition + value)
                            )
                            val nextCallback = onModePlayerCallback(
                                (context as QueueService).manager, nextPlayer, nextTrackItem
                            )
                            nextCallback?.setNextAddSource(nextTrackItem.track, true)
                        }
                    }
                }
                // Asks the playing service's callback to drop its preloaded next source; the
                // callback is chosen from the current track's PLAY_TAG, not from the next track's.
                NEXT_URL_DELETE -> {
                    val nextPlayer = onNexPlayer(mManager)
                    if (nextPlayer != null) {
                        val currentTrackItem = mManager.currentTrackItem
                        if (currentTrackItem != null) {
                            if (Util.isInstallCheck(
                                    context, currentTrackItem.PLAY_TAG.toString()
                                )
                            ) {
                                Logs.d(
                                    TAG, "ADD ROSE QUEUE DELETE : " + currentTrackItem.PLAY_TAG +
                                            ", position " + (nextPlayer.mPosition + 1)
                                )
                                val nextCallback = onModePlayerCallback(
                                    (context as QueueService).manager, nextPlayer, currentTrackItem
                                )
                                nextCallback?.setNextSourceRemove()
                            }
                        }
                    }
                }
                // Restarts playback of the slot the service records as current (currnetMapIndex)
                // on its current player; setOpenPlaylist schedules this two seconds after a rebind
                // broadcast.
                RETRY_CALLBACK -> {
                    val currentPlayer = (context as QueueService).currentPlayer
                    if (currentPlayer != null) {
                        val queueTrackItem = onModeRoseTrackItem((context as QueueService).currnetMapIndex)
                        if (queueTrackItem != null) {
                            (context as QueueService).onQueuePlayStart(
                                currentPlayer, queueTrackItem)
                        }
                    }
                }
                // Tells listeners the queue mode changed; setOpenPlaylist sends the same broadcast
                // when it switches to TOTAL.
                REBIND_CALLBACK -> {
                    (context as QueueService).sendBroadcast(
                        Intent().setAction("queue.mode.change")
                    )
                }
                // On a queue-modified message, the stale preloaded source is removed at once and a
                // new one is added two seconds later, so the add sees the edited queue; repeated
                // messages leave only one pending delete and one pending add.
                QUEUE_MODIFY_UPDATE -> {
                    Toast.makeText(context as QueueService, R.string.Queue_modyfy_update, Toast.LENGTH_SHORT).show()
                    (context as QueueService).sendBroadcast(
                        Intent().setAction("queue.modify.change")
                    )
                    onSendMessageDelayed(NEXT_URL_DELETE, 0)
                    onSendMessageDelayed(NEXT_URL_ADD, 2000)
                }
                // Broadcasts the queue play action; SAVE_QUEUE and SAVE_QUEUE_CURRENT both
                // schedule this, and the debounce merges their requests into one broadcast.
                RC_UPDATE -> context.sendBroadcast(
                    Intent().setAction("com.renmeren.common.ACTION_ROSE_QUEUE_PLAY")
                )
                RETRY_RECOMMAND_CALLBACK -> mManager.onRecommandContent()
                // Reports the current track's artist and then the track itself; both return early
                // when there is no current track or the login state is false.
                RECENT_TRACK_ADD -> {
                    addRecentArtist(mManager)
                    addRecentTrack(mManager)
                }
            }
        }
    }

    // type: 12 = clear and replace, 13 = append at end, 15 = add after current, 16 = insert in order after current
    fun setOpenPlaylist(mManager: QueueManager, playTag: String?, arr: List<RoseTrackItem>, value: Int, type: Int) {
        // Rebuilds or extends the queue from arr and decides what plays next; nothing happens when
        // playTag is null or empty. The order matters: the old preloaded next source is removed
        // first, then trimming and slot filling, then the position, and only then playback or
        // preload, saving and broadcasts.
        Logs.d(TAG, "setTotalPlaylist size : " + arr.size + ", type : " + type)
        if (!playTag.isNullOrEmpty()) {
            var total_cnt: Int
            var pos = 0
            // total_cnt is the queue length after the add if nothing were dropped: arr.size plus
            // TOTAL's current length, e.g. 10 new items over 2995 queued give 3005, which tells
            // checkQueueCal to trim 5.
            total_cnt = arr.size
            val player = mManager.modeHash["TOTAL"]
            if (player != null && player.queueIndex.size != 0) {
                val nextPlayer = onNexPlayer(mManager)
                if (nextPlayer != null) {

                    // A negative position is reset to 0 so the next-entry lookup below stays in
                    // range.
                    if (nextPlayer.mPosition < 0) {
                        nextPlayer.mPosition = 0
                        Logs.d(TAG, "next player : " + nextPlayer.mode + " / position error 0 reset")
                    }
                    Logs.d(TAG, "next player : " + nextPlayer.mode + ",position " + nextPlayer.mPosition + 1)
                    // Slot of the entry after the current one; past the end it falls back to slot
                    // 0, and that slot's item is treated as the old next source.
                    val nextPlayPos: Int = if (nextPlayer.queueIndex.size > nextPlayer.mPosition + 1) {
                        nextPlayer.queueIndex[nextPlayer.mPosition + 1]
                    } else {
                        //Old Next Url Delete Position
                        0
                    }

                    //Old NextUrl Remove
                    val nextRoseTrackItem = onModeRoseTrackItem(nextPlayPos)
                    // The preloaded next source is removed before the queue changes, since the
                    // following entry may differ afterwards; NEXT_URL_ADD later preloads the new
                    // one.
                    if (nextRoseTrackItem != null) {
                        Logs.d(TAG, "setOpenPlaylist pre add Url remove : " + nextRoseTrackItem.PLAY_TAG)
                        // A DeadObjectException means the service player's remote callback is
                        // gone: on the first and second consecutive failure a rebind broadcast
                        // suffixed with the track's PLAY_TAG is sent and RETRY_CALLBACK follows
                        // two seconds later; from the third on nothing is retried.
                        try {
                            val playerCallback = onModePlayerCallback(
                                mManager, nextPlayer, nextRoseTrackItem
                            )
                            playerCallback?.setNextSourceRemove()
                            failCnt = 0
                        } catch (e1: DeadObjectException) {
                            Logs.d(
                                TAG, "setOpenPlaylist " +
                                        nextPlayer.mode + ", play TAG  : " + nextRoseTrackItem.PLAY_TAG + ", callback null"
                            )
                            failCnt++
                            if (failCnt < 3) {
                                (context as QueueService).sendBroadcast(
                                    Intent()
                                        .setAction("com.renmeren.common.QUEUE_SERVICE_REBIND." + nextRoseTrackItem.PLAY_TAG)
                                )
                                onSendMessageDelayed(RETRY_CALLBACK, 2000)
                            }
                        }
                    }
                }
                total_cnt += player.queueIndex.size
            }
            val currentModePlayer = mManager.getModePlayer(mManager.currentMode)
            var current_pos = 0
            // current_pos is the playing entry's index inside TOTAL, found by its slot number
            // (from shuffleIndex in shuffle mode, else from queueIndex); for type 15 it is TOTAL's
            // last index instead. It stays 0 when the current player is empty or its position is
            // out of range.
            if (currentModePlayer != null
                && currentModePlayer.queueIndex.size != 0
                && currentModePlayer.queueIndex.size > currentModePlayer.mPosition
                && currentModePlayer.mPosition >= 0
            ) {
                val dbPos = mManager.getModePlayer("TOTAL")
                current_pos =
                    if (dbPos == null) {
                        0
                    } else if (type == 15) {
                        // indexOf of the last element is size - 1 while TOTAL's slot numbers are
                        // distinct, e.g. 10 entries give 9.
                        dbPos.queueIndex.indexOf(dbPos.queueIndex[dbPos.queueIndex.size - 1])
                    } else {
                        if (mManager.mShuffleMode == QueueService.SHUFFLE_NORMAL) {
                            dbPos.queueIndex.indexOf(currentModePlayer.shuffleIndex[currentModePlayer.mPosition])
                        } else {
                            dbPos.queueIndex.indexOf(currentModePlayer.queueIndex[currentModePlayer.mPosition])
                        }
                    }
                Logs.d(TAG, "[$TAG] currentQueue = " + mManager.currentMode + " / position = " + currentModePlayer.mPosition + " / total position = " + current_pos)
            }
            var cnt = 0
            var isCurrentPlay = true
            // Type 12: every player is emptied and set to position 0, arr is cut to its first
            // QUEUE_LIMIT_CNT items and refilled from slot 0; cnt stays 0 and isCurrentPlay stays
            // true, so the first entry of the new queue starts playing.
            if (type == 12) {
                for ((_, value1) in mManager.modeHash) {
                    value1.queueIndex.clear()
                    value1.mPosition = 0
                }
                var newList: List<RoseTrackItem>?
                newList = arr
                if (newList.size > QUEUE_LIMIT_CNT) newList =
                    newList.subList(0, QUEUE_LIMIT_CNT)
                setMapClear(mManager)
                setMapMultiAdd(mManager, newList)
                pos = -1
            } else {
                // For the adding types, playback restarts only when TOTAL was empty beforehand
                // (type 15 forces it below); pos keeps the playing slot number so the old track's
                // position can be found again after the insert, or -1 when nothing is playing.
                isCurrentPlay = getTotalArr(mManager).size == 0
                val indexArr = ArrayList<Int>()
                val currentPlayer = mManager.getModePlayer(
                    mManager.currentMode
                )
                if (currentPlayer != null) {
                    if (currentPlayer.queueIndex.size != 0) {
                        // A position past the end is clamped to the last entry before its slot is
                        // read.
                        if (currentPlayer.mPosition >= currentPlayer.queueIndex.size) {
                            currentPlayer.mPosition = currentPlayer.queueIndex.size - 1
                        }
                        pos = if (mManager.mShuffleMode == QueueService.SHUFFLE_NORMAL) {
                            currentPlayer.shuffleIndex[currentPlayer.mPosition]
                        } else {
                            currentPlayer.queueIndex[currentPlayer.mPosition]
                        }
                    } else {
                        pos = -1
                    }
                } else {
                    pos = -1
                }
                // Type 13 appends at the end; cnt is the playing entry's index after trimming,
                // which becomes the position when playback restarts.
                if (type == 13) {
                    Logs.d(TAG, "[$TAG] setOpenPlaylist last add")
                    cnt = checkQueueCal(mManager, type, current_pos, total_cnt)
                    for (item in arr) {
                        val modePlayer = mManager.getModePlayer("TOTAL")
                        val total_size = modePlayer?.queueIndex?.size ?: 0

                        // TOTAL's size is read again for every item, so adding stops as soon as
                        // the queue holds QUEUE_LIMIT_CNT entries and the rest of arr is dropped.
                        if (total_size >= QUEUE_LIMIT_CNT) {
                            break
                        }
                        indexArr.add(
                            setMapSingleAdd(
                                mManager, item
                            )
                        )
                    }
                } else if (type == 15) {
                    // Type 15 appends the items and plays the first of them. Example: 10 queued,
                    // current_pos is 9, nothing trimmed, so cnt becomes 10; with an empty queue
                    // cnt becomes -1 and then 0.
                    cnt = checkQueueCal(mManager, type, current_pos, total_cnt)
                    cnt = if (getTotalArr(mManager).size < 1) -1 else cnt
                    cnt++
                    for (item in arr) {
                        val modePlayer = mManager.getModePlayer("TOTAL")
                        val total_size = modePlayer?.queueIndex?.size ?: 0

                        if (total_size >= QUEUE_LIMIT_CNT) {
                            break
                        }
                        indexArr.add(
                            setMapSingleAdd(
                                mManager, item
                            )
                        )
                    }

                    // 현재 재생 다음에 추가
                    if (type == 15) {
                        isCurrentPlay = true
                    }
                } else if (type == 16) {
                    // Type 16 inserts the items, in order, right after the playing entry: with the
                    // current entry at index 3 and arr [a, b], a lands at 4 and b at 5; with an
                    // empty queue addPos starts at 0. Playback restarts only if the queue was
                    // empty.
                    Logs.d(TAG, "[$TAG] setOpenPlaylist next add")
                    cnt = checkQueueCal(mManager, type, current_pos, total_cnt)
                    cnt = if (getTotalArr(mManager).size < 1) -1 else cnt
                    var addPos = cnt + 1
                    for (item in arr) {
                        val modePlayer = mManager.getModePlayer("TOTAL")
                        val total_size = modePlayer?.queueIndex?.size ?: 0
                        if (total_size >= QUEUE_LIMIT_CNT) {
                            break
                        }
                        Logs.d(TAG, "[$TAG] setOpenPlaylist add postion = $addPos")
                        indexArr.add(setMapSingleAdd(mManager, item, addPos))
                        addPos++
                    }
                } else {
                    // Any other type appends at the end like type 15, with cnt at the entry after
                    // the current one, but the current track keeps playing unless the queue was
                    // empty.
                    cnt = checkQueueCal(mManager, type, current_pos, total_cnt)
                    cnt = if (getTotalArr(mManager).size < 1) -1 else cnt
                    cnt++
                    for (item in arr) {
                        val modePlayer = mManager.getModePlayer("TOTAL")
                        val total_size = modePlayer?.queueIndex?.size ?: 0

                        if (total_size >= QUEUE_LIMIT_CNT) {
                            break
                        }
                        indexArr.add(
                            setMapSingleAdd(
                                mManager, item
                            )
                        )
                    }

                    // 현재 재생 다음에 추가
                    if (type == 15) {
                        isCurrentPlay = true
                    }
                }
                // In shuffle mode the new slots are shuffled among themselves and added to the
                // shuffle lists: right after the playing slot for type 15, at the end otherwise.
                if (mManager.mShuffleMode == QueueService.SHUFFLE_NORMAL) {
                    val mapPos: Int =
                        if (type == 15) {
                            pos
                        } else {
                            -1
                        }
                    Collections.shuffle(indexArr)
                    setShuffleIndexAdd(mManager, indexArr, mapPos)
                }
            }
            Logs.d(TAG, "[$TAG] setOpenPlaylist cnt = $cnt")

            //현재 재생확인
            if (mManager.currentMode != "TOTAL") {
                // While a single service's queue is active, it is kept only if playTag names that
                // mode or a single TOTAL_QUEUE item of that service was added; any other add
                // switches to TOTAL and broadcasts the mode change.
                val totalPlayer = mManager.getModePlayer("TOTAL")
                var mapIndex = 0
                val total_size = totalPlayer?.queueIndex?.size ?: 0
                // mapIndex is the slot at TOTAL index cnt, or 0 when cnt is out of range.
                if (totalPlayer != null && total_size > cnt && cnt >= 0) {
                    mapIndex = totalPlayer.queueIndex[cnt]
                }
                val isEqualMode = mManager.currentMode == playTag
                // && binds tighter than ||, so this reads (TOTAL_QUEUE and one item and its tag
                // equals the current mode) or playTag equals the current mode.
                if (playTag == "TOTAL_QUEUE" && arr.size == 1
                        && arr[0].PLAY_TAG.toString() == mManager.currentMode
                        || isEqualMode) {
                    val modePlayer = mManager.getModePlayer(mManager.currentMode)
                    if (modePlayer != null) {
                        //position 변경
                        if (isCurrentPlay) {
                            // Converts TOTAL's entry at cnt into a position in this mode's own
                            // list; indexOf gives -1 when the slot is not there, which
                            // onPlayerItemStart then resets to 0.
                            modePlayer.mPosition = modePlayer.queueIndex.indexOf(mapIndex)
                            Logs.d(TAG, "mPosition 5 = " + modePlayer.mPosition)
                        } else {
                            setPlayerPosition(mManager, pos)
                        }
                    }
                } else {
                    // currentMode is switched before the position is set, so setPlayerPosition
                    // below works on the TOTAL player and finds the old track's slot inside TOTAL.
                    mManager.currentMode = "TOTAL"
                    val modePlayer = mManager.getModePlayer("TOTAL")
                    if (modePlayer != null) {
                        //position 변경
                        if (isCurrentPlay) {
                            modePlayer.mPosition = cnt
                            Logs.d(TAG, "mPosition 6 = " + modePlayer.mPosition)
                        } else {
                            setPlayerPosition(mManager, pos)
                        }
                    }
                    (context as QueueService).sendBroadcast(
                        Intent().setAction("queue.mode.change")
                    )
                }
            } else {
                //인덱스 변경
                if (isCurrentPlay) {
                    // Already in TOTAL: cnt becomes the position directly (negatives clamped to
                    // 0), otherwise the old slot is looked up again.
                    onPlayerIndexChange(mManager, mManager.currentMode, cnt)
                } else {
                    setPlayerPosition(mManager, pos)
                }
            }
            // A restart plays the chosen entry with isQueueChange set, so in shuffle mode the list
            // position is turned into a shuffle position; otherwise only the next-source preload
            // is redone two seconds later, since the entry after the current one may have changed.
            if (isCurrentPlay) {
                onPlayerItemStart(mManager, mManager.currentMode, true)
            } else {
                onRemoveMessages(NEXT_URL_ADD)
                onSendMessageDelayed(NEXT_URL_ADD, 2000)
            }
            // Saving and both broadcasts follow every change; the 100 ms delays are debounced per
            // message code, so back-to-back calls save once.
            onSendMessageDelayed(SAVE_QUEUE, 100)
            context.sendBroadcast(
                Intent().setAction("queue.index.change")
            )
            onSendMessageDelayed(SAVE_QUEUE_CURRENT, 100)
            Logs.d(TAG, "setTotalPlaylist list change")
        }
    }

    /**
     * Drops the oldest TOTAL entries until total_cnt would fit QUEUE_LIMIT_CNT and returns
     * current_pos moved back by one per removal, never below 0; the playing item is kept unless
     * type is 15. Example: type 15 with 3000 queued and 5 added removes 5 from the front, and
     * current_pos 2999 becomes 2994, still the last index. Nothing changes when total_cnt is
     * within the limit.
     */
    private fun checkQueueCal(mManager: QueueManager, type: Int, current_pos: Int, total_cnt: Int): Int {
        var current_pos = current_pos
        if (total_cnt > QUEUE_LIMIT_CNT) {
            var limit_cal = total_cnt - QUEUE_LIMIT_CNT
            val queue = getTotalArr(mManager)

            //현재 재생
            val totalModePlayer = mManager.getModePlayer("TOTAL")
            var curSavePlay: RoseTrackItem? = null
            // The item at current_pos is remembered so the loop can recognise it with == (equals)
            // and keep it.
            if (totalModePlayer != null && totalModePlayer.queueIndex.size > current_pos) {
                val item = mManager.mArrMap[totalModePlayer.queueIndex[current_pos]]
                if (item != null) curSavePlay = item
            }

            Logs.d(TAG, "[$TAG] checkQueueCal currentMode = " + mManager.currentMode + " / pos = " + current_pos)
            val modePlayer = mManager.getModePlayer("TOTAL")
            if (modePlayer != null) {
                // Slot numbers are copied first because removeQueueIndex changes TOTAL's
                // queueIndex while this loop is still walking it by index.
                val arrMapList = ArrayList<Int>()
                arrMapList.addAll(modePlayer.queueIndex)
                var i = 0
                val size = queue.size
                while (i < size) {
                    if (limit_cal > 0) {
                        if (type != 15 && curSavePlay == queue[i]) {
                            Logs.d(TAG, "[$TAG] checkQueueCal curPlay")
                            i++
                            continue
                        }
                        val mapIndex = arrMapList[i]
                        Logs.d(TAG, "[$TAG] checkQueueCal index = $i / mapIndex = $mapIndex")
                        removeQueueIndex(mManager, mapIndex)
                        current_pos--
                        current_pos = if (current_pos < 0) 0 else current_pos
                        limit_cal--
                    }
                    i++
                }
            }
        }
        return current_pos
    }

    /**
     * Empties one slot and removes that slot number, by value rather than by position, from every
     * player's queue and shuffle list, each under a lock on that list.
     */
    fun removeQueueIndex(pModeManager: QueueManager, mapIndex: Int) {
        Logs.d(TAG, "[$TAG] removeQueueIndex mapIndex = $mapIndex")
        pModeManager.mArrMap.set(mapIndex, null)
        for ((_, value) in pModeManager.modeHash) {
            synchronized(value.queueIndex) { value.queueIndex.remove(Integer.valueOf(mapIndex)) }
            synchronized(value.shuffleIndex) {
                value.shuffleIndex.remove(Integer.valueOf(
                    mapIndex))
            }
        }
    }

    /**
     * Returns the items in TOTAL order, skipping entries whose slot is empty, so the result can be
     * shorter than TOTAL; a missing TOTAL player gives an empty list. The bound is checked again
     * each step in case the list shrinks during the walk.
     */
    private fun getTotalArr(pModeManager: QueueManager): ArrayList<RoseTrackItem> {
        val queue = ArrayList<RoseTrackItem>()
        val player = pModeManager.getModePlayer("TOTAL")
        if (player != null) {
            Logs.d(TAG, "getTotalArr() : player.queueIndex.size = " + player.queueIndex.size)
            if (player.queueIndex.size < 1) {
                return queue
            }
            var i = 0
            val size = player.queueIndex.size
            while (i < size) {
                if (i < player.queueIndex.size) {
                    val position = player.queueIndex[i]
                    if (position != null) {
                        val item = pModeManager.mArrMap[position]
                        if (item != null) {
                            queue.add(item)
                            i++
                            continue
                        }
                    }
                    Logs.d(TAG, "getTotalArr() : player.queueIndex[index]  null ")
                }
                i++
            }
        }
        return queue
    }

    /**
     * Cancels pending messages with this code without sending a new one.
     */
    fun onRemoveMessages(command: Int) {
        mHandler.removeMessages(command)
    }

    /**
     * Debounces: a pending message with the same code is cancelled first, so calling this again
     * within the delay postpones the single delivery instead of queueing a second one.
     */
    fun onSendMessageDelayed(command: Int, delayMillis: Long) {
        mHandler.removeMessages(command)
        mHandler.sendEmptyMessageDelayed(command, delayMillis)
    }

    /**
     * Starts the entry at mPosition of the given mode's player through
     * QueueService.onQueuePlayStart; an empty player or a position past the end does nothing. With
     * isQueueChange, mPosition is read as a queueIndex position and, in shuffle mode, rewritten as
     * the slot's shuffleIndex position; without it, mPosition is already a shuffle position in
     * shuffle mode. At position == size with no shuffle and no repeat, only a YOUTUBE current mode
     * reports completion to its callback.
     */
    fun onPlayerItemStart(mManager: QueueManager, mode: String = mManager.currentMode, isQueueChange: Boolean = false) {
        // mPosition => 현재 플레이되는 포지션
        val modePlayer = mManager.getModePlayer(mode)
        if (modePlayer != null) {
            if (modePlayer.queueIndex.size < 1) {
                return
            }
            if (modePlayer.mPosition < 0) {
                modePlayer.mPosition = 0
                Logs.d(TAG, "onPlayerItemStart position error reset")
            }
            var queueIndex: Int

            // 셔플 없음, 반복 재생 None 일때 큐의 끝에 도달했을때
            if (mManager.mShuffleMode == QueueService.SHUFFLE_NONE && mManager.mRepeatMode == QueueService.REPEAT_NONE && modePlayer.queueIndex.size == modePlayer.mPosition) {
                if (mManager.currentMode == "YOUTUBE") {
                    val modePlayer = mManager.getModePlayer(mManager.currentMode)
                    if (modePlayer != null) {
                        val currentPos = modePlayer.mPosition
                        modePlayer.mPosition = currentPos - 1
                        modePlayer.mPosition = currentPos
                        val callback = modePlayer.callback
                        callback?.onQueueCompletion(modePlayer.mode)
                        Logs.d(TAG, "mPosition 1 = " + modePlayer.mPosition)
                        Logs.d(TAG, "onPlayerItemStart onQueueCompletion")
                    }
                } else {
                    Logs.d(TAG, "onPlayerItemStart Shuffle none and repeat none")
                }
                return
            }
            if (modePlayer.mPosition < modePlayer.queueIndex.size) {
                // 전체(QUEUE_TOTAL, 리스트) 큐에서 현재 포지션 값
                queueIndex = modePlayer.queueIndex[modePlayer.mPosition]
            } else return
            if (mManager.mShuffleMode == QueueService.SHUFFLE_NORMAL) {
                // 전체(QUEUE_TOTAL, 리스트) 큐안에서 포지션값
                if (isQueueChange) {
                    modePlayer.mPosition = modePlayer.shuffleIndex.indexOf(queueIndex)
                    Logs.d(TAG, "mPosition 2 = " + modePlayer.mPosition)
                } else {
                    queueIndex = (modePlayer.shuffleIndex)[modePlayer.mPosition]
                }
            }
            val item = mManager.mArrMap[queueIndex]
            if (item != null) {
                Logs.d(TAG, "onPlayerItemStart mode:" + mode + ",position:" + modePlayer.mPosition)
                // When the foreground activity passes Util.currentPlayActivityCheck, getMoveInApp
                // is called on the scenario service with the track's PLAY_TAG, control and the
                // track before playback starts.
                val actName = Util.getRunActivityClassName(context)
                actName?.let {
                    Logs.d(TAG, "actName>>>>>> $it")
                    if (Util.currentPlayActivityCheck(it)) {
                        val mAppViewService = (context as QueueService).mScenarioService
                        mAppViewService?.getMoveInApp(item.PLAY_TAG.toString(),
                                "control", item.track)
                    }
                }
                (context as QueueService).onQueuePlayStart(modePlayer, item)
            }
        }
    }

    /**
     * Reports the current track as recently played, only for a logged-in user: YOUTUBE goes to the
     * member track-play report and the tube play history, MUSIC and APPLE_MUSIC are broadcast with
     * the track and any playlist, AMAZON_MUSIC is not reported, and every other tag starts the
     * album check chain.
     */
    fun addRecentTrack(pModeManager: QueueManager) {
        val item = pModeManager.currentTrackItem
        if (item == null || !RoseWareSharedProvider.isLoginState(
                context)) {
            return
        }
        if (item.PLAY_TAG == "YOUTUBE") {
            reqTrackPlay(item, null, null)
            requestTubePlayHist(item)
        } else if (item.PLAY_TAG == "MUSIC") {
            val intent = Intent()
            intent.action = "com.renmeren.common.ACTION_ROSE_MUSIC_RECENT_PLAY"
            intent.putExtra("Value", item.track)
            val playlistId = item.rosePlayListId
            if (playlistId != null) {
                intent.putExtra("playlistId", playlistId)
            }
            context.sendBroadcast(intent)
        } else if (item.PLAY_TAG == "APPLE_MUSIC") {
            val intent = Intent()
            intent.action = "com.renmeren.common.ACTION_ROSE_APPLE_MUSIC_RECENT_PLAY"
            intent.putExtra("Value", item.track)
            val playlist = item.playlist
            if (playlist != null) {
                intent.putExtra("playlist", playlist)
            }
            context.sendBroadcast(intent)
        } else if (item.PLAY_TAG == "AMAZON_MUSIC") {
        } else {
            requestAlbumCheck(item)
        }
    }

    /**
     * Sends the video id with the stored user id to the tube play-history endpoint when the track
     * converts to a YouTubeVideo with an id; the response and any failure are ignored.
     */
    private fun requestTubePlayHist(item: RoseTrackItem) {
        val ytItem = item.track
        val youTubeVideo = ytItem?.let { Util.setTransfromClass(it, YouTubeVideo::class.java) }
        if (youTubeVideo != null) {
            val videoId = youTubeVideo.id
            if (videoId != null) {
                val histData = RoseTubePlayHistData()
                histData.videoId = videoId
                histData.userId = RoseWareSharedProvider.getUserId(context)
                TubeServiceGenerator.request(TubeServiceGenerator.createService(TubeAPI.Client::class.java).requestSetPlayHist(histData), this.context,
                        TubeServiceGenerator.RequestEvent(object : TubeServiceGenerator.RequestEvent.onListener {
                            override fun onResponse(networkResponse: Response<*>?) {
                            }
                            override fun onFailure(pCall: retrofit2.Call<*>?, pThrowable: Throwable?) {
                            }
                        }))
            }
        }
    }

    /**
     * First step of the report chain: takes the album's client key and thumbnail from the
     * service-specific track data and, when a key is found, asks the member server for the album's
     * id. With a key from the attached rose playlist the chain goes on to requestPlaylistCheck,
     * otherwise straight to reqTrackPlay; tags without a branch or with missing album data skip
     * the album request, and a failed check passes null instead of the id.
     */
    private fun requestAlbumCheck(item: RoseTrackItem) {
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
        val headerMap = Util.getRoseMemberHeaderMap(context)
        val data = RoseMemberRecntCheckItem()
        data.type = item.PLAY_TAG.toString()
        var playlistInfo: RosePlaylistItem? = null
        // Parsed as (length ?: 0) > 0, because ?: binds tighter than >; a null or empty playlist
        // string leaves playlistInfo null.
        if (item.playlist != null && item.playlist?.length ?: 0 > 0) {
            playlistInfo = Util.setTransfromClass(item.playlist!!, RosePlaylistItem::class.java)
        }
        var albumThumbnail: String? = null
        var playlistInfoKey: String? = null
        when (item.PLAY_TAG) {
            "CONCERT_HALL" -> {
                val concert = item.track?.let { Util.setTransfromClass(it, WebStreamTrackItem::class.java) }
                if (concert?.album_id != null) {
                    data.clientKey = concert.album_id
                    albumThumbnail = concert.thumbnail
                }
            }
            "BUGS" -> {
                val bugsItem = item.track?.let { Util.setTransfromClass(it, BugsTrackData::class.java) }
                if (bugsItem?.album?.album_id != null && bugsItem.album?.album_id?.length ?: 0 > 0) {
                    data.clientKey = bugsItem.album?.album_id
                    albumThumbnail = bugsItem.album?.image?.normalSize
                }
            }
            "QOBUZ" -> {
                val qobuzItem = item.track?.let { Util.setTransfromClass(it, QobuzTrack::class.java) }
                if (qobuzItem?.album?.id != null && qobuzItem.album?.id?.length ?: 0 > 0) {
                    data.clientKey = qobuzItem.album?.id
                    albumThumbnail = qobuzItem.album?.image?.large
                }
            }
            "KUGOU" -> {
                val kugouItem = item.track?.let { Util.setTransfromClass(it, KugouSongItem::class.java) }
                if (kugouItem?.album_id != null) {
                    data.clientKey = kugouItem.album_id
                    albumThumbnail = kugouItem.album_img
                }
            }
            "TIDAL" -> {
                val tidalItem = item.track?.let { Util.setTransfromClass(it, TidalItems::class.java) }
                // Read as (id ?: 0) > 0, so a missing or zero Tidal album id means no album check.
                if (tidalItem?.album?.id != null && tidalItem.album?.id ?: 0 > 0) {
                    data.clientKey = tidalItem.album?.id.toString()
                    // The cover id's dashes become path separators, e.g. cover ab-cd gives
                    // images/ab/cd/320x320.jpg.
                    albumThumbnail = "https://resources.tidal.com/images/" + tidalItem.album?.cover?.replace("-", "/") + "/320x320.jpg"
                }
            }
        }
        // The playlist's client key comes from the nested playlist inside the attached
        // RosePlaylistItem.
        if (playlistInfo != null) {
            val playlist = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
            playlist?.let {
                playlistInfoKey = it.clientKey
            }
        }
        if (data.clientKey == null) {
            if (playlistInfoKey != null) {
                requestPlaylistCheck(item, playlistInfoKey, null)
            } else {
                reqTrackPlay(item, null, null)
            }
        } else {
            val checkData = RoseMemberRecentCheckData()
            checkData.album = data
            RoseMemberServiceGenerator.request(client.requestRecentCheck(headerMap, "album", checkData), this.context,
            RoseMemberServiceGenerator.RequestEvent(object : RoseMemberServiceGenerator.RequestEvent.onListener {
                override fun onResponse(networkResponse: Response<*>?) {
                    val responseData = networkResponse?.body() as RoseMemberRecentCheckResponseData?
                    if (playlistInfoKey != null) {
                        requestPlaylistCheck(item, playlistInfoKey, responseData?.id)
                    } else {
                        reqTrackPlay(item, responseData?.id, null)
                    }
                }
                override fun onTotalError(code: Int, message: String?) {
                    if (playlistInfoKey != null) {
                        requestPlaylistCheck(item, playlistInfoKey, null)
                    } else {
                        reqTrackPlay(item, null, null)
                    }
                }
            }))
        }
    }

    /**
     * Second step of the chain: asks the member server for the id of the playlist with this client
     * key, then sends the track-play report with both ids. A response without a body ends the
     * chain with no report; an error still reports, with a null playlist id.
     */
    fun requestPlaylistCheck(item: RoseTrackItem, playlistKey: String?, albumId: Int?) {
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
        val headerMap = Util.getRoseMemberHeaderMap(context)
        val data = RoseMemberRecntCheckItem()
        data.type = item.PLAY_TAG.toString()
        data.clientKey = playlistKey
        val requestData = RoseMemberRecentCheckData()
        requestData.playlist = data
        RoseMemberServiceGenerator.request(client.requestRecentCheck(headerMap, "playlist", requestData), this.context,
                RoseMemberServiceGenerator.RequestEvent(object : RoseMemberServiceGenerator.RequestEvent.onListener {
                    override fun onResponse(networkResponse: Response<*>?) {
                        val responseData = networkResponse?.body() as RoseMemberRecentCheckResponseData?
                        responseData?.let {
                            reqTrackPlay(item, albumId, it.id)
                        }
                    }
                    override fun onTotalError(code: Int, message: String?) {
                        reqTrackPlay(item, albumId, null)
                    }
                }))
    }

    /**
     * Final step: builds one RoseMemberTrackItem from the service-specific track data, attaches
     * album and playlist details, and posts it as a one-element track list; the response is
     * ignored. Tags without a branch send only the type, rosePlayListId and whatever getAlbumData
     * and getPlaylistData return.
     */
    fun reqTrackPlay(item: RoseTrackItem, albumId: Int?, playlistId: Int?) {
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
        val headerMap = Util.getRoseMemberHeaderMap(context)
        val memberTracks = RoseMemberTrackItem()
        memberTracks.type = item.PLAY_TAG.toString()
        memberTracks.playlistId = item.rosePlayListId
        when (item.PLAY_TAG) {
            "CONCERT_HALL" -> {
                val concert = item.track?.let { Util.setTransfromClass(it, WebStreamTrackItem::class.java) }
                concert?.let {
                    memberTracks.title = it.title
                    memberTracks.thumbnailUrl = it.thumbnail
                    memberTracks.clientKey = it.track_id
                    val albumArtists = ArrayList<String>()
                    albumArtists.add(Util.getConcertHallArtistInfo(it.artist))
                    memberTracks.artists = albumArtists.toTypedArray()
                    it.duration?.let { dur -> memberTracks.duration = Util.getRealTime(dur) }
                    memberTracks.data = it
                }
            }
            "YOUTUBE" -> {
                val youTube = item.track?.let { Util.setTransfromClass(it, YouTubeVideo::class.java) }
                memberTracks.clientKey = youTube?.id
                memberTracks.playUrl = youTube?.id
                memberTracks.title = youTube?.title
                memberTracks.thumbnailUrl = youTube?.thumbnailUrl
                var channelName = ""
                youTube?.channelName?.let {
                    channelName = it
                }
                val albumArtists = ArrayList<String>()
                albumArtists.add(channelName)
                memberTracks.artists = albumArtists.toTypedArray()
                youTube?.duration?.let {
                    memberTracks.duration = Util.getRealTime(it)
                }
            }
            "BUGS" -> {
                val bugs = item.track?.let { Util.setTransfromClass(it, BugsTrackData::class.java) }
                // A Bugs item with a track id is reported as a track; otherwise its music-video id
                // is used, with the video's title and image.
                if (bugs?.track_id != null) {
                    memberTracks.clientKey = bugs.track_id
                    memberTracks.title = bugs.track_title
                    memberTracks.thumbnailUrl = bugs.album?.image?.normalSize
                } else if (bugs?.mv_id != null) {
                    memberTracks.clientKey = bugs.mv_id
                    memberTracks.title = bugs.mv_title
                    memberTracks.thumbnailUrl = bugs.image?.normalSize
                }
                // Artist names are joined into one string, each followed by a comma, e.g. artists
                // A and B give A,B, as the single array element.
                if (bugs?.artists != null && bugs.artists?.size ?: 0 > 0) {
                    var artists = ""
                    bugs.artists?.let {
                        for (artist in it) {
                            artists += artist.artist_nm + ","
                        }
                    }
                    memberTracks.artists = arrayOf(artists)
                }
                bugs?.len?.let {
                    memberTracks.duration = Util.getRealTime(it)
                }
                memberTracks.data = bugs
            }
            "KUGOU" -> {
                val kugou = item.track?.let { Util.setTransfromClass(it, KugouSongItem::class.java) }
                memberTracks.title = kugou?.song_name
                memberTracks.thumbnailUrl = kugou?.album_img
                memberTracks.clientKey = kugou?.song_id
                val artists = Util.getKugouArtistName(kugou?.singers)
                memberTracks.artists = arrayOf(artists)
                memberTracks.duration = kugou?.duration ?: 0
                memberTracks.data = kugou
            }
            "QOBUZ" -> {
                val qobuz = item.track?.let { Util.setTransfromClass(it, QobuzTrack::class.java) }
                // A Qobuz version is appended in parentheses, e.g. title Song with version Live
                // gives Song (Live).
                if (qobuz?.version != null) {
                    memberTracks.title = qobuz.title + " (" + qobuz.version + ")"
                } else {
                    memberTracks.title = qobuz?.title
                }
                memberTracks.thumbnailUrl = qobuz?.album?.image?.large
                memberTracks.clientKey = qobuz?.id.toString()
                var artistName = ""
                qobuz?.artist?.name?.let {
                    artistName = it
                }
                memberTracks.artists = arrayOf(artistName)
                qobuz?.duration?.let {
                    memberTracks.duration = it
                }
                memberTracks.data = qobuz
            }
            "TIDAL" -> {
                val tidal = item.track?.let { Util.setTransfromClass(it, TidalItems::class.java) }
                memberTracks.title = tidal?.title
                memberTracks.thumbnailUrl = "https://resources.tidal.com/images/" + tidal?.album?.cover?.replace("-", "/") + "/320x320.jpg"
                memberTracks.clientKey = tidal?.id.toString()
                if (tidal?.artists != null && tidal.artists?.size ?: 0 > 0) {
                    var artists = ""
                    tidal.artists?.let {
                        for (artist in it) {
                            artists += artist.name + ","
                        }
                    }
                    memberTracks.artists = arrayOf(artists)
                }
                tidal?.duration?.let {
                    memberTracks.duration = it
                }
                memberTracks.data = tidal
            }
        }
        // Album details are always looked up, but playlist details only when the item carries a
        // non-empty playlist string, because getPlaylistData converts that string and requires it.
        val albumData = getAlbumData(item, albumId)
        albumData?.let {
            memberTracks.album = it
        }
        if (item.playlist != null && item.playlist?.length ?: 0 > 0) {
            val playlistData = getPlaylistData(item, playlistId)
            playlistData?.let {
                memberTracks.playlist = it
            }
        }
        val playTracks = RoseMemberTracksItem()
        val trackArr = ArrayList<RoseMemberTrackItem>()
        trackArr.add(memberTracks)
        playTracks.tracks = trackArr
        RoseMemberServiceGenerator.request(client.requestRoseTrackPlay(headerMap, playTracks), this.context,
                RoseMemberServiceGenerator.RequestEvent(object : RoseMemberServiceGenerator.RequestEvent.onListener {
                    override fun onResponse(networkResponse: Response<*>?) {
                    }
                    override fun onTotalError(code: Int, message: String?) {
                    }
                }))
    }

    /**
     * Builds album details for the report: with an albumId from the server only that id is set,
     * otherwise the service's client key, title and thumbnail. Returns null for YOUTUBE and when
     * the service's album data is incomplete; tags without a branch get an album carrying only the
     * type.
     */
    private fun getAlbumData(item: RoseTrackItem, albumId: Int?): RoseMemberAlbumItem? {
        val memberAlbum = RoseMemberAlbumItem()
        memberAlbum.type = item.PLAY_TAG
        when (item.PLAY_TAG) {
            "CONCERT_HALL" -> {
                val concert = item.track?.let { Util.setTransfromClass(it, WebStreamTrackItem::class.java) }
                if (concert?.album_id != null && concert.album_name != null) {
                    if (albumId == null) {
                        memberAlbum.clientKey = concert.album_id
                        memberAlbum.title = concert.album_name
                        memberAlbum.thumbnail = concert.thumbnail
                    } else {
                        memberAlbum.id = albumId
                    }
                } else {
                    return null
                }
            }
            "YOUTUBE" -> return null
            "BUGS" -> {
                val bugs = item.track?.let { Util.setTransfromClass(it, BugsTrackData::class.java) }
                if (bugs?.album != null) {
                    if (albumId == null) {
                        memberAlbum.clientKey = bugs.album?.album_id
                        memberAlbum.title = bugs.album?.title
                        memberAlbum.thumbnail = bugs.album?.image?.bigSize
                    } else {
                        memberAlbum.id = albumId
                    }
                } else {
                    return null
                }
            }
            "QOBUZ" -> {
                val qobuz = item.track?.let { Util.setTransfromClass(it, QobuzTrack::class.java) }
                if (qobuz?.album != null) {
                    if (albumId == null) {
                        memberAlbum.clientKey = qobuz.album?.id
                        if (qobuz.album?.version != null) {
                            memberAlbum.title = qobuz.album?.title + " (" + qobuz.album?.version + ")"
                        } else {
                            memberAlbum.title = qobuz.album?.title
                        }
                        memberAlbum.thumbnail = qobuz.album?.image?.large
                    } else {
                        memberAlbum.id = albumId
                    }
                } else {
                    return null
                }
            }
            "KUGOU" -> {
                val kugou = item.track?.let { Util.setTransfromClass(it, KugouSongItem::class.java) }
                if (kugou?.album_id != null && kugou.album_img != null && kugou.album_name != null) {
                    if (albumId == null) {
                        memberAlbum.clientKey = kugou.album_id
                        memberAlbum.title = kugou.album_name
                        memberAlbum.thumbnail = kugou.album_img
                    } else {
                        memberAlbum.id = albumId
                    }
                } else {
                    return null
                }
            }
            "TIDAL" -> {
                val tidal = item.track?.let { Util.setTransfromClass(it, TidalItems::class.java) }
                // A Tidal album id of 0 counts as no album.
                if (tidal?.album != null && tidal.album?.id != 0) {
                    if (albumId == null) {
                        memberAlbum.clientKey = tidal.album?.id.toString()
                        memberAlbum.title = tidal.album?.title
                        memberAlbum.thumbnail = "https://resources.tidal.com/images/" + tidal.album?.cover?.replace("-", "/") + "/320x320.jpg"
                    } else {
                        memberAlbum.id = albumId
                    }
                } else {
                    return null
                }
            }
        }
        return memberAlbum
    }

    /**
     * Builds playlist details from the item's attached RosePlaylistItem. A rose_playlist copies
     * the member playlist's own type and client key; other kinds send the client key and, only
     * when the server gave no playlistId, the title and thumbnail, plus a RoseRealTypeInfo naming
     * the kind for Bugs MUSIC_PD and Tidal mix or video_mix. YOUTUBE returns null; Kugou playlists
     * that are not rose_playlist and tags without a branch get only the type.
     */
    private fun getPlaylistData(item: RoseTrackItem, playlistId: Int?): RoseMemberPlayListItem? {
        val playlistInfo = Util.setTransfromClass(item.playlist!!, RosePlaylistItem::class.java)
        val memberPlaylist = RoseMemberPlayListItem()
        memberPlaylist.type = item.PLAY_TAG
        when (item.PLAY_TAG) {
            "YOUTUBE" -> return null
            "BUGS" -> {
                if (playlistInfo!!.type == "rose_playlist") {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                    if (playlistData != null) {
                        memberPlaylist.type = playlistData.type
                        memberPlaylist.clientKey = playlistData.clientKey
                    }
                } else if (playlistInfo.type == "MUSIC_PD") {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                            if (playlistData != null) {
                                memberPlaylist.clientKey = playlistData.clientKey
                                if (playlistId == null) {
                                    memberPlaylist.title = playlistData.title
                                    memberPlaylist.thumbnail = playlistData.thumbnail
                                    val playlistDetail = RoseRealTypeInfo()
                                    playlistDetail.realType = playlistInfo.type
                                    memberPlaylist.data = playlistDetail
                                }
                            }
                } else {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                            if (playlistData != null) {
                                memberPlaylist.clientKey = playlistData.clientKey
                                if (playlistId == null) {
                                    memberPlaylist.title = playlistData.title
                                    memberPlaylist.thumbnail = playlistData.thumbnail
                                }
                            }
                }
            }
            "MUSIC" -> {
                item.track?.let {
                    Util.setTransfromClass(it, MusicPlayListItemData::class.java)?.let {
                    }
                }
            }
            "KUGOU" -> {
                if (playlistInfo!!.type == "rose_playlist") {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                            if (playlistData != null) {
                                memberPlaylist.type = playlistData.type
                                memberPlaylist.clientKey = playlistData.clientKey
                            }
                }
            }
            "QOBUZ" -> {
                if (playlistInfo!!.type == "rose_playlist") {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                            if (playlistData != null) {
                                memberPlaylist.type = playlistData.type
                                memberPlaylist.clientKey = playlistData.clientKey
                            }
                } else {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                            if (playlistData != null) {
                                memberPlaylist.clientKey = playlistData.clientKey
                                if (playlistId == null) {
                                    memberPlaylist.title = playlistData.title
                                    memberPlaylist.thumbnail = playlistData.thumbnail
                                }
                            }
                }
            }
            "TIDAL" -> {
                if (playlistInfo!!.type == "rose_playlist" ||
                        playlistInfo.type == "mix" || playlistInfo.type == "video_mix") {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                            if (playlistData != null) {
                                if (playlistInfo.type == "rose_playlist") {
                                    memberPlaylist.type = playlistData.type
                                    memberPlaylist.clientKey = playlistData.clientKey
                                } else {
                                    memberPlaylist.clientKey = playlistData.clientKey
                                    if (playlistId == null) {
                                        memberPlaylist.title = playlistData.title
                                        val playlistDetail = RoseRealTypeInfo()
                                        playlistDetail.realType = playlistInfo.type
                                        memberPlaylist.data = playlistDetail
                                        memberPlaylist.thumbnail = playlistData.thumbnail
                                    }
                                }
                            }
                } else {
                    val playlistData = Util.setTransfromClass(playlistInfo.playlist!!, RoseMemberPlayListItem::class.java)
                            if (playlistData != null) {
                                memberPlaylist.clientKey = playlistData.clientKey
                                if (playlistId == null) {
                                    memberPlaylist.title = playlistData.title
                                    memberPlaylist.thumbnail = playlistData.thumbnail
                                }
                            }
                }
            }
        }
        return memberPlaylist
    }

    /**
     * Hands the current track to RecentArtistAddAsyncTask, only when there is a current track and
     * the user is logged in.
     */
    fun addRecentArtist(pModeManager: QueueManager) {
        val item = pModeManager.currentTrackItem
        if (item == null || !RoseWareSharedProvider.isLoginState(
                context)) {
            return
        }
        RecentArtistAddAsyncTask(context, item).execute()
    }

    /**
     * Reads a slot from the service manager's table; null when the slot holds no item.
     */
    fun onModeRoseTrackItem(value: Int): RoseTrackItem? {
        return (context as QueueService).manager.mArrMap[value]
    }

    /**
     * Picks the callback for a player: TOTAL mixes services, so the callback of the service owning
     * the entry after mPosition (see onPlayerTrackItem) is used; any other player's own callback
     * is returned. Null when nothing matches.
     */
    fun onModePlayerCallback(mManager: QueueManager, player: ModePlayer?): IQueueCallback? {
        var callback: IQueueCallback? = null
        if (player?.mode == "TOTAL") {
            onPlayerTrackItem(player)?.let {
                mManager.getModePlayer(it.PLAY_TAG.toString())?.let {
                    callback = it.callback
                }
            }
        } else {
            player?.let {
                callback = it.callback
            }
        }
        return callback
    }

    /**
     * Like the method above, but the service comes from the given track's PLAY_TAG rather than
     * from the next entry.
     */
    fun onModePlayerCallback(mManager: QueueManager, player: ModePlayer?, trackItem: RoseTrackItem): IQueueCallback? {
        var callback: IQueueCallback? = null
        if (player?.mode == "TOTAL") {
            mManager.getModePlayer(trackItem.PLAY_TAG.toString())?.let {
                callback = it.callback
            }
        } else {
            player?.let {
                callback = it.callback
            }
        }
        return callback
    }

    /**
     * Returns the item value entries after mPosition in queueIndex, wrapping to the first entry at
     * the end: with five entries, position 2 gives entry 3 and position 4 gives entry 0; value 0
     * returns the current entry. An empty queue gives null, an index still out of range falls back
     * to entry 0, and shuffle order is not used.
     */
    fun onPlayerTrackItem(player: ModePlayer, value: Int = 1): RoseTrackItem? {
        val queueIndex = if (player.mPosition + 1 >= player.queueIndex.size && value != 0) {
            0
        } else {
            player.mPosition + value
        }
        return if (player.queueIndex.size == 0) {
            null
        } else if (player.queueIndex.size > queueIndex) {
            onModeRoseTrackItem(player.queueIndex[queueIndex])
        } else {
            onModeRoseTrackItem(player.queueIndex[0])
        }
    }

    fun onNexPlayer(pModeManager: QueueManager, value: Int = 1): ModePlayer? {
        // Returns the player of the current mode.
        return pModeManager.getModePlayer(pModeManager.currentMode)
    }

    //--------------------------------------------------------------------------------------
    //Queue 인덱스 설정
    //--------------------------------------------------------------------------------------

    fun onPlayerIndexChange(mManager: QueueManager, mode: String, value: Int = 1) {
        // Sets the mode player's position directly, clamping negatives to 0; values above the list
        // size are stored as given, and a missing player is ignored.
        var mValue = value
        mValue = if (mValue < 0) 0 else mValue
        val modePlayer = mManager.getModePlayer(mode)
        if (modePlayer != null) {
            modePlayer.mPosition = mValue
            Logs.d(TAG, "mPosition 3 = " + modePlayer.mPosition)
            Logs.d(TAG, "onModePlayerCallback player name : " + mManager.currentMode +
                    ",track position: " + modePlayer.mPosition)
        }
    }

    /**
     * Inserts the slot number at the list position equal to itself, so index must be at most the
     * list's size or the list's add throws IndexOutOfBoundsException.
     */
    fun setIndexModePlayer(pModeManager: QueueManager, name: String, index: Int) {
        pModeManager.getModePlayer(name)?.queueIndex?.add(index, index)
    }

    /**
     * Gives every player fresh empty lists and position 0; new list objects are assigned, so code
     * still holding the old lists keeps their contents.
     */
    fun setIndexModePlayerClear(pModeManager: QueueManager) {
        for ((_, value) in pModeManager.modeHash) {
            value.queueIndex = ArrayList()
            value.shuffleIndex = ArrayList()
            value.mPosition=0
        }
    }

    /**
     * Appends a slot to a player's order; a null player is ignored.
     */
    fun setIndexModePlayer(player: ModePlayer?, index: Int) {
        player?.queueIndex?.add(index)
    }

    /**
     * Inserts a slot at position addIndex; setMapSingleAdd uses this for in-order insertion.
     */
    private fun setIndexModePlayer(player: ModePlayer?, index: Int, addIndex: Int) {
        player?.queueIndex?.add(addIndex, index)
    }

    /**
     * Reshuffles each player named in QueueService.sortArr from its current queueIndex, refilling
     * its existing shuffleIndex list in place.
     */
    fun SetShuffleIndex(pModeManager: QueueManager, arr: List<RoseTrackItem>, setIndex: Int) {
        for (mode in QueueService.sortArr) {
            val player = pModeManager.modeHash[mode]
            if (player != null) {
                val indexArr = ArrayList<Int>()
                indexArr.addAll(player.queueIndex)
                Collections.shuffle(indexArr)
                player.shuffleIndex.clear()
                player.shuffleIndex.addAll(indexArr)
            }
        }
    }

    /**
     * Appends to the player named value every TOTAL slot whose item has that PLAY_TAG, in TOTAL
     * order, then reshuffles. The target list is not cleared first, so slots already in it stay
     * and a second call adds them again.
     */
    fun setQueueIndex(pModeManager: QueueManager, value: String) {
        val totalModePlayer = pModeManager.getModePlayer("TOTAL")
        if (totalModePlayer != null) {
            var i = 0
            val size = totalModePlayer.queueIndex.size
            while (i < size) {
                val item = pModeManager.mArrMap[totalModePlayer.queueIndex[i]]
                if (item?.PLAY_TAG.toString() == value) {
                    setIndexModePlayer(pModeManager.modeHash[value], totalModePlayer.queueIndex[i])
                }
                i++
            }
        }
        SetShuffleIndex(pModeManager, getTotalArr(pModeManager), 0)
    }

    /**
     * Empties the slot table and sets every slot below QUEUE_LIMIT_CNT - 1 to null, so the
     * free-slot scans find empty slots from slot 0.
     */
    fun setMapClear(pModeManager: QueueManager) {
        pModeManager.mArrMap.clear()
        for (inCnt in 0 until QUEUE_LIMIT_CNT - 1) {
            pModeManager.mArrMap.set(inCnt, null)
        }
    }

    /**
     * Puts each item into the lowest empty slot and appends that slot to TOTAL and to the item's
     * service player, then reshuffles every player. An item whose app fails Util.isInstallCheck is
     * dropped and its slot stays free for the next item; with no empty slot below QUEUE_LIMIT_CNT
     * the item is dropped too. Each item rescans from slot 0.
     */
    fun setMapMultiAdd(pModeManager: QueueManager, pArr: List<RoseTrackItem>) {
        for (item in pArr) {
            for (inCnt in 0 until QUEUE_LIMIT_CNT) {
                if (pModeManager.mArrMap.get(inCnt) == null) {
                    if (Util.isInstallCheck(context, item.PLAY_TAG.toString())) {
                        pModeManager.mArrMap.set(inCnt, item)
                        setIndexModePlayer(pModeManager.modeHash["TOTAL"],
                                inCnt)
                        setIndexModePlayer(pModeManager.modeHash[item.PLAY_TAG.toString()],
                                inCnt)
                    }
                    break
                }
            }
        }
        setShuffleSort(pModeManager)
    }

    /**
     * Stores one item in the lowest empty slot and appends that slot to TOTAL, or inserts it at
     * position pAddIndex when one is given; returns the slot, or -1 when every slot is full. The
     * service lists are then rebuilt from TOTAL; shuffle lists are left to the caller, and no
     * install check is made.
     */
    private fun setMapSingleAdd(pModeManager: QueueManager, pItem: RoseTrackItem, pAddIndex: Int = -1): Int {
        var mapPos = -1
        for (inCnt in 0 until QUEUE_LIMIT_CNT) {
            if (pModeManager.mArrMap[inCnt] == null) {
                pModeManager.mArrMap.set(inCnt, pItem)
                if (pAddIndex == -1) {
                    setIndexModePlayer(pModeManager.modeHash["TOTAL"],
                            inCnt)
                } else {
                    setIndexModePlayer(
                            pModeManager.modeHash["TOTAL"],
                            inCnt, pAddIndex)
                }
                mapPos = inCnt
                break
            }
        }
        setOtherQueueIndexArr(pModeManager)
        return mapPos
    }

    /**
     * Replaces every player's shuffleIndex with a new shuffled copy of its queueIndex.
     */
    fun setShuffleSort(pModeManager: QueueManager) {
        for ((_, value) in pModeManager.modeHash) {
            val indexArr = ArrayList<Int>()
            indexArr.addAll(value.queueIndex)
            Collections.shuffle(indexArr)
            value.shuffleIndex = indexArr
        }
    }

    /**
     * Points the current mode's player at the given slot: mPosition becomes the slot's index in
     * shuffleIndex in shuffle mode, otherwise in queueIndex, and -1 when the slot is not in that
     * list.
     */
    fun setPlayerPosition(pModeManager: QueueManager, pMapIndex: Int) {
        val modePlayer = pModeManager.getModePlayer(pModeManager.currentMode)
        if (modePlayer != null) {
            if (pModeManager.mShuffleMode == QueueService.SHUFFLE_NORMAL) {
                modePlayer.mPosition = modePlayer.shuffleIndex.indexOf(pMapIndex)
            } else {
                modePlayer.mPosition = modePlayer.queueIndex.indexOf(pMapIndex)
            }
            Logs.d(TAG, "mPosition 4 = " + modePlayer.mPosition)
        }
    }

    /**
     * Adds new slots, already shuffled by the caller, to the shuffle lists. In TOTAL they go right
     * after pMapIndex in their given order, e.g. [4, 1, 7] with pMapIndex 1 and new [9, 8] becomes
     * [4, 1, 9, 8, 7], or at the end when pMapIndex is -1; a pMapIndex missing from the list puts
     * them at the front.
     */
    private fun setShuffleIndexAdd(pModeManager: QueueManager, pIndexArr: List<Int>, pMapIndex: Int = -1) {
        //Total
        var mapIndex = 0
        val total_player = pModeManager.getModePlayer("TOTAL")
        if (total_player != null) {
            mapIndex = total_player.shuffleIndex.indexOf(pMapIndex) + 1
            for (`in` in pIndexArr) {
                if (pMapIndex != -1) {
                    total_player.shuffleIndex.add(mapIndex, `in`)
                    mapIndex++
                } else {
                    total_player.shuffleIndex.add(`in`)
                }
            }
        }
        // In each service's shuffle list the slots are appended, except the first new item whose
        // track equals the track at pMapIndex, which goes right after pMapIndex in its service's
        // list.
        var isCheck = false
        for (`in` in pIndexArr) {
            val item = pModeManager.mArrMap[`in`]
            if (item != null) {
                val player = pModeManager.getModePlayer(item.PLAY_TAG.toString())
                if (player != null) {
                    if (!isCheck && pMapIndex != -1) {
                        if (pModeManager.mArrMap[pMapIndex]?.track == item.track) {
                            mapIndex = player.shuffleIndex.indexOf(pMapIndex) + 1
                            player.shuffleIndex.add(mapIndex, `in`)
                            isCheck = true
                            continue
                        }
                    }
                    player.shuffleIndex.add(`in`)
                }
            }
        }
    }

    /**
     * Rebuilds the service lists from TOTAL: each mode in QueueService.sortArr other than TOTAL is
     * emptied, then every filled TOTAL slot is appended to the player of its item's PLAY_TAG, in
     * TOTAL order. Shuffle lists and positions are left as they are.
     */
    fun setOtherQueueIndexArr(pModeManager: QueueManager) {
        for (mode in QueueService.sortArr) {
            if (mode != "TOTAL") {
                val player = pModeManager.modeHash[mode]
                if (player != null) {
                    player.queueIndex.clear()
                }
            }
        }
        val totalQueue = pModeManager.getModePlayer("TOTAL")
        if (totalQueue != null) {
            for (index in totalQueue.queueIndex) {
                val item = pModeManager.mArrMap[index]
                if (item != null) {
                    val player = pModeManager.modeHash[item.PLAY_TAG.toString()]
                    setIndexModePlayer(player, index)
                }
            }
        }
    }

    /**
     * Returns false only for YOUTUBE, so NEXT_URL_ADD never preloads a YouTube track.
     */
    fun isNextAddPlayTag(pPlayTag: String): Boolean {
        return pPlayTag != "YOUTUBE"
    }
}
