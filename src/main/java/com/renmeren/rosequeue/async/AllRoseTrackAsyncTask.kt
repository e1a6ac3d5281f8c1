/*
 * Fetches every track of one member playlist on a background thread by requesting it in pages of
 * 2000. It merges the pages into one list and hands that list to the optional listener on the main
 * thread.
 */
package com.renmeren.rosequeue.async

import android.content.Context
import android.os.AsyncTask

import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem

class AllRoseTrackAsyncTask(private val pContext: Context?, private val pPlaylist: RoseMemberPlayListItem, private val pListener:OnFinishListener?): AsyncTask<Void, Void, ArrayList<RoseMemberTrackItem>?>() {
    interface OnFinishListener {
        fun onFinish(result: ArrayList<RoseMemberTrackItem>?)
    }
    override fun doInBackground(vararg params: Void?): ArrayList<RoseMemberTrackItem>? {
        // tracks are fetched in pages of 2000
        val pageCount = if (pPlaylist.trackCount.toInt() < 2000) 1 else 1 + pPlaylist.trackCount.toInt() / 2000
        val resultList = ArrayList<RoseMemberTrackItem>()
        for (i in 0 until pageCount) {
            val response = RoseMemberCall.getPlaylistInfo(pContext,
                                                          pPlaylist.id.toString(),
                                                          i,
                                                          2000)
            // A page whose response or track list is null is skipped, so the list can be partial.
            // The returned list itself is never null, even when every page fails.
            if (response?.playlist != null && response.playlist!!.tracks != null) {
                resultList.addAll(response.playlist!!.tracks!!)
            }
        }

        return resultList
    }

    override fun onPostExecute(result: ArrayList<RoseMemberTrackItem>?) {
        super.onPostExecute(result)

        pListener?.onFinish(result)
    }
}
