/*
 * Follows up a track play report. For music tracks with a thumbnail URL, it asks the server
 * whether the image is already known, keyed by this device's eth0 MAC address and the track's play
 * URL, and TrackPlayCheckListener uploads the image if it is not. It then broadcasts that a recent
 * track was added. Errors do nothing, so no broadcast is sent then.
 */
package com.renmeren.rosequeue

import android.content.Intent
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberDataItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecntCheckItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.utils.Util
import kotlin.jvm.internal.Ref
import retrofit2.Response

class TrackPlayResponseListener(private val item: RoseTrackItem?,
                                private val trackItem: Ref.ObjectRef<RoseMemberTrackItem>,
                                private val manager: IndexManager) : RoseMemberServiceGenerator.RequestEvent.onListener {
    override fun onResponse(networkResponse: Response<*>?) {
        // A null or empty thumbnailUrl counts as length 0, so no image check is made.
        if (item?.PLAY_TAG == "MUSIC" && (trackItem.element?.thumbnailUrl?.length ?: 0) > 0) {
            val macAddress = Util.getMACAddress("eth0").toString()
            val roseMember = RoseMemberDataItem()
            roseMember.macAddress = macAddress
            val infoItem = RoseMemberRecntCheckItem()
            infoItem.type = "MUSIC"
            infoItem.data = roseMember
            infoItem.playUrl = trackItem.element!!.playUrl
            val infoItemList = ArrayList<RoseMemberRecntCheckItem>()
            infoItemList.add(infoItem)
            val checkData = RoseMemberRecentCheckData()
            checkData.tracks = infoItemList
            RoseMemberCall.getMusicImageCheck(manager.context, checkData, TrackPlayCheckListener(manager, trackItem))
        }
        // The broadcast is sent whether or not the image check ran, and item must be non-null
        // here.
        manager.context.sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_ROSE_QUEUE_RECENT_TRACK_ADD").putExtra("Value", item!!.PLAY_TAG.toString()))
    }

    override fun onTotalError(code: Int, message: String?) {
    }
}
