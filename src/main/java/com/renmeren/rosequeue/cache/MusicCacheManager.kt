/*
 * Runs a queue of music copies into a local cache folder and records each item's state in a
 * database. checkMusicCache goes through candidate items on an IO coroutine, inserts rows it has
 * not seen, skips items already cached or already queued, and passes the rest to copySave and then
 * copyStart. copyStart copies one item at a time: it re-reads the stored state, marks the row 1,
 * runs a CopyTask, marks the row 2 on success, and advances through curUpdate. The queue, progress
 * index and flags live in the companion, so all instances share them, and getInstance must run
 * first to set the context, database and cache root.
 */
package com.renmeren.rosequeue.cache

import android.content.Context
import android.content.Intent
import android.util.Log
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util
import java.io.File
import java.util.ConcurrentModificationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lorbetro.roomtest.CacheData
import org.lorbetro.roomtest.CacheDataDatabase

class MusicCacheManager {

    companion object {
        /**
         * The pending copy queue. mProgress is the index of the item being worked on, so items
         * before it are already handled.
         */
        var mArr = ArrayList<CopyData>()
        var mProgress = 0
        /**
         * Gate for the copy chain: curUpdate only advances while this is true, so clearing it lets
         * the running CopyTask finish but starts no further item.
         */
        var mIsCopying = false

        /**
         * Set for the length of checkMusicCache's loop. mIsDbAddCancel is checked before each
         * item, then reset, and it ends the loop early.
         */
        var mIsDbAdding = false
        var mIsDbAddCancel = false

        val MUSIC_CACHE_ROOT = "nvme/MusicCache"

        var mContext: Context? = null

        var mCacheRootFile: File? = null
        var mManager: MusicCacheManager? = null
        var mDb: CacheDataDatabase? = null

        /**
         * The L on the first factor keeps the product in Long: 200 × 1024³ = 214,748,364,800
         * bytes, which would overflow Int.
         */
        val ADD_MAX_SIZE = 200L * 1024 * 1024 * 1024
        val DELETE_MAX_SIZE = 100

        /**
         * 10 × 1024³ = 10,737,418,240 bytes of free space that checkCapacity requires on top of
         * the file size.
         */
        val DELETE_MARGIN_SIZE = 10L * 1024 * 1024 * 1024
        val DELETE_MAX_CAPACITY = 5L * 1024 * 1024 * 1024

        @JvmStatic
        fun getInstance(context: Context?): MusicCacheManager {
            if (mManager == null) {
                mManager = MusicCacheManager()
            }
            mContext = context
            mDb = CacheDataDatabase.getInstance(mContext?.applicationContext)

            mCacheRootFile = File(MUSIC_CACHE_ROOT)
            mCacheRootFile?.let {
                if (it.exists()) {

                } else {
                    Util.CreateMusicCacheRoot(mCacheRootFile)
                }
            }

            return mManager!!
        }

        @JvmStatic
        fun cacheFielDelete(cachePath: String): Long {
            val lengthSum = 0L
            val address = cachePath
            val cacheFiele = File(MUSIC_CACHE_ROOT + "/" + File(address).name)
            if (cacheFiele.exists()) {
                val length = cacheFiele.length()
                cacheFiele.delete()
                return length
            }
            return lengthSum
        }
    }

    /**
     * from is the source path or id, to is the target file under the cache root, and type is the
     * play type string that chose how the item was built.
     */
    class CopyData(var from: String? = null, var to: File? = null, var type: String? = null)

    /**
     * Called after each item ends, whether it was copied, failed or skipped. While copying is
     * still on, it moves to the next index and continues the chain.
     */
    private fun curUpdate() {
        if (mIsCopying) {
            mProgress++
            copyStart()
        }
    }

    /**
     * Stops the chain, resets the index and empties the queue. A CopyTask already running still
     * calls curUpdate, which then does nothing.
     */
    fun copyStop() {
        Logs.d("mjkim", " copyStop() ")
        copyCancel()
        mProgress = 0
        mArr.clear()
    }

    private fun copyStart() {

        // When Util.isSleepOn() returns true, the whole queue is dropped instead of continuing.
        if (Util.isSleepOn()) {
            copyStop()
            return
        }

        if (mArr.size > mProgress) {
            Logs.d("mjkim", " copyStart()  mArr.size  = " + mArr.size + "  mProgress = " + mProgress)
            mArr[mProgress].from?.let { path ->
                Logs.d(
                    "mjkim",
                    " 다운로드 직전에 다시 상태 확인  :  start "
                )

                // The stored state is read again just before copying, because the row may have
                // changed since the item was queued.
                checkCurrentState(path, object : OnCheckListener {
                    override fun onFinish(state: Int) {
                        Logs.d(
                            "mjkim",
                            " 다운로드 직전에 다시 상태 확인  :  onFinish state = $state"
                        )

                        // This callback runs later on an IO thread. The queue may have been
                        // cleared in the meantime, and reading mArr[mProgress] would then be out
                        // of range.
                        if (mArr.size > mProgress) {
                            // State 2 means the item is already cached, so it is skipped. Any
                            // other state is marked 1 and the copy runs.
                            if (state != 2) {
                                Logs.d(
                                    "mjkim",
                                    " 다운로드 직전에 다시 상태 확인 2 :  onFinish state = $state"
                                )

                                stateUpdata(path, 1, 0)

                                Logs.d(
                                    "mjkim",
                                    " 다운로드 직전에 다시 상태 확인 3 :  onFinish state = $state"
                                )

                                CopyTask(
                                    mContext!!,
                                    mArr[mProgress],
                                    object : OnCopyFinishListener {
                                        override fun onFinish(isSuccess: Boolean, formatId: Int?) {
                                            Log.d(
                                                "mjkim",
                                                " CopyAsyncTask()  onFinish() : isSucess = $isSuccess" + "formatId : $formatId"
                                            )

                                            // A failed copy leaves the row at state 1 and the
                                            // chain moves on to the next item.
                                            if (isSuccess) {
                                                stateUpdata(path, 2, formatId ?: 0)
                                            }

                                            curUpdate()
                                        }
                                    }).execute()
                            } else {
                                curUpdate()
                            }
                        }
                    }
                })
            }
        } else {
            // The index has reached the end of the queue. The queue is cleared, copying is
            // switched off, and a finish broadcast is sent.
            mArr.clear()
            mIsCopying = false

            mContext!!.sendBroadcast(Intent().setAction("com.renmeren.rosequeue.CACHE_COPY_FINISH"))
            Logs.d("mjkim", " copyStart()  finish")
        }
    }

    /**
     * Launched without waiting for it to finish. Only the first row matching the path is updated,
     * and nothing happens when no row matches.
     */
    private fun stateUpdata(path: String, state: Int, formatId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            mDb?.userDao()?.searchData(path)?.let { data ->
                if (data.isNotEmpty()) {
                    if (data.isNotEmpty()) {
                        data[0]?.let {
                            it.state = state
                            it.currentFormatId = formatId
                            mDb?.userDao()?.update(it)
                        }
                    }
                }
            }
        }

    }

    /**
     * The listener is called from the IO coroutine, so anything it starts, such as the next
     * copyStart, runs on that thread too.
     */
    fun checkCurrentState(path: String, pListener: OnCheckListener?) {
        CoroutineScope(Dispatchers.IO).launch {
            var state = 0
            val list = mDb?.userDao()?.searchData(path)

            // An empty or null result takes this branch and reports 0; otherwise the first row's
            // state is reported by the firstOrNull lookup below.
            if (list.isNullOrEmpty()) {
                Logs.d(
                    "mjkim",
                    " 다운로드 직전에 다시 상태 확인  :  else "
                )
                state = 0
                pListener?.onFinish(state)
            } else {
                var dbItem = list?.firstOrNull()
                state = dbItem?.state ?: 0
                pListener?.onFinish(state)
                Logs.d(
                    "mjkim",
                    " 다운로드 직전에 다시 상태 확인  :  dbItem?.state  = " + dbItem?.state
                )
            }
        }
    }

    /**
     * The states written in this file are 1 when a copy starts and 2 when it succeeds. A path with
     * no row reports 0.
     */
    interface OnCheckListener {
        fun onFinish(state: Int)
    }

    /**
     * Merges new items into the queue and turns copying on, but starts nothing. Callers call
     * copyStart after it.
     */
    internal fun copySave(pArr: ArrayList<CopyData>) {
        if (pArr.isNotEmpty()) {
            if (mArr.isNotEmpty()) {
                // New items go right after the one in progress, so they run before the rest of the
                // queue. With size 5 and progress 2 they go in at index 3; at the last item they
                // are appended after it.
                if (mArr.size > (mProgress + 1)) {
                    mArr.addAll(mProgress + 1, pArr)
                } else {
                    mArr.addAll(pArr)
                }
            } else {
                // The companion reference is replaced with a new list here, not cleared in place.
                mArr = ArrayList()
                mArr.addAll(pArr)
            }
        } else {
            // After copyStop, the block below sets copying on again with an empty queue. The next
            // copyStart therefore goes straight to the finish broadcast.
            copyStop()
        }

        // An active run keeps its index, so the merged items are reached as the run goes on.
        if (!mIsCopying) {
            mProgress = 0
            mIsCopying = true
        }
    }

    /**
     * Only when Util.isMusicCache() is true: it empties the queue without touching mProgress or
     * mIsCopying, then broadcasts a request for a new check.
     */
    fun cacheCheckHandler(context: Context) {
        if (Util.isMusicCache()) {
            mArr.clear()
            context.sendBroadcast(Intent().setAction("com.renmeren.common.MUSIC_CACHE_CHECK_HANDLER"))
        }
    }


    /**
     * A file-manager copy stops caching. When that copy ends, the queue is emptied and a new check
     * is requested by broadcast.
     */
    fun setFileManagerState(context: Context?, isFileManagerCopying: Boolean) {
        if (Util.isMusicCache()) {
            if (isFileManagerCopying) {
                copyStop()
            } else {
                mArr.clear()
                context?.sendBroadcast(Intent().setAction("com.renmeren.common.MUSIC_CACHE_CHECK_HANDLER"))
            }
        }
    }

    /**
     * Passes only if free space is at least size + 10 GiB. For a 2 GiB file with 11 GiB free, 11 <
     * 12, so the copy chain is cancelled, a capacity broadcast is sent, and the result is false. A
     * size of 0 or less returns false with no broadcast.
     */
    fun checkCapacity(selectFileSize: Long): Boolean {
        if (selectFileSize > 0) {
            val toSize = mCacheRootFile?.freeSpace!!
            Logs.d(
                "mjkim", " selectFileSize  = " + selectFileSize + "  toFile.freeSpace  = " + toSize +
                        (if (toSize < selectFileSize + DELETE_MARGIN_SIZE) " <   selectFileSize + marginSize  = " else " >   selectFileSize + marginSize  = ") + (selectFileSize + DELETE_MARGIN_SIZE)
            )

            if (toSize < selectFileSize + DELETE_MARGIN_SIZE) {
                //용량 초과로 인하여 준비된 다운로드 작업중지
                Logs.d("mjkim >>>", "copyCancel = ")
                copyCancel()
                mContext!!.sendBroadcast(
                    Intent().setAction(
                        "com.renmeren.rosequeue.CACHE_CAPACITY_CHECK"
                    )
                )
                return false
            } else {
                return true
            }
        } else {
            return false
        }
    }

    /**
     * Rows that are missing are inserted even when their type matches no branch below. Such items
     * go into the database but are never queued.
     */
    fun checkMusicCache(arr: ArrayList<CacheData>) {
        CoroutineScope(Dispatchers.IO).launch {
            Logs.d("mjkim >>>", " checkMusicCache()  ---- 1111111  mIsInsert  ")

            val copyArr = ArrayList<CopyData>()
            var item: CacheData? = null

            mIsDbAdding = true

            for (pItem in arr) {
                if (mIsDbAddCancel) {
                    mIsDbAddCancel = false
                    break
                }

                item = pItem

                val dbArrs = mDb?.userDao()?.searchData(item.srcPath)
                if (dbArrs!!.size == 0) {
                    mDb?.userDao()?.insert(item)

                } else {
                    val dbArrayItem = dbArrs[0]
                    // Rows already cached (state 2), or whose source is already in the queue, are
                    // left out of this batch.
                    if (dbArrayItem.state == 2 || findCopy(dbArrayItem)) {
                        continue
                    }
                }


                when (item.type) {
                    ControlConst.PLAY_TYPE.MUSIC.toString() -> {

                        val fromFile = File(item.srcPath)
                        Logs.d("mjkim", "MUSIC   fromFile.length()= " + fromFile.length())
                        // A MUSIC item is queued only if its local source file has a length above
                        // 0. The cached file keeps the source's file name.
                        if (fromFile.length() > 0) {
                            copyArr.add(
                                copyDataMake(
                                    fromFile.path,
                                    fromFile.name,
                                    item.type
                                )
                            )
                            fromFile.length();
                        }
                    }
                    ControlConst.PLAY_TYPE.TIDAL.toString() -> {

                        // For TIDAL and QOBUZ, srcPath is used as the source as it stands, and the
                        // target name is the type, an underscore, then srcPath.
                        copyArr.add(
                            copyDataMake(
                                item.srcPath,
                                item.type + "_" + item.srcPath, item.type
                            )
                        )

                    }
                    ControlConst.PLAY_TYPE.QOBUZ.toString() -> {

                        copyArr.add(
                            copyDataMake(
                                item.srcPath,
                                item.type + "_" + item.srcPath, item.type
                            )
                        )

                    }
                }
            }

            mIsDbAdding = false
            Logs.d("mjkim >>>", " insert() finish")
            Logs.d("mjkim >>>", "copyArr.size = " + copyArr.size)

            // This tests the input list, not copyArr. If the input has items but every one is
            // skipped, copySave gets an empty list, and copyStart then only broadcasts the finish.
            if (arr.size == 0) {
                copyStop()
            } else {
                copySave(copyArr)
                copyStart()
            }

            Logs.d("mjkim >>>", " checkMusicCache()  ---- 222222")
        }
    }

    /**
     * Checks against a copy of the queue taken at call time. A ConcurrentModificationException is
     * logged and the result is false.
     */
    fun findCopy(cacheData: CacheData): Boolean {
        try {
            val tmpArr = ArrayList<CopyData>()
            tmpArr.addAll(mArr)
            for (copyTask in tmpArr) {
                if (cacheData.srcPath == copyTask.from) {
                    return true
                }
            }
        } catch (e: ConcurrentModificationException){
            Log.d("mjkim", "findCopy() :  ConcurrentModificationException !!! ")
        }

        return false
    }


    /**
     * The target is "<cache root path>/<fromFileName>". A null root turns into the text "null"
     * through the string template.
     */
    private fun copyDataMake(fromFilePath: String, fromFileName: String, type: String): CopyData {
        val param = CopyData()
        param.from = fromFilePath
        param.to = File("${mCacheRootFile?.path}/$fromFileName")
        param.type = type

        return param
    }

    /**
     * Only clears the flag. The queue and index are kept, so copySave can resume the run with its
     * index unchanged.
     */
    fun copyCancel() {
        mIsCopying = false
    }
}
