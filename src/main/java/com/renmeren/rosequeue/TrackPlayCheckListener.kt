/*
 * Handles the server's reply to a music image check. When the reply's result is false, the track
 * held in trackItem is wrapped in a recent item and its image is uploaded. A null body, a true
 * result or a failure leads to no upload.
 */
package com.renmeren.rosequeue

import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.network.rosemember.RoseResponseState
import com.renmeren.rosequeue.utils.Logs
import kotlin.jvm.internal.Ref
import retrofit2.Response

class TrackPlayCheckListener(private val manager: IndexManager,
                             private val trackItem: Ref.ObjectRef<RoseMemberTrackItem>) : RoseMemberCall.onCallNetworkListener {
    override fun onSuccess(networkResponse: Response<*>) {
        val responseState = networkResponse!!.body() as RoseResponseState?
        if (responseState != null && !responseState.result) {
            Logs.d(manager.TAG, "requestRoseTrackPlay()  FileUploader  trackItem?.thumbnailUrl = " + trackItem.element?.thumbnailUrl)
            val item = RoseMemberRecentItem()
            // The element is read when the reply arrives, not when the listener was created.
            item.track = trackItem.element
            RoseMemberCall.sendMusicImageUpload(manager.context, item)
        }
    }

    override fun onFail() {
    }
}
