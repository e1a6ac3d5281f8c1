/*
 * Shows the combined search results of several music services, plus a playlist search, in one
 * RecyclerView list. A query arrives as a ROSE_SEARCH_RESULT broadcast of type TOTAL, which
 * onCreate itself sends when the activity is launched with a query extra. The receiver stores the
 * query in mQuery, clears the list and calls initAppApi, which creates one API object per service,
 * each paired with its own bindingListener. Each listener issues the search from onBindStart. In
 * onApiResponse it parses that service's JSON into RoseAppGroupitem rows, appends them to
 * adapter.mArr and hides mPbLoading, so rows pile up in the order the answers arrive. The list is
 * cleared again only by a new query, onNewIntent or searchApiStart, and goHomeDestory releases all
 * API objects.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.roseqobuz.data.QobuzAlbum
import com.renmeren.roseqobuz.data.QobuzAlbumlistData
import com.renmeren.roseqobuz.data.QobuzArtist
import com.renmeren.roseqobuz.data.QobuzArtistData
import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.roseqobuz.data.QobuzTracklistData
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.control.AmazonMusicAppApi
import com.renmeren.rosequeue.control.ApiControl
import com.renmeren.rosequeue.control.AppleMusicAppApi
import com.renmeren.rosequeue.control.BugsAppAPI
import com.renmeren.rosequeue.control.QobuzAppApi
import com.renmeren.rosequeue.control.TidalAppAPI
import com.renmeren.rosequeue.control.TubeAppAPI
import com.renmeren.rosequeue.control.WareAppAPI
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.MusicDataItem
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicDataResponse
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicItem
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicSummaryItem
import com.renmeren.rosequeue.data.applemusic.AppleMusicSearchResponse
import com.renmeren.rosequeue.data.bugs.BugsSearchResponse
import com.renmeren.rosequeue.data.qobuz.QobuzSearchResponse
import com.renmeren.rosequeue.data.rose.WareSearchResponse
import com.renmeren.rosequeue.data.tidal.TidalSearchResponse
import com.renmeren.rosequeue.data.tube.NewPipeInfoItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListArrResponse
import com.renmeren.rosequeue.ui.adapter.RoseAppAdapter
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.ui.view.TopMenuView.onTopMenuListener
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Response

/**
 * Holds the current query and the seven service API objects. All of them are nullable, and every
 * call through them uses ?., so nothing runs for a service whose object has not been created yet.
 */
class SearchActivity : BaseListActivity() {
    companion object {
        /**
         * Extra key under which the launching intent passes the query; onCreate reads it, and
         * getQueryResult returns it to code that builds that intent.
         */
        private const val QueryResult: String = "Search_Query_Result"
        
        fun getQueryResult(): String {
            return QueryResult
        }
    }

    /**
     * Within this class, only mIntentReceiver sets the current query. Every binder's onBindStart,
     * getRosePlaylistSearch and the top-menu reset read it, and each does nothing while it is
     * null.
     */
    var mQuery: String? = null

    /**
     * Created in onPostCreate, and only when mRv exists. Its mArr is the shared list that every
     * result callback appends to, so every write goes through ?. and does nothing before the
     * adapter exists.
     */
    var adapter: RoseAppAdapter? = null
    var wareApi: WareAppAPI? = null
    var tidalApi: TidalAppAPI? = null
    var qobuzApi: QobuzAppApi? = null
    var bugsApi: BugsAppAPI? = null
    var tubeApi: TubeAppAPI? = null
    var appleMusicApi: AppleMusicAppApi? = null
    var amazonMusicApi: AmazonMusicAppApi? = null
    /**
     * Given to the TopMenuView in onCreate. Of its three callbacks only onReset acts, re-running
     * every search for the stored query on the API objects already built.
     */
    private var topMenuListener: onTopMenuListener = object : onTopMenuListener {
        override fun onShow(isShow: Boolean, length: Int) {}
        override fun onKeyboardFocus(isFocus: Boolean) {}
        override fun onReset() {
            mQuery?.let{searchApiStart(it)}
        }
    }
    /**
     * Receives ROSE_SEARCH_RESULT broadcasts, including the one onCreate sends to itself, and
     * handles only type TOTAL. isBack = true closes the activity; otherwise a non-null query
     * replaces mQuery, and a broadcast without a query changes nothing.
     */
    private val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action == null) return
            when(intent.action){
                "com.renmeren.common.ROSE_SEARCH_RESULT" -> {
                    if(intent.getStringExtra("type")
                        == "TOTAL"){
                        val isBack = intent.getBooleanExtra("isBack", false)
                        // isBack defaults to false, so a TOTAL broadcast without that extra is
                        // handled as a new query.
                        if (isBack) finish()
                        else{
                            val query = intent.getStringExtra("query")
                            query?.let {
                                mQuery = it
                                adapter?.setQuery(it)
                                // The previous query's rows go before the new results arrive.
                                adapter?.mArr?.clear()
                                adapter?.notifyDataSetChanged()
                                // Each new query rebuilds every service API object; initAppApi
                                // releases the ones created before as it replaces them.
                                initAppApi()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The receiver is registered before the broadcast is sent, so this activity also receives its
     * own query. A non-empty QueryResult extra is rebroadcast as a TOTAL result. An empty or
     * missing extra opens the external search screen instead, and the list then stays empty until
     * a later broadcast brings a query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        registerReceiver()
        val query = intent.getStringExtra(QueryResult)
        query?.let{
            if(it.isNotEmpty()) {
                sendBroadcast(Intent().setAction("com.renmeren.common.ROSE_SEARCH_RESULT")
                    .putExtra("type", "TOTAL")
                    .putExtra("query", it))
            }else{
                startRoseSearchActivity()
            }
        }?:kotlin.run{
            startRoseSearchActivity()
        }

        // The view gets whatever object the field holds at this point. Calling setTopMenuListener
        // later changes only what getTopMenuListener returns, not what this view calls back.
        findViewById<TopMenuView>(R.id.cus_top_menu).setListener(topMenuListener)
    }

    /**
     * Releases every service API object through goHomeDestory, then unregisters the receiver
     * through mContext, the same context registerReceiver used.
     */
    override fun onDestroy() {
        super.onDestroy()
        goHomeDestory()
        mContext?.unregisterReceiver(mIntentReceiver)
    }

    private fun registerReceiver(){
        val filter = IntentFilter().apply {
            addAction("com.renmeren.common.ROSE_SEARCH_RESULT")
        }
        mContext?.registerReceiver(mIntentReceiver, filter)
    }

    /**
     * Opens the search screen of another app package by explicit component, and does nothing if
     * mContext is null. With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is brought
     * forward and handed the intent instead of a new one being created. The extra type TOTAL is
     * the same value the receiver here accepts.
     */
    private fun startRoseSearchActivity(){
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("type", "TOTAL")
        intent.component = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.RoseSearchActivity")
        mContext?.startActivity(intent)
    }

    /**
     * Clears the shown rows, releases every API object and sends the user back to the search
     * screen. The new intent's extras are not read. The list refills only after the receiver takes
     * a new query and initAppApi rebuilds the APIs, so the loading indicator stays visible until a
     * result callback hides it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mPbLoading?.visibility = View.VISIBLE
        adapter?.mArr?.clear()
        adapter?.notifyDataSetChanged()
        goHomeDestory()
        startRoseSearchActivity()
    }

    /**
     * Starts the playlist search and builds the tube API at once, then builds the other six one
     * second later. Each new object gets a fresh IO CoroutineScope and its own binder, and the
     * previous object is released before it is replaced. Calling this twice within that second
     * schedules two delayed batches, and the later batch releases what the earlier one created.
     */
    fun initAppApi(){
        getRosePlaylistSearch()
        tubeApi?.onDestory()
        tubeApi = TubeAppAPI(this, CoroutineScope(Dispatchers.IO), TubeBinder)
        // Handler() binds to the looper of the calling thread. The receiver calls initAppApi from
        // onReceive, which runs on the main thread for a receiver registered without a handler.
        Handler().postDelayed({
            bugsApi?.onDestory()
            bugsApi = BugsAppAPI(this, CoroutineScope(Dispatchers.IO), BugsBinder)
            tidalApi?.onDestory()
            tidalApi = TidalAppAPI(this, CoroutineScope(Dispatchers.IO), tidalBinder)
            qobuzApi?.onDestory()
            qobuzApi = QobuzAppApi(this, CoroutineScope(Dispatchers.IO), qobuzBinder)
            wareApi?.onDestory()
            wareApi = WareAppAPI(this, CoroutineScope(Dispatchers.IO), WareBinder)
            appleMusicApi?.onDestory()
            appleMusicApi = AppleMusicAppApi(this, CoroutineScope(Dispatchers.IO), appleMusicBinder)
            amazonMusicApi?.onDestory()
            amazonMusicApi = AmazonMusicAppApi(this, CoroutineScope(Dispatchers.IO), amazonMusicBinder)
        }, 1000)
    }

    /**
     * Builds the adapter after the base class has set up mRv. If mQuery is already set, the
     * adapter gets it now; otherwise the receiver passes it in later. When mRv is null no adapter
     * exists, and every result callback drops its rows.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initQueueBinder()
        initScenrioBinder()
        mRv?.let{
            adapter = RoseAppAdapter()
            mQuery?.let{adapter?.setQuery(it)}
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
        }
    }

    override fun bindingStart() {

    }
    /**
     * Releases all seven API objects but leaves the fields pointing at them; initAppApi replaces
     * them when the next query arrives.
     */
    override fun goHomeDestory() {
        Logs.d("Search", " go HomeDestory:${this}")
        tidalApi?.onDestory()
        qobuzApi?.onDestory()
        bugsApi?.onDestory()
        tubeApi?.onDestory()
        wareApi?.onDestory()
        appleMusicApi?.onDestory()
        amazonMusicApi?.onDestory()
    }

    /**
     * Clears the list and re-runs every search on the existing API objects without rebuilding
     * them. Each service asks for the range 0 to 10 except bugsApi, which starts at 1.
     * BugsBinder.onBindStart uses the same 1 to 10, so change both together. The playlist search
     * reads mQuery, not the query argument.
     */
    fun searchApiStart(query: String){
        mPbLoading?.visibility = View.VISIBLE
        adapter?.mArr?.clear()
        adapter?.notifyDataSetChanged()
        getRosePlaylistSearch()
        tubeApi?.getSearchInfo(query = query, start = 0, end = 10)
        tidalApi?.getSearchInfo(query = query, start = 0, end = 10)
        qobuzApi?.getSearchInfo(query, 0, 10)
        bugsApi?.getSearchInfo(query = query, start = 1, end = 10)
        wareApi?.getSearchInfo(query = query, start = 0, end = 10)
        appleMusicApi?.getSearchInfo(query, 0, 10)
        amazonMusicApi?.getSearchInfo(query, 0, 10)
    }

    /**
     * Runs only when both mContext and mQuery are set. On success it adds one PLAYLISTS group with
     * play type NOT_INVAILED, counted by totalCount and holding the whole response body as JSON.
     * onFail adds nothing and leaves the loading indicator as it was.
     */
    private fun getRosePlaylistSearch(){
        mContext?.let{ mQuery?.let { query ->
            RoseMemberCall.getRosePlaylistSearch(it, query, 0,
                object : RoseMemberCall.onCallNetworkListener {
                    override fun onSuccess(networkResponse: Response<*>) {
                        if(networkResponse != null && networkResponse.body() != null){
                            // Any body type other than RoseMemberPlayListArrResponse makes this
                            // cast throw ClassCastException.
                            val body = networkResponse.body() as (RoseMemberPlayListArrResponse)
                            val groupItems = arrayListOf<RoseAppGroupitem>()
                            groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.NOT_INVAILED,
                                ItemViewType.PLAYLISTS, body.totalCount, Gson().toJson(body).toString()))
                            // As in every result callback, the indicator is hidden only when the
                            // adapter exists, so the first source to answer hides it.
                            adapter?.let{ adp ->
                                adp.mArr?.addAll(groupItems)
                                adp.notifyDataSetChanged()
                                mPbLoading?.visibility = View.GONE
                            }
                        }
                    }

                    override fun onFail() {
                    }
                })
        } }
    }

    fun getTopMenuListener(): onTopMenuListener{
        return topMenuListener
    }

    fun setTopMenuListener(listener: onTopMenuListener){
        topMenuListener = listener
    }

    interface onFinishListener{
        fun onFinish ()
    }

    /**
     * onBindStart asks tidalApi for mQuery over the range 0 to 10.
     */
    val tidalBinder = object: ApiControl.bindingListener{
        override fun onBindStart() {
            mQuery?.let{
                tidalApi?.getSearchInfo(query = it, start = 0, end = 10)
            }
        }

        // Handles only apiNm "search". It parses data into a TidalSearchResponse and adds up to
        // four groups in a fixed order: tracks, albums, artists and videos. Each group is counted
        // by its section's totalNumberOfItems and carries the section re-serialized to JSON, and a
        // missing section adds no row.
        override fun onApiResponse(apiNm: String, data: String, query: String) {
            when(apiNm){
                "search" ->{
                    val info = Util.readTextFile(data, TidalSearchResponse(),
                        object : TypeToken<TidalSearchResponse>() {}.type)
                    val groupItems = arrayListOf<RoseAppGroupitem>()
                    info.query = query
                    info.tracks?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.TIDAL,
                            ItemViewType.TRACKS, it.totalNumberOfItems, Gson().toJson(it).toString()))
                    }
                    info.albums?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.TIDAL,
                            ItemViewType.ALBUMS, it.totalNumberOfItems, Gson().toJson(it).toString()))
                    }
                    info.artists?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.TIDAL,
                            ItemViewType.ARTIST, it.totalNumberOfItems, Gson().toJson(it).toString()))
                    }
                    info.videos?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.TIDAL,
                            ItemViewType.VIDEO, it.totalNumberOfItems, Gson().toJson(it).toString()))
                    }
                    // New rows go after the rows already in the list, so the order across services
                    // follows the order in which they answer.
                    adapter?.let{
                        it.mArr?.addAll(groupItems)
                        it.notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * onBindStart asks qobuzApi for mQuery over the range 0 to 10.
     */
    val qobuzBinder = object: ApiControl.bindingListener{
        override fun onBindStart() {
            mQuery?.let{
                qobuzApi?.getSearchInfo(it, 0, 10)
            }
        }

        // Builds an optional "Most popular" row first, then tracks, albums and artists rows, each
        // counted by its section's total.
        override fun onApiResponse(apiNm: String, data: String, query: String) {
            when(apiNm){
                "search" -> {
                    val info = Util.readTextFile(data, QobuzSearchResponse(),
                        object : TypeToken<QobuzSearchResponse>() {}.type)
                    val groupItems = arrayListOf<RoseAppGroupitem>()
                    //most popular
                    info.most_popular?.let{most->
                        most.items?.let{ list->
                            if(list.size > 0){
                                // Only the first most_popular entry is shown, but the count is the
                                // size of the whole list. With three entries whose first has type
                                // "artists", the row is an ARTIST group holding a one-item
                                // QobuzArtistData, with count 3. The first entry's content is
                                // turned back into JSON and parsed as the model for its type, and
                                // any type other than "albums" or "artists", null included, is
                                // read as a track.
                                var appGroupItem = RoseAppGroupitem()
                                val data = Gson().toJson(list[0].content).toString()
                                when(list[0].type){
                                    "albums" -> {
                                        val album = QobuzAlbumlistData()
                                        album.items = arrayListOf(Gson().fromJson(data, QobuzAlbum::class.java))
                                        appGroupItem = RoseAppGroupitem(ControlConst.PLAY_TYPE.QOBUZ,
                                            ItemViewType.ALBUMS, list.size, Gson().toJson(album))
                                    }
                                    "artists" -> {
                                        val artist = QobuzArtistData()
                                        artist.items = arrayListOf(Gson().fromJson(data, QobuzArtist::class.java))
                                        appGroupItem = RoseAppGroupitem(ControlConst.PLAY_TYPE.QOBUZ,
                                            ItemViewType.ARTIST, list.size, Gson().toJson(artist).toString())
                                    }
                                    else -> {
                                        val track = QobuzTracklistData()
                                        track.items = arrayListOf(Gson().fromJson(data, QobuzTrack::class.java))
                                        appGroupItem = RoseAppGroupitem(ControlConst.PLAY_TYPE.QOBUZ,
                                            ItemViewType.TRACKS, list.size, Gson().toJson(track).toString())
                                    }
                                }
                                // isViewAll false and the fixed title set this row apart from the
                                // section rows that follow it.
                                appGroupItem.isViewAll = false
                                appGroupItem.title = "Most popular"
                                groupItems.add(appGroupItem)
                            }
                        }
                    }
                    info.tracks?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.QOBUZ,
                                            ItemViewType.TRACKS, it.total, Gson().toJson(it).toString()))
                    }
                    info.albums?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.QOBUZ,
                            ItemViewType.ALBUMS, it.total, Gson().toJson(it).toString()))
                    }
                    info.artists?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.QOBUZ,
                            ItemViewType.ARTIST, it.total, Gson().toJson(it).toString()))
                    }

                    adapter?.let{
                        it.mArr?.addAll(groupItems)
                        it.notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as tidalBinder, asking bugsApi for the range 1 to 10.
     */
    val BugsBinder = object: ApiControl.bindingListener{
        override fun onBindStart() {
            mQuery?.let{
                bugsApi?.getSearchInfo(query = it, start = 1, end = 10)
            }
        }

        // Parses a BugsSearchResponse with the sections tracks, albums, artists and mv, and mv is
        // added as VIDEO. Each count is the section's pager total_count, or 0 when the pager or
        // the count is missing.
        override fun onApiResponse(apiNm: String, data: String, query: String) {
            when(apiNm){
                "search" ->{
                    val info = Util.readTextFile(data, BugsSearchResponse(),
                        object : TypeToken<BugsSearchResponse>() {}.type)
                    val groupItems = arrayListOf<RoseAppGroupitem>()
                    info.query = query
                    info.tracks?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.BUGS,
                            ItemViewType.TRACKS, it.pager?.total_count?:0, Gson().toJson(it).toString()))
                    }
                    info.albums?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.BUGS,
                            ItemViewType.ALBUMS, it.pager?.total_count?:0, Gson().toJson(it).toString()))
                    }
                    info.artists?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.BUGS,
                            ItemViewType.ARTIST, it.pager?.total_count?:0, Gson().toJson(it).toString()))
                    }
                    info.mv?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.BUGS,
                            ItemViewType.VIDEO, it.pager?.total_count?:0, Gson().toJson(it).toString()))
                    }
                    adapter?.let{
                        it.mArr?.addAll(groupItems)
                        it.notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * onBindStart asks tubeApi for mQuery over the range 0 to 10.
     */
    val TubeBinder = object: ApiControl.bindingListener{
        override fun onBindStart() {
            mQuery?.let{
                tubeApi?.getSearchInfo(query = it, start = 0, end = 10)
            }
        }

        // The tube response is a JSON array of NewPipeInfoItem. A non-empty array becomes one
        // VIDEO group counted by its length, so ten returned items give a count of 10. A null or
        // empty array adds no row, yet the adapter is still refreshed and the loading indicator
        // hidden.
        override fun onApiResponse(apiNm: String, data: String, query: String) {
            when(apiNm){
                "search" ->{
                    val info = Util.readTextFile(data, arrayOf<NewPipeInfoItem>(),
                        object : TypeToken<Array<NewPipeInfoItem>>() {}.type)
                    val groupItems = arrayListOf<RoseAppGroupitem>()
                    info?.let{
                        if(it.isNotEmpty()) {
                            groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.YOUTUBE,
                                ItemViewType.VIDEO, it.size, Gson().toJson(it).toString()))
                        }
                    }
                    adapter?.let{
                        it.mArr?.addAll(groupItems)
                        it.notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * onBindStart asks wareApi for mQuery over the range 0 to 10.
     */
    val WareBinder = object: ApiControl.bindingListener{
        override fun onBindStart() {
            mQuery?.let{
                wareApi?.getSearchInfo(query = it, start = 0, end = 10)
            }
        }

        // Parses a WareSearchResponse. Every row uses play type MUSIC except the radio row, which
        // uses RADIO.
        override fun onApiResponse(apiNm: String, data: String, query: String) {
            when(apiNm){
                "search" ->{
                    val info = Util.readTextFile(data, WareSearchResponse(),
                        object : TypeToken<WareSearchResponse>() {}.type)
                    val groupItems = arrayListOf<RoseAppGroupitem>()
                    info.query = query
                    // Tracks and albums carry their items through a path value. That value is
                    // passed to Util.readTextFile and parsed as an ArrayList of MusicDataItem, and
                    // the row holds that parsed list while its count is the section's totalCount.
                    // A section with no path, or whose parsed list comes back null, adds no row.
                    info.tracks?.let{
                        it.path?.let{ path ->
                            Util.readTextFile(path, arrayListOf<MusicDataItem>(),
                                object : TypeToken<ArrayList<MusicDataItem>>() {}.type)?.let{ track ->
                                info.tracks?.let {tc ->
                                    groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.MUSIC,
                                        ItemViewType.TRACKS, tc.totalCount, Gson().toJson(track).toString()))
                                }
                            }
                        }
                    }
                    info.albums?.let{
                        it.path?.let{ path ->
                            Util.readTextFile(path, arrayListOf<MusicDataItem>(),
                                object : TypeToken<ArrayList<MusicDataItem>>() {}.type)?.let{ album ->
                                info.albums?.let {tc ->
                                    groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.MUSIC,
                                        ItemViewType.ALBUMS, tc.totalCount, Gson().toJson(album).toString()))
                                }
                            }
                        }
                    }
                    // Artists are stored as the whole section with its totalCount, unlike tracks
                    // and albums, which store only the parsed list.
                    info.artists?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.MUSIC,
                            ItemViewType.ARTIST, it.totalCount, Gson().toJson(it).toString()))
                    }
                    // The radio count is the length of the returned data list, or 0 when data is
                    // null.
                    info.radios?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.RADIO,
                            ItemViewType.RADIO, it.data?.size?:0, Gson().toJson(it).toString()))
                    }
                    adapter?.let{
                        it.mArr?.addAll(groupItems)
                        it.notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * onBindStart asks appleMusicApi for mQuery over the range 0 to 10.
     */
    val appleMusicBinder = object: ApiControl.bindingListener{
        override fun onBindStart() {
            mQuery?.let{
                appleMusicApi?.getSearchInfo(it, 0, 10)
            }
        }

        // Adds songs as TRACKS, then albums and artists, all taken from results. Each count is the
        // size of that section's data list, or 0 when data is null.
        override fun onApiResponse(apiNm: String, data: String, query: String) {
            when(apiNm){
                "search" ->{
                    val info = Util.readTextFile(data, AppleMusicSearchResponse(),
                        object : TypeToken<AppleMusicSearchResponse>() {}.type)
                    val groupItems = arrayListOf<RoseAppGroupitem>()
                    info.query = query
                    info?.results?.songs?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.APPLE_MUSIC,
                            ItemViewType.TRACKS, it.data?.size?:0, Gson().toJson(it).toString()))
                    }
                    info?.results?.albums?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.APPLE_MUSIC,
                            ItemViewType.ALBUMS, it.data?.size?:0, Gson().toJson(it).toString()))
                    }
                    info?.results?.artists?.let{
                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.APPLE_MUSIC,
                            ItemViewType.ARTIST, it.data?.size?:0, Gson().toJson(it).toString()))
                    }
                    adapter?.let{
                        it.mArr?.addAll(groupItems)
                        it.notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * onBindStart asks amazonMusicApi for mQuery over the range 0 to 10.
     */
    val amazonMusicBinder = object: ApiControl.bindingListener{
        override fun onBindStart() {
            mQuery?.let{
                amazonMusicApi?.getSearchInfo(it, 0, 10)
            }
        }

        // itemDescriptions and navigationNodeSummaries are JSON objects looked up by item key, and
        // navigationNodeDescriptions lists the item keys of each section. All three must be
        // present; otherwise no rows are added, though the adapter is still refreshed.
        override fun onApiResponse(apiNm: String, data: String, query: String) {
            when(apiNm){
                "search" ->{
                    val info = Util.readTextFile(data, AmazonMusicDataResponse(),
                        object : TypeToken<AmazonMusicDataResponse>() {}.type)
                    val groupItems = arrayListOf<RoseAppGroupitem>()
                    info.navigationNodeSummaries?.let{ jo ->
                        info.itemDescriptions?.let{desJ ->
                            info.navigationNodeDescriptions?.let{navJ ->
                                //===========================================================Tracks
                                navJ.catalog_tracks_search_desc?.let{
                                    // Every "#" is removed from a listed key before lookup, so
                                    // "#k1" becomes "k1". Keys missing from itemDescriptions, and
                                    // keys containing "see_more", are skipped, so five keys with
                                    // one missing and one see_more give a count of 3. Each kept
                                    // track gets playable data resolved from info.playables and a
                                    // path.
                                    it.items?.let{ items ->
                                        val list = arrayListOf<AmazonMusicItem>()
                                        items.forEach { itm ->
                                            val key = itm.replace("#", "")
                                            if (desJ.has(key)) {
                                                val item = Util.setTransfromClass(desJ.getAsJsonObject(key).toString(),
                                                    AmazonMusicItem::class.java)
                                                item?.let {
                                                    if (!key.contains("see_more") && item != null) {
                                                        item.playableData = Util.getAmazonMusicPlayable(info.playables, it.playable)
                                                        // The path uses mQuery as it is when the response is
                                                        // handled, not the query argument of this callback.
                                                        item.path = "/search?keywords=${mQuery}"
                                                        list.add(item)
                                                    }
                                                }
                                            }
                                        }
                                        // The row is added even when every key was skipped, giving
                                        // a count of 0 and an empty JSON array.
                                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.AMAZON_MUSIC,
                                            ItemViewType.TRACKS, list.size, Gson().toJson(list).toString()))
                                    }
                                }

                                //===========================================================Albums
                                navJ.catalog_albums_search_desc?.let{ catalog ->
                                    catalog.items?.let{ items ->
                                        val list = arrayListOf<AmazonMusicItem>()
                                        // Albums use the same key filter as tracks but set no
                                        // playable data or path. Instead, each kept item's
                                        // navigationNodeSummary, with "#" removed, looks up a
                                        // summary in navigationNodeSummaries. The summary's
                                        // description, plus a type id taken from catalog.summary,
                                        // gives the item's id.
                                        items.forEach { itm ->
                                            val key = itm.replace("#", "")
                                            if (desJ.has(key)) {
                                                val item = Util.setTransfromClass(desJ.getAsJsonObject(key).toString(),
                                                    AmazonMusicItem::class.java)
                                                item?.let {
                                                    if (!key.contains("see_more")) {
                                                        // An item with no summary key, no matching summary
                                                        // or a summary without a description keeps the id it
                                                        // was parsed with and is still added to the list.
                                                        item.navigationNodeSummary?.replace("#", "")?.let { sumKey ->
                                                            if (jo.has(sumKey)) {
                                                                val data = Util.setTransfromClass(jo.getAsJsonObject(sumKey).toString(),
                                                                    AmazonMusicSummaryItem::class.java)
                                                                data?.description?.let { des ->
                                                                    val type = Util.getAmazonMusicTypeId(catalog.summary)
                                                                    it.id = Util.getAmazonMusicId(des, type)
                                                                }
                                                            }
                                                        }
                                                        list.add(it)
                                                    }
                                                }
                                            }
                                        }
                                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.AMAZON_MUSIC,
                                            ItemViewType.ALBUMS, list.size, Gson().toJson(list).toString()))
                                    }
                                }


                                //=========================================================Artists
                                navJ.catalog_artists_search_desc?.let{ catalog ->
                                    catalog.items?.let{ items ->
                                        val list = arrayListOf<AmazonMusicItem>()
                                        // Artists go through the same steps as albums; only the
                                        // section read and the ItemViewType ARTIST differ.
                                        items.forEach { itm ->
                                            val key = itm.replace("#", "")
                                            if (desJ.has(key)) {
                                                val item = Util.setTransfromClass(desJ.getAsJsonObject(key).toString(),
                                                    AmazonMusicItem::class.java)
                                                item?.let {
                                                    if (!key.contains("see_more")) {
                                                        item.navigationNodeSummary?.replace("#", "")?.let { sumKey ->
                                                            if (jo.has(sumKey)) {
                                                                val data = Util.setTransfromClass(jo.getAsJsonObject(sumKey).toString(),
                                                                    AmazonMusicSummaryItem::class.java)
                                                                data?.description?.let { des ->
                                                                    val type = Util.getAmazonMusicTypeId(catalog.summary)
                                                                    it.id = Util.getAmazonMusicId(des, type)
                                                                }
                                                            }
                                                        }
                                                        list.add(it)
                                                    }
                                                }
                                            }
                                        }
                                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.AMAZON_MUSIC,
                                            ItemViewType.ARTIST, list.size, Gson().toJson(list).toString()))
                                    }
                                }

                                //=========================================================Playlist
                                navJ.catalog_playlists_search_desc?.let{ catalog ->
                                    catalog.items?.let{ items ->
                                        val list = arrayListOf<AmazonMusicItem>()
                                        // Playlists go through the same steps again and produce a
                                        // PLAYLISTS row.
                                        items.forEach { itm ->
                                            val key = itm.replace("#", "")
                                            if (desJ.has(key)) {
                                                val item = Util.setTransfromClass(desJ.getAsJsonObject(key).toString(),
                                                    AmazonMusicItem::class.java)
                                                item?.let {
                                                    if (!key.contains("see_more")) {
                                                        item.navigationNodeSummary?.replace("#", "")?.let { sumKey ->
                                                            if (jo.has(sumKey)) {
                                                                val data = Util.setTransfromClass(jo.getAsJsonObject(sumKey).toString(),
                                                                    AmazonMusicSummaryItem::class.java)
                                                                data?.description?.let { des ->
                                                                    val type = Util.getAmazonMusicTypeId(catalog.summary)
                                                                    it.id = Util.getAmazonMusicId(des, type)
                                                                }
                                                            }
                                                        }
                                                        list.add(it)
                                                    }
                                                }
                                            }
                                        }
                                        groupItems.add(RoseAppGroupitem(ControlConst.PLAY_TYPE.AMAZON_MUSIC,
                                            ItemViewType.PLAYLISTS, list.size, Gson().toJson(list).toString()))
                                    }
                                }
                            }
                        }
                    }
                    // Runs even when no section produced a row, so an empty answer still hides the
                    // loading indicator.
                    adapter?.let{
                        it.mArr?.addAll(groupItems)
                        it.notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }
}
