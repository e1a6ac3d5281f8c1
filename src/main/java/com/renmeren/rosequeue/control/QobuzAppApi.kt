/*
 * Connects to a Qobuz API service in another app package and forwards navigation and search calls
 * to it over a binder interface. Both constructors set the API name and run onCreate, which fills
 * in the target package and service names before calling initBinder. When the service connects,
 * the stub is stored and the binding listener is told; when it disconnects, the stub is cleared
 * and binding starts again. getSearchInfo runs five category queries in parallel, merges four of
 * them into one search response on the main thread, and passes the result through setDataFile to
 * the listener.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiQobuzService

import com.renmeren.rosequeue.data.qobuz.QobuzAlbumResponse
import com.renmeren.rosequeue.data.qobuz.QobuzArtistResponse
import com.renmeren.rosequeue.data.qobuz.QobuzMostPopularResponse
import com.renmeren.rosequeue.data.qobuz.QobuzSearchResponse
import com.renmeren.rosequeue.data.qobuz.QobuzTrackResponse
import com.google.gson.Gson

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class QobuzAppApi : ApiControl {
    /**
     * Null until onApiServiceConnect runs and again after a disconnect; every call goes through ?.
     * so requests made while unbound do nothing.
     */
    var mApiService : IApiQobuzService? = null

    constructor (context: Context) : super(context) {
        ApiNm = ControlConst.PLAY_TYPE.QOBUZ.toString()
        this.onCreate()
    }

    constructor (context: Context, scope: CoroutineScope, listener : ApiControl.bindingListener) : super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.QOBUZ.toString()
        onCreate()
        bindListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        // These names are assigned before initBinder is called below.
        packagNm = "com.renmeren.roseqobuz"
        serviceNm = "com.renmeren.roseqobuz.service.QobuzApiService"

        initBinder()
    }

    override fun onApiServiceConnect(service: IBinder) {
        mApiService = IApiQobuzService.Stub.asInterface(service)
        bindListener?.onBindStart()
    }

    override fun onApiServiceDisconnect() {
        mApiService = null
        // Binding starts again at once, so a lost service is retried without the caller asking.
        initBinder()
    }

    /**
     * This three-argument overload does nothing for this API; only the two-argument form reaches
     * the service.
     */
    override fun moveInApp(playType: String, api: String, data: String) { }

    @Throws(RemoteException::class)
    override fun moveInApp(api: String, data: String) {
        try {
            mApiService?.getMoveInApp(api, data)
        } catch (e : DeadObjectException) {
            // A dead remote process drops this call and starts rebinding instead of rethrowing;
            // any other RemoteException still reaches the caller.
            initBinder()
        }
    }

    fun getSearchInfo(query: String, start: Int, end: Int) {
        // Cancelling the earlier job keeps a slower, older search from reporting after a newer
        // query.
        mJob.cancel()

        //연결 되었는지 확인 함.
        if(!onScopeInitialized())
            return

        // The query is encoded once for all five requests, so "a b" is sent as "a+b". The raw
        // query is still stored in the response and passed to the listener.
        val encodeName = URLEncoder.encode(query, "UTF-8")

        mJob = launchRemote {
            mApiService?.let { api ->
                val trackList = async(Dispatchers.IO) { api.getSearchApi("TRACKS", encodeName, start, end) }
                val albumList = async(Dispatchers.IO) { api.getSearchApi("ALBUM", encodeName, start, end) }
                val mostPopular = async(Dispatchers.IO) { api.getSearchApi("MOST_POPULAR", encodeName, start, end) }
                val artistList = async(Dispatchers.IO) { api.getSearchApi("ARTIST", encodeName, start, end) }
                // Playlist search is requested as well, but its result is not merged into the response
                val playList = async(Dispatchers.IO) { api.getSearchApi("PLAYLIST", encodeName, start, end) }

                withContext(Dispatchers.Main) {
                    val data = QobuzSearchResponse()
                    data.query = query
                    // Gson returns null for a null or empty reply, so a failed category leaves
                    // that field at its default.
                    val trackData = Gson().fromJson(trackList.await(), QobuzTrackResponse::class.java)
                    trackData?.tracks?.let {
                        data.tracks = it
                    }
                    val albumData = Gson().fromJson(albumList.await(), QobuzAlbumResponse::class.java)
                    albumData?.albums?.let {
                        data.albums = it
                    }
                    val mostPopularData = Gson().fromJson(mostPopular.await(), QobuzMostPopularResponse::class.java)
                    mostPopularData?.most_popular?.let {
                        data.most_popular = it
                    }
                    val artistData = Gson().fromJson(artistList.await(), QobuzArtistResponse::class.java)
                    artistData?.artists?.let {
                        data.artists = it
                    }

                    // The listener is called with the "search" key only when setDataFile returns a
                    // non-null body.
                    val body = setDataFile("qobuz", data)
                    if (body != null) {
                        bindListener?.onApiResponse("search", body, query)
                    }
                }
            }
        }
    }
}
