/*
 * Handles the reply to an album check and then continues playback through IndexManager. When the
 * reply has an album id and no thumbnail while a local thumbnail is known, it sends that thumbnail
 * for the album. It then passes the album id to a playlist check if a playlist id is set, or
 * straight to track play otherwise.
 */
package com.renmeren.rosequeue

import android.text.TextUtils
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentCheckResponseData
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import kotlin.jvm.internal.Ref
import retrofit2.Response

class AlbumCheckListener(private val playlistId: Ref.ObjectRef<String>,
                         private val manager: IndexManager,
                         private val item: RoseTrackItem?,
                         private val thumbnail: Ref.ObjectRef<String>) : RoseMemberServiceGenerator.RequestEvent.onListener {
    override fun onResponse(networkResponse: Response<*>?) {
        // A null body ends handling here, so neither a playlist check nor track play is requested.
        val data = networkResponse?.body() as RoseMemberRecentCheckResponseData?
        if (data != null) {
            val albumId: Int? = data.id?.toInt()
            if (albumId != null && TextUtils.isEmpty(data.thumbnailUrl) && !TextUtils.isEmpty(thumbnail.element)) {
                RoseMemberCall.updateAlbumThumbnail(manager.context, albumId, thumbnail.element!!)
            }
            if (playlistId.element != null) {
                manager.requestPlaylistCheck(item!!, playlistId.element, data.id)
            } else {
                manager.reqTrackPlay(item!!, data.id, null)
            }
        }
    }

    override fun onTotalError(code: Int, message: String?) {
        manager.reqTrackPlay(item!!, null, null)
    }
}
