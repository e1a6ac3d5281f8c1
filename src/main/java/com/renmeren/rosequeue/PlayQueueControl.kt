/*
 * Builds play queues from track lists and hands them to the inherited PlayControl code. setQueue
 * drops Tidal tracks that cannot play here and shows a toast for each. It then recomputes the
 * start index for the shorter list, serializes the list with setDataStream, stores it under the
 * queue name with setQueueData and signals setPlayUpdate. setOtherQueue runs the same serialize,
 * store and update steps for a queue named by the caller, without filtering.
 */
package com.renmeren.rosequeue

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util
import com.renmeren.server.PlayControl
import com.google.gson.Gson

class PlayQueueControl(context: Context) : PlayControl(context) {
    init {
        // Queue name that setQueue passes to both setQueueData and setPlayUpdate.
        playNm = "TOTAL_LIST"
    }

    // RoseQueue Play List
    fun setQueue(pItem: ArrayList<RoseMemberTrackItem>,
                 position: Int, playType: Int, shuffle: Int) {
        // Collects the playable tracks; position is shifted to line up with this filtered list.
        val list = ArrayList<Any>()
        // Counts skipped tracks before position. A skipped track at position itself is not
        // counted, so playback starts at the next playable track.
        var skippedBefore = 0
        for ((index, item) in pItem.withIndex()) {
            var isCheckSkip = false
            // skip Tidal tracks that cannot be streamed or whose audio mode is not supported
            if (item.type == ControlConst.PLAY_TYPE.TIDAL.toString()) {
                try {
                    val trackElement = Gson().toJsonTree(item.data)
                    val trackObj = trackElement.asJsonObject
                    // If item.data cannot be converted, or audioModes is an empty list, the
                    // exception is logged and the track is kept.
                    val tidalItem = Gson().fromJson(trackObj, TidalItems::class.java)

                    if (!tidalItem.streamReady) {
                        isCheckSkip = true
                        Handler(Looper.getMainLooper()).post {
                            Util.showToast(context, context.getString(R.string.not_permit_streaming), "TOTAL")
                        }
                    } else if(tidalItem.audioModes != null) {
                        // Only the first audio mode is checked, and Dolby Atmos is rejected only
                        // when it is the sole mode.
                        if (tidalItem.audioModes!![0] == "SONY_360RA") {
                            isCheckSkip = true
                            Handler(Looper.getMainLooper()).post {
                                Util.showToast(context, R.string.sony_360ra_not_support, "TOTAL")
                            }
                        }else if (tidalItem.audioModes!![0] == "DOLBY_ATMOS" && tidalItem.audioModes!!.size == 1) {
                            isCheckSkip = true
                            Handler(Looper.getMainLooper()).post {
                                Util.showToast(context, R.string.dolby_not_support, "TOTAL")
                            }
                        }
                    }
                }catch (e: Exception) {
                    Logs.d("PlayTotalControl", e.toString())
                }
            }
            // add the track unless it was skipped
            if (!isCheckSkip) {
                list.add(item)
            } else if (index < position) {
                skippedBefore++
            }
        }

        if (list.size > 0) {
            val pBuffer = setDataStream(list)
            if (pBuffer != null) {
                // Example: with five tracks, position 4 and only the last track skipped, the list
                // size is 4 and 4 - 0 = 4, which is clamped to index 3.
                setQueueData(playNm, pBuffer, (position - skippedBefore).coerceAtMost(list.size - 1), playType, shuffle)
                setPlayUpdate(playNm)
            }
        }
    }

    fun setOtherQueue(pPlayNm: String, item: ArrayList<Any>, playType: Int, shuffle: Int) {
        val pBuffer = setDataStream(item)
        if (pBuffer != null) {
            setQueueData(pPlayNm, pBuffer, -1, playType, shuffle)
            setPlayUpdate(pPlayNm)
        }
    }
}
