/*
 * Frees cache space once the cache has reached its maximum size. It finds the queue entry that is
 * playing, then orders the rest of the TOTAL queue into a list of cache keys: Tidal and Qobuz
 * track ids and local file paths. A first pass deletes state-2 rows whose key is not in that list.
 * If the freed size is still under DELETE_MAX_CAPACITY, a second pass deletes state-2 entries in
 * queue order. Each deletion removes both the database row and the cached file, and the run ends
 * by clearing mIsDelete and calling cacheCheckHandler.
 */
package com.renmeren.rosequeue.service

import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.rosequeue.cache.MusicCacheManager
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util

import java.io.File

import org.lorbetro.roomtest.CacheData
import org.lorbetro.roomtest.CacheDataDatabase

/*
최대 용량에 도달하여, 캐시를 삭제해야 하는 경우에 호출됨
*/
suspend fun QueueService.cacheCapacityCheck() {

    // mIsDelete blocks overlapping runs: a call made while one is in progress returns without
    // doing anything.
    if(!mIsDelete) {
        mIsDelete = true
        Logs.d("qcache", "  Define.CACHE_CAPACITY_CHECK start")

        var playMapIndex = 0

        // Turns the current player's position into a key of mArrMap, reading shuffleIndex in
        // normal shuffle mode and queueIndex otherwise; an out-of-range position falls back to key
        // 0.
        getPlayer(manager.currentMode)?.let {
            playMapIndex = if (manager.mShuffleMode == QueueService.SHUFFLE_NORMAL) {
                if (it.shuffleIndex.size > it.mPosition)
                    it.shuffleIndex[it.mPosition]
                else
                    0

            } else {
                if (it.queueIndex.size > it.mPosition)
                    it.queueIndex[it.mPosition]
                else
                    0
            }
        }
        Logs.d("qcache", "qcache playMapIndex = $playMapIndex")

        getPlayer("TOTAL")?.let {
            // Position of the playing entry in the full queue, or -1 when the key is absent, in
            // which case every entry lands in beforeArr.
            var totalPos = it.queueIndex.indexOf(playMapIndex)

            Logs.d("qcache", "qcache totalPos = $totalPos")

            val beforeArr = ArrayList<Int>()
            val afterArr = ArrayList<Int>()

            val tmpArr = ArrayList<Int>()
            // Splits the queue around the playing entry and leaves that entry out. Example:
            // queueIndex [5,2,7,9,3] with totalPos 2 gives afterArr [5,2] and beforeArr [9,3];
            // after reversing, tmpArr is [2,5,3,9], so earlier entries come first (nearest first),
            // then later ones (farthest first).
            for ((pos, index) in it.queueIndex.withIndex()) {
                if (pos < totalPos)
                    afterArr.add(index)
                else if (pos != totalPos)
                    beforeArr.add(index)
            }

            afterArr.reverse()
            beforeArr.reverse()

            tmpArr.addAll(afterArr)
            tmpArr.addAll(beforeArr)

            val queueMusicArr = ArrayList<String>()
            for (index in tmpArr) {

                // Builds the same keys the cache database stores: track ids for TIDAL and QOBUZ,
                // and the file path for MUSIC; other PLAY_TAG values add nothing.
                val item = manager.mArrMap[index]
                if (item != null) {

                    when (item.PLAY_TAG) {
                        "TIDAL" -> {
                            val track =
                                item.track?.let { Util.setTransfromClass(it, TidalItems::class.java) }
                            // Tidal videos get no key, so they never keep a cached row out of the
                            // first pass.
                            if (!Util.isTidalVideoType(track)) {
                                queueMusicArr.add(track?.id.toString())
                            }
                        }

                        "QOBUZ" -> {
                            val track =
                                item.track?.let { Util.setTransfromClass(it, QobuzTrack::class.java) }
                            // A missing track still adds an entry, the text "null", because
                            // toString is called on a null id.
                            queueMusicArr.add(track?.id.toString())
                        }

                        "MUSIC" -> {
                            val track =
                                item.track?.let {
                                    Util.setTransfromClass(
                                        it,
                                        MusicPlayListItemData::class.java
                                    )
                                }
                            // Direct files use mDirectFileInfo.path and other local songs use
                            // mMusicSongInfo.data; if there is no path, the entry adds nothing.
                            val filePath =
                                if (track?.isDirect == true) {
                                    track?.mDirectFileInfo?.path

                                } else {
                                    track?.mMusicSongInfo?.data
                                }
                            if (filePath != null) {
                                val file = File(filePath)
                                queueMusicArr.add(file.toString())
                            }
                        }
                    }
                }
            }

            val cacheDb = CacheDataDatabase.getInstance(MusicCacheManager.mContext?.applicationContext)
            val dbArr: List<CacheData>? =
                cacheDb?.userDao()?.all
            // A null or empty table skips both passes, so nothing is deleted.
            if (dbArr != null) {
                if (dbArr.isNotEmpty()) {
                    var deleteFileSize: Long = 0
                    var deleteCnt = 0

                    if (dbArr.size > 0) {

                        Logs.d(
                            "qcache",
                            "find db start  >>>  dbArr.size = " + dbArr.size + "  queueMusicArr.size = " + queueMusicArr.size
                        )
                        //삭제 용량만큼 될때까지 루프
                        for (dbItem in dbArr) {

                            // First pass: a row is deleted only if findItem does not match it
                            // against the queue keys and its state is 2; the size check below runs
                            // for every row, matched or not.
                            if (!findItem(queueMusicArr, dbItem)) {
                                //지금은 대기열에 없지만, 재생 중이거나, 재생 대기중인 음원이 아닌 경우에만 캐시를 삭제해야 한다.
                                if (dbItem.state == 2) {
                                    //local db Data 삭제
                                    cacheDb?.userDao()?.deleteById(dbItem.id)

                                    //로컬 MYMUSIC 의경우는 type 을 붙이진 않는다.
                                    val srcPath = if (dbItem.type == "MUSIC")
                                        // Except for MUSIC, the cached file name carries a type
                                        // prefix; for example, type TIDAL with srcPath 123 gives
                                        // TIDAL_123.
                                        dbItem.srcPath
                                    else
                                        dbItem.type + "_" + dbItem.srcPath

                                    //삭제용량 증가
                                    deleteFileSize += MusicCacheManager.cacheFielDelete(srcPath)

                                    deleteCnt++

                                    Logs.d(
                                        "qcache", "deleteCnt = " + deleteCnt + "  delete 111   dbItem.srcPath =  " + dbItem.srcPath + "//" +
                                                "   deleteFileSize = " + deleteFileSize
                                    )
                                }
                            }

                            //삭제용량이 DELETE_MAX_CAPACITY 보다 커지면 루프 종료
                            if (deleteFileSize > MusicCacheManager.DELETE_MAX_CAPACITY) break
                        }

                        //삭제용량이 DELETE_MAX_CAPACITY 보다 작은 경우 대기열 순서대로 캐시 파일을 삭제한다
                        if (deleteFileSize < MusicCacheManager.DELETE_MAX_CAPACITY) {

                            // Second pass, run only while the freed size is under the limit (a
                            // size exactly equal to DELETE_MAX_CAPACITY skips it): walks the keys
                            // in tmpArr order, deletes each state-2 cached entry, and stops once
                            // the freed size exceeds the limit.
                            for (queueItem in queueMusicArr) {

                                //queue 에서 삭제할 음원을 찾는다.
                                MusicCacheManager.mDb?.let {
                                    // The lookup goes through MusicCacheManager.mDb while deletion
                                    // uses cacheDb; only the first matching row is considered.
                                    val tmpArr = it.userDao()?.searchData(queueItem)
                                    if (tmpArr != null && tmpArr.isNotEmpty()) {
                                        val dbItem = tmpArr[0]
                                        if (dbItem.state == 2) {
                                            //local db Data 삭제
                                            cacheDb?.userDao()?.deleteById(dbItem.id)

                                            //로컬 MYMUSIC 의경우는 type 을 붙이진 않는다.
                                            val srcPath = if (dbItem.type == "MUSIC")
                                                dbItem.srcPath
                                            else
                                                dbItem.type + "_" + dbItem.srcPath

                                            deleteFileSize += MusicCacheManager.cacheFielDelete(srcPath)

                                            deleteCnt++

                                            Logs.d(
                                                "qcache", "deleteCnt = " + deleteCnt + " delete 2222   dbItem.srcPath = " + dbItem.srcPath + "//" +
                                                        "   deleteFileSize = " + deleteFileSize
                                            )
                                        }
                                    }
                                }
                                //삭제용량이 DELETE_MAX_CAPACITY  보다 커지면 루프 종료
                                if (deleteFileSize > MusicCacheManager.DELETE_MAX_CAPACITY) break
                            }
                        }
                    }
                }
            }
        }

        Logs.d("qcache", "  Define.CACHE_CAPACITY_CHECK end")
        // The flag is cleared before cacheCheckHandler is called, so a check it triggers can start
        // a new run; mContext must be non-null here, or !! throws.
        mIsDelete = false
        MusicCacheManager.getInstance(mContext)?.cacheCheckHandler(mContext!!)
    }
}
