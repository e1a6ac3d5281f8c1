/*
 * Wraps the member service's playlist, rating and thumbnail calls in one singleton. Each method
 * builds a Retrofit service from RoseMemberServiceGenerator and attaches the header map from Util.
 * Most then subscribe with RxJava on the IO scheduler and deliver results on the main thread to an
 * onCallNetworkListener. A few go through RoseMemberServiceGenerator.request instead, and
 * getPlaylistInfo blocks. The Disposable fields keep the latest subscription of each kind, so some
 * calls cancel earlier ones that share a field, and a successful track add is followed by a UDP
 * thumbnail upload.
 */
package com.renmeren.rosequeue.network.rosemember

import android.content.Context
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.common.RoseFileUploaderSocketManager
import com.renmeren.rosequeue.data.RoseAlbumArtItem
import com.renmeren.rosequeue.data.TrackData
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import retrofit2.Response

object RoseMemberCall {
    private const val TAG = "RoseMemberCall"

    /**
     * Shared by the add, sort, delete and search calls. Only add and search dispose the old value
     * first; sort and delete just overwrite the reference, so an earlier request keeps running but
     * can no longer be disposed from here.
     */
    private var getDataObservable: Disposable? = null
    private var getFavoriteDataObservable: Disposable? = null
    private var getThumbObservable: Disposable? = null
    /**
     * Overwritten by each setRating call without disposing, so overlapping rating calls all
     * complete and each one notifies its own listener.
     */
    private var getRatingObservable: Disposable? = null

    /**
     * The Rx callback passes the Response object itself to onSuccess, so the caller must check its
     * status. onFail gets no error detail.
     */
    fun setRating(context: Context,type: String, rating : RoseMemberRatingData, pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(context)
        val request = service.requestSetRating(header,type,rating)
        getRatingObservable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> pListener?.onSuccess(response) }
                        , { pListener?.onFail()})
    }

    /**
     * The request body is a map with type fixed to PLAY_LIST, the thumbup flag and targetId, which
     * is the playlist id passed in as a string.
     */
    fun setPlaylistlike(context: Context?,id : String,isFav:Boolean,pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(context)
        val argument: HashMap<String, Any> = HashMap()
        argument["type"] = "PLAY_LIST"
        argument["thumbup"] = isFav
        argument["targetId"] = id

        val request = service.requestPlaylistSetThumbUp(header,argument)
        // This field is shared with getPlaylistlike, so starting either call cancels a pending one
        // of the other kind. A cancelled request calls neither onSuccess nor onFail.
        getThumbObservable?.dispose()
        getThumbObservable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> pListener?.onSuccess(response)}
                        , { pListener?.onFail() })
    }

    /**
     * Asks for the thumb-up state of id under the given type, and replaces any pending thumb call
     * as setPlaylistlike does.
     */
    fun getPlaylistlike(context: Context,id : Int,type : String,pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(context)
        val request = service.requestPlaylistGetThumbUp(header,id,type)
        getThumbObservable?.dispose()
        getThumbObservable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> pListener?.onSuccess(response)}
                        , { pListener?.onFail() })
    }

    /**
     * Runs synchronously through the non-Rx client, so it blocks the calling thread and must be
     * called off the main thread. It returns null on an IOException or when Retrofit yields no
     * body, and any other exception propagates.
     */
    fun getPlaylistInfo(pContext: Context?,pPath : String,pPage:Int,pSize:Int) : RoseMemberPlayListResponse? {
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
        val call = client.requestGetPlaylistTrack(Util.getRoseMemberHeaderMap(pContext),pPath,pPage,pSize)
        var response : RoseMemberPlayListResponse? = null
        try {
            response = call.execute().body()
            return response
        }catch (e : IOException) {
            e.printStackTrace()
            return response
        }
    }

    @JvmStatic
    fun setTrackAddCall(pContext: Context,pItem: RoseMemberPlayListItem,pListener : onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(pContext)

        // Disposal happens before the track check. An empty request therefore still cancels an
        // in-flight add or search, and then returns without telling the listener anything.
        getDataObservable?.dispose()

        // Only id and tracks are copied into a fresh item, so no other field of pItem is sent. The
        // tracks list itself is shared, not copied.
        val item = RoseMemberPlayListItem()
        item.id = pItem.id
        item.tracks = pItem.tracks
        // A null or empty track list ends the call silently, with no request and no callback.
        if(item.tracks == null || (item.tracks?.size ?: 0) == 0) {
            return
        }
        getDataObservable = service.requestPlaylistTrackAdd(header, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    // Upload thumbnail images of the added tracks
                    val recentItem = RoseMemberRecentItem()
                    // Wrapping the sent item as the playlist of a recent item makes
                    // sendMusicImageUpload take its playlist branch. The upload runs on the
                    // main-thread callback before onSuccess is called.
                    recentItem.playlist = item
                    sendMusicImageUpload(pContext,recentItem)
                    pListener?.onSuccess(response)
                },
                    { pListener?.onFail()})
    }

    /**
     * Opens a socket manager and sends mac and tok messages. It then sends upl messages from the
     * first source that qualifies, in the order playlist, album, single track. If none qualifies,
     * only the mac and tok messages go out.
     */
    @JvmStatic
    fun sendMusicImageUpload(pContext: Context, pData: RoseMemberRecentItem) {
        var manager = RoseFileUploaderSocketManager()
        manager.InitSocket()
        // The MAC address is read from the eth0 interface.
        manager.UDPSendMsg("mac:" + Util.getMACAddress("eth0"))
        manager.UDPSendMsg("tok:" + RoseWareSharedProvider.getRoseAccessKey(pContext))
        pData?.playlist?.let {
            // A playlist that is present but has no tracks falls through to the album branch
            // instead of returning.
            if (pData.playlist != null && pData.playlist?.tracks?.isNotEmpty() == true) {
                for (item in pData.playlist?.tracks!!) {
                    // Only tracks whose type text equals the MUSIC play type are sent, one upl
                    // message per track, each with its own thumbnail. For example, three tracks of
                    // which two are MUSIC give two messages.
                    if (item?.type != null && item.type.equals(ControlConst.PLAY_TYPE.MUSIC.toString())) {
                        var albumArtItem = RoseAlbumArtItem()
                        albumArtItem.tracks = ArrayList<TrackData>()
                        albumArtItem.img_path = item.thumbnailUrl
                        var trackData = TrackData()
                        trackData.track_path = item.playUrl.toString()
                        albumArtItem.tracks?.add(trackData)
                        manager.UDPSendMsg("upl:"+Gson().toJson(albumArtItem))
                    }
                }
                // The method returns here even when no track matched MUSIC, so album and track
                // data are never used once the playlist has tracks.
                return
            }
        }

        pData?.album?.let{
            if(pData.album?.tracks != null) {
                var albumArtItem = RoseAlbumArtItem()
                albumArtItem.tracks = ArrayList<TrackData>()
                // A null size counts as 0. For an empty list the message is still sent, with no
                // image path and an empty track list.
                if(pData?.album?.tracks?.size ?: 0 > 0) {
                    // The whole album uses the first track's thumbnail as its image.
                    albumArtItem.img_path = pData?.album?.tracks?.get(0)?.thumbnailUrl
                    for(item in pData?.album?.tracks!!) {
                        var trackData = TrackData()
                        trackData.track_path = item.playUrl.toString()
                        albumArtItem.tracks?.add(trackData)
                    }
                }
                // An album produces a single upl message that holds every track path.
                manager.UDPSendMsg("upl:"+Gson().toJson(albumArtItem))
                return
            }
        }

        // This is the last fallback: one message that pairs the track's thumbnail with its play
        // URL.
        pData?.track?.let {
            var albumArtItem = RoseAlbumArtItem()
            albumArtItem.tracks = ArrayList<TrackData>()
            albumArtItem.img_path = pData?.track?.thumbnailUrl

            var trackData = TrackData()
            trackData.track_path = pData?.track?.playUrl.toString()
            albumArtItem.tracks?.add(trackData)

            manager.UDPSendMsg("upl:"+Gson().toJson(albumArtItem))
            return
        }
    }

    /**
     * Goes through RoseMemberServiceGenerator.request. The error code and message from
     * onTotalError are dropped, and the listener only gets onFail.
     */
    @JvmStatic
    fun getMusicImageCheck(pContext: Context,data: RoseMemberRecentCheckData, pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(pContext)

        val request = service.requestMusicImageCheck(header,data)

        //SetHandler
        RoseMemberServiceGenerator.request(
                request, pContext,
                RoseMemberServiceGenerator.RequestEvent(object : RoseMemberServiceGenerator.RequestEvent.onListener {
                    override fun onTotalError(code: Int, message: String) {
                        pListener?.onFail()
                    }

                    override fun onResponse(networkResponse: Response<*>) {
                        pListener?.onSuccess(networkResponse)
                    }
                }))
    }

    /**
     * Sends the playlist id, the track id and the target track id as they are, nulls included.
     */
    fun setPlayListTrackSort(pContext: Context,pPlaylistId: Int?,pTrackId : Int?,pTargetId : Int?,pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(pContext)
        val item = RoseMemberPlayListSortItem()
        item.playlistId = pPlaylistId
        item.trackId = pTrackId
        item.targetTrackId = pTargetId

        val request = service.requestPlaylistTrackSort(header,item)
        // This reassignment does not dispose the previous getDataObservable.
        getDataObservable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->pListener?.onSuccess(response) },
                        { pListener?.onFail()})
    }

    /**
     * A RoseMemberPlayListItem carries the playlist id and the tracks to remove, and its other
     * fields are left unset.
     */
    fun setPlayListTrackDelete(pContext: Context,pPlaylistId: Int?,pTrackArr : ArrayList<RoseMemberTrackItem>,pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(pContext)
        val item = RoseMemberPlayListItem()
        item.id = pPlaylistId
        item.tracks = pTrackArr

        val request = service.requestPlaylistTrackDelete(header,item)
        getDataObservable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->pListener?.onSuccess(response) },
                        { pListener?.onFail()})
    }

    /**
     * Uses the non-Rx client and the shared request handler, so no Disposable is kept and this
     * call cannot be cancelled here.
     */
    fun playlistDelete(pContext: Context,playlistId: Int,pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClient = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
        val header = Util.getRoseMemberHeaderMap(pContext)

        val request = service.requestDeletePlaylist(header,playlistId)
        //SetHandler
        RoseMemberServiceGenerator.request(
                request,
                pContext,
                RoseMemberServiceGenerator.RequestEvent(object : RoseMemberServiceGenerator.RequestEvent.onListener {
                    override fun onTotalError(code: Int, message: String) {
                        pListener?.onFail()
                    }

                    override fun onResponse(networkResponse: Response<*>) {
                        pListener?.onSuccess(networkResponse)
                    }
                }))
    }

    /**
     * Disposing first means that with rapid successive searches only the last one reports back. It
     * also cancels a pending track add or sort.
     */
    fun getRosePlaylistSearch(pContext: Context,pQuery: String,pPageNo : Int,pListener: onCallNetworkListener?) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(pContext)

        val request = service.requestPlaylistSearch(header,pQuery,pPageNo)
        getDataObservable?.dispose()
        getDataObservable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->pListener?.onSuccess(response)},
                        { pListener?.onFail()})
    }

    /**
     * Fire-and-forget: the album id is sent as a string, both handlers are empty so failures are
     * ignored, and the subscription is not stored.
     */
    fun updateAlbumThumbnail(pContext: Context,pAlbumId: Int,pThumbnail : String) {
        val service: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(pContext)

        val request = service.requestAlbumUpdate(header,pAlbumId.toString(),pThumbnail)
        request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})
    }

    /**
     * The callback contract for every asynchronous call here. onSuccess receives the raw Retrofit
     * Response, and onFail carries nothing.
     */
    interface onCallNetworkListener {
        fun onSuccess(networkResponse : Response<*>)
        fun onFail()
    }
}
