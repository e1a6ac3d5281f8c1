/*
 * Starts caching of the tracks in currentNextArr unless a file-manager copy is running, flagging
 * any running DB add for cancel and clearing mIsCopying before checkMusicCache.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.cache.MusicCacheManager
import com.renmeren.rosequeue.utils.Logs

/*
대기열의 다음 곡들에 대해 캐싱을 실행한다
*/
suspend fun QueueService.cacheManagerRun() {
    Logs.d("qcache","  mIsFileManagerCopying = "+mIsFileManagerCopying)
    if( !mIsFileManagerCopying ) {

        currentNextArr?.let {

            if(MusicCacheManager.mIsDbAdding) {
                MusicCacheManager.mIsDbAddCancel = true
            }

            MusicCacheManager.mIsCopying = false
            MusicCacheManager.getInstance(mContext).checkMusicCache(it)

        }
    }
}
