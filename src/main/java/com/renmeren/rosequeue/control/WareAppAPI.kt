/*
 * Talks to a remote music service in another app through a binder, forwarding in-app navigation
 * requests and running combined searches. Both constructors set the API name and call onCreate,
 * which sets the target package and service names before calling initBinder. The connect callback
 * stores the service interface, and the disconnect callback clears it and binds again. Search
 * results are parsed on the main thread and handed to the listener through setDataFile.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiMusicService
import com.renmeren.rosequeue.data.rose.WareSearchResponse
import com.renmeren.rosequeue.data.rose.WareTrackResponse
import com.google.gson.Gson
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class WareAppAPI: ApiControl {
    var mApiService: IApiMusicService? = null

    constructor(context: Context) : super(context) {
        ApiNm = ControlConst.PLAY_TYPE.MUSIC.toString()
        onCreate()
    }

    constructor(
        context: Context,
        scope: CoroutineScope,
        listener: bindingListener
    ) : super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.MUSIC.toString()
        onCreate()
        bindListener = listener
    }

    // 서비스 패키지명과 서비스명 설정
    override fun onCreate() {
        super.onCreate()
        packagNm = "com.renmeren.multiscreen.mybox"
        serviceNm = "com.renmeren.audio.RoseWareApiService"
        // initBinder is called only after both names above are set.
        initBinder()
    }

    override fun onApiServiceConnect(service: IBinder) {
        mApiService = IApiMusicService.Stub.asInterface(service)
        if(bindListener != null) {
            bindListener!!.onBindStart()
        }
    }

    override fun onApiServiceDisconnect() {
        mApiService = null
        // While the reference is null, moveInApp and getSearchInfo skip their remote calls.
        initBinder()
    }

    override fun moveInApp(api: String, str: String) {
    }

    @Throws(RemoteException::class)
    override fun moveInApp(playType: String, api: String, data: String) {
        // DeadObjectException, a RemoteException subclass, means the remote process is gone, so
        // the code rebinds instead of throwing. Other RemoteExceptions are still thrown to the
        // caller.
        try { if (mApiService != null) { mApiService!!.getMoveInApp(playType, api,data); } }
        catch (e : DeadObjectException) { initBinder(); }
    }

    //*******************************************************************
    // API 호출 (TRACKS, ALBUMS)
    //*******************************************************************
    fun getSearchInfo(type: String = "TRACKS,ALBUMS,VIDEOS,ARTISTS", query: String, start: Int, end: Int) {
        // Cancelling the previous job keeps an older, slower search from delivering after a newer
        // one.
        mJob.cancel()
        if(!onScopeInitialized()) { return }

        // Only the service gets the encoded text, so "a b" is sent as "a+b". result.query keeps
        // the raw query.
        val data = URLEncoder.encode(query, "UTF-8")
        mJob = launchRemote {
            // A local copy means a disconnect during the job cannot null the service that this job
            // uses.
            val service = mApiService
            if (service != null) {
                // Track and album searches run at the same time on the IO dispatcher, and both are
                // awaited below.
                val task = async(Dispatchers.IO){ service.getSearchApi("TRACKS", data, start, end) }
                val album = async(Dispatchers.IO){ service.getSearchApi("ALBUMS", data, start, end) }

                withContext(Dispatchers.Main) {
                    val result = WareSearchResponse()
                    result.query = query
                    result.tracks = Gson().fromJson(task.await(), WareTrackResponse::class.java)
                    result.albums = Gson().fromJson(album.await(), WareTrackResponse::class.java)

                    // The listener is called only when setDataFile returns a non-null value.
                    setDataFile("ware", result)?.let {
                        if(bindListener != null) {
                            bindListener!!.onApiResponse("search", it, query)
                        }
                    }
                }
            }
        }
    }
}
