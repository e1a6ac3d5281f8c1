/*
 * Binds to a Bugs API service in another app and relays navigation and search calls to it over a
 * binder interface. Constructors set the API name and run onCreate, which fills in the package and
 * service names and then calls initBinder to start the binding. When the service connects, the
 * interface is stored and the listener is told; when it disconnects, the interface is cleared and
 * binding starts again. A search runs four category requests at once. Then, on the main thread, it
 * parses each JSON reply into one combined response, saves it through setDataFile and hands the
 * file path to the listener.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiBugsService
import com.renmeren.rosequeue.data.bugs.BugsAlbumResponse
import com.renmeren.rosequeue.data.bugs.BugsArtistResponse
import com.renmeren.rosequeue.data.bugs.BugsMvResponse
import com.renmeren.rosequeue.data.bugs.BugsSearchResponse
import com.renmeren.rosequeue.data.bugs.BugsTrackResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class BugsAppAPI : ApiControl {
    /**
     * Null until the service connects and again after it disconnects; every call goes through a
     * safe call, so requests made while unbound are dropped.
     */
    var mApiService: IApiBugsService? = null

    constructor(context: Context) : super(context) {
        ApiNm = ControlConst.PLAY_TYPE.BUGS.toString()
        onCreate()
    }

    constructor(context: Context, scope: CoroutineScope, listener: ApiControl.bindingListener) : super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.BUGS.toString()
        onCreate()
        bindListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        // Set before initBinder so the binding targets this package and service.
        packagNm = "com.renmeren.rosebugs"
        serviceNm = "com.renmeren.rosebugs.service.BugsApiService"
        initBinder()
    }

    override fun onApiServiceConnect(service: IBinder) {
        mApiService = IApiBugsService.Stub.asInterface(service)
        bindListener?.onBindStart()
    }

    override fun onApiServiceDisconnect() {
        mApiService = null
        initBinder()
    }

    override fun moveInApp(playType: String, api: String, data: String) {

    }

    override fun moveInApp(api: String, data: String) {
        try {
            mApiService?.getMoveInApp(api, data)
        } catch (e: DeadObjectException) {
            // A dead remote process triggers a rebind; the request that failed is not retried.
            initBinder()
        }
    }

    fun getSearchInfo(type: String = "TRACKS,ALBUMS,VIDEOS,ARTISTS", query: String, start: Int, end: Int) {
        // Cancels any search still running so an older query cannot report after a newer one
        // starts.
        mJob.cancel()
        if (onScopeInitialized()) {
            // The query is form-encoded once and shared by all four requests, e.g. "a b" becomes
            // "a+b".
            val encodeWord = URLEncoder.encode(query, "UTF-8")
            mJob = launchRemote {
                mApiService?.let { service ->
                    val track = async(Dispatchers.IO) {
                        service.getSearchApi("TRACKS", encodeWord, start, end)
                    }

                    val album = async(Dispatchers.IO) {
                        service.getSearchApi("ALBUM", encodeWord, start, end)
                    }

                    val artist = async(Dispatchers.IO) {
                        service.getSearchApi("ARTIST", encodeWord, start, end)
                    }

                    val video = async(Dispatchers.IO) {
                        service.getSearchApi("VIDEOS", encodeWord, start, end)
                    }

                    withContext(Dispatchers.Main) {
                        val searchResponse = BugsSearchResponse()
                        searchResponse.query = query

                        val gson = Gson()

                        // Track 데이터 파싱
                        val trackResponse = gson.fromJson(track.await(), BugsTrackResponse::class.java)
                        searchResponse.tracks = trackResponse

                        // Album 데이터 파싱
                        val albumResponse = gson.fromJson(album.await(), BugsAlbumResponse::class.java)
                        searchResponse.albums = albumResponse

                        // Video(MV) 데이터 파싱
                        val videoResponse = gson.fromJson(video.await(), BugsMvResponse::class.java)
                        searchResponse.mv = videoResponse

                        // Artist 데이터 파싱
                        val artistResponse = gson.fromJson(artist.await(), BugsArtistResponse::class.java)
                        searchResponse.artists = artistResponse

                        val filePath = setDataFile("tidal", searchResponse)
                        // The listener is called only when a file path comes back.
                        filePath?.let {
                            bindListener?.onApiResponse("search", it, query)
                        }
                    }
                }
            }
        }
    }
}
