/*
 * Shows a full, pageable list of search results for one music source and one result group, such as
 * tracks or albums. The group arrives in the intent as JSON text of a RoseAppGroupitem, together
 * with the query string. onCreate decodes both and builds only the API client that matches the
 * group's PLAY_TAG. onPostCreate then picks the adapter and scroll direction and seeds the adapter
 * with that first page. When a scroll comes to rest on the last item, requestMore asks the client
 * for the next 10 results; its binder decodes the JSON reply, appends the matching section to the
 * adapter's mArr, refreshes the list and hides the spinner.
 */
package com.renmeren.rosequeue.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.remotecontrol.define.ControlConst.PLAY_TYPE
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.control.ApiControl
import com.renmeren.rosequeue.control.AppleMusicAppApi
import com.renmeren.rosequeue.control.BugsAppAPI
import com.renmeren.rosequeue.control.QobuzAppApi
import com.renmeren.rosequeue.control.TidalAppAPI
import com.renmeren.rosequeue.control.TubeAppAPI
import com.renmeren.rosequeue.control.WareAppAPI
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.applemusic.AppleMusicSearchResponse
import com.renmeren.rosequeue.data.bugs.BugsSearchResponse
import com.renmeren.rosequeue.data.qobuz.QobuzSearchResponse
import com.renmeren.rosequeue.data.rose.WareSearchResponse
import com.renmeren.rosequeue.data.tidal.TidalSearchResponse
import com.renmeren.rosequeue.data.tube.NewPipeInfoItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListArrResponse
import com.renmeren.rosequeue.ui.adapter.AppleMusicModeListAdapter
import com.renmeren.rosequeue.ui.adapter.BugsModeListAdapter
import com.renmeren.rosequeue.ui.adapter.ModeBaseListAdapter
import com.renmeren.rosequeue.ui.adapter.QobuzModeListAdapter
import com.renmeren.rosequeue.ui.adapter.RadioModeListAdapter
import com.renmeren.rosequeue.ui.adapter.TidalModeListAdapter
import com.renmeren.rosequeue.ui.adapter.TotalHomeModeListAdapter
import com.renmeren.rosequeue.ui.adapter.TubeModeListAdapter
import com.renmeren.rosequeue.ui.adapter.WareModeListAdapter
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.utils.Util
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Response

class SearchViewAllActivity : BaseListActivity() {
    /**
     * Set in onPostCreate and null when PLAY_TAG matches no adapter; every append below goes
     * through mAdapter?, so in that case replies are decoded and then dropped.
     */
    var mAdapter: ModeBaseListAdapter? = null
    /**
     * Stays empty when the QUERY extra is missing; the same string is sent unchanged with every
     * page request.
     */
    var mQuery = ""
    /**
     * Page counter used only by the playlist search, which pages by number rather than by item
     * offset; it starts at 1 and grows after each reply that carries playlists.
     */
    var mPageNo = 1
    /**
     * Of these six clients, initAppApi sets at most one, chosen by PLAY_TAG, and requestMore
     * reaches it through ?. so the others are never called.
     */
    var wareApi: WareAppAPI? = null
    var tubeApi: TubeAppAPI? = null
    var tidalApi: TidalAppAPI? = null
    var qobuzApi: QobuzAppApi? = null
    var bugsApi: BugsAppAPI? = null
    var appleMusicApi: AppleMusicAppApi? = null
    /**
     * Decoded from the DATA extra: PLAY_TAG picks the client and adapter, groupState picks the
     * reply section and list orientation, and totalSize limits paging.
     */
    private var mData:RoseAppGroupitem? = null

    /**
     * Intent extra keys: DATA carries the group as JSON text, QUERY carries the search string.
     */
    companion object{
        val DATA = "total_search_data"
        val QUERY = "total_search_query"
    }

    /**
     * Left empty; this screen needs no work at this binding hook.
     */
    override fun bindingStart() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Inside run the extra string is the receiver, so readTextFile decodes that text through
        // the TypeToken; a missing extra leaves mData null, and then no client or adapter is
        // created.
        intent.getStringExtra(DATA)?.run{
            mData = Util.readTextFile(this, mData, object :TypeToken<RoseAppGroupitem>(){}.type)
        }

        intent.getStringExtra(QUERY)?.run{
            mQuery = this
        }

        findViewById<TopMenuView>(R.id.cus_top_menu).onInVisibleReset()

        // Must follow decoding, because the client choice switches on mData's PLAY_TAG.
        initAppApi()
    }

    /**
     * Creates the client for the group's source with a fresh IO coroutine scope and the binder
     * that will receive its replies. RADIO and MUSIC share WareAppAPI and wareBinder. NOT_INVAILED
     * and any unknown or null tag create no client; playlist results page through RoseMemberCall
     * instead.
     */
    fun initAppApi(){
        when(mData?.PLAY_TAG){
            PLAY_TYPE.RADIO, PLAY_TYPE.MUSIC->{
                wareApi = WareAppAPI(this, CoroutineScope(Dispatchers.IO), wareBinder)
            }
            PLAY_TYPE.YOUTUBE->{
                tubeApi = TubeAppAPI(this, CoroutineScope(Dispatchers.IO), TubeBinder)
            }
            PLAY_TYPE.TIDAL->{
                tidalApi = TidalAppAPI(this, CoroutineScope(Dispatchers.IO), tidalBinder)
            }
            PLAY_TYPE.QOBUZ->{
                qobuzApi = QobuzAppApi(this, CoroutineScope(Dispatchers.IO), qobuzBinder)
            }
            PLAY_TYPE.BUGS->{
                bugsApi = BugsAppAPI(this, CoroutineScope(Dispatchers.IO), BugsBinder)
            }
            PLAY_TYPE.APPLE_MUSIC ->{
                appleMusicApi = AppleMusicAppApi(this, CoroutineScope(Dispatchers.IO), appleMusicBinder)
            }
            else -> {}
        }
    }

    /**
     * Runs after onCreate, so mData and the client already exist when the adapter is built here.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)


        initQueueBinder()
        initScenrioBinder()
        
        // With no list view, no adapter or scroll listener is attached, so the screen shows
        // nothing and never pages.
        if(mRv != null) {
            // MUSIC and RADIO share a client but get different adapters here. NOT_INVAILED gets
            // the total-home adapter, which requestMore pairs with the playlist search.
            mAdapter = when (mData?.PLAY_TAG) {
                PLAY_TYPE.MUSIC -> {
                    WareModeListAdapter(mRv!!)
                }
                PLAY_TYPE.RADIO -> {
                    RadioModeListAdapter(mRv!!)
                }
                PLAY_TYPE.YOUTUBE -> {
                    TubeModeListAdapter(mRv!!)
                }
                PLAY_TYPE.TIDAL -> {
                    TidalModeListAdapter(mRv!!)
                }
                PLAY_TYPE.QOBUZ -> {
                    QobuzModeListAdapter(mRv!!)
                }
                PLAY_TYPE.BUGS -> {
                    BugsModeListAdapter(mRv!!)
                }
                PLAY_TYPE.APPLE_MUSIC -> {
                    AppleMusicModeListAdapter(mRv!!)
                }
                PLAY_TYPE.NOT_INVAILED ->{
                    TotalHomeModeListAdapter(mRv!!)
                }
                else -> {
                    null
                }
            }

            // Track groups scroll vertically and every other group scrolls sideways; the scroll
            // listener works in both cases because it compares item positions rather than
            // directions.
            if(mData?.groupState == ItemViewType.TRACKS){
                mRv!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            }else {
                mRv!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            }

            // The listener is what drives paging; without it only the seeded first page would ever
            // show.
            mRv!!.addOnScrollListener(onScrollListener)

            mRv!!.adapter = mAdapter
            // setModeData hands the adapter the first page already held in mData, so later replies
            // only append to mArr; the spinner can be hidden because no request is pending yet.
            mAdapter?.setSearchMode(true)
            mAdapter?.setModeData(mData!!)
            mPbLoading?.visibility = View.GONE
        }
    }



    /**
     * Loads the next batch using the current item count as the start offset, with a fixed 10
     * passed as end. For example, 30 items and a totalSize of 57 request start 30; once the list
     * reaches 60 items, 60 is not below 57, so paging stops except for the two sources named
     * below. This needs the adapter and its list to exist, and totalSize to be set, because of the
     * !! assertions.
     */
    private fun requestMore(){
        var page = mAdapter?.mArr?.size!!
        // YouTube and Apple Music keep paging even past the reported total size
        if(page < mData?.totalSize!! || mData?.PLAY_TAG == PLAY_TYPE.YOUTUBE || mData?.PLAY_TAG == PLAY_TYPE.APPLE_MUSIC) {
            // Shown before the request goes out; each binder hides it when the reply is handled.
            mPbLoading?.visibility = View.VISIBLE
            when (mData?.PLAY_TAG) {
                PLAY_TYPE.MUSIC,  PLAY_TYPE.RADIO -> {
                    wareApi?.getSearchInfo(query = mQuery, start = page, end = 10)
                }
                PLAY_TYPE.YOUTUBE -> {
                    tubeApi?.getSearchInfo(query = mQuery, start = page, end = 10)
                }
                PLAY_TYPE.TIDAL -> {
                    tidalApi?.getSearchInfo(query = mQuery, start = page, end = 10)
                }
                PLAY_TYPE.QOBUZ ->{
                    qobuzApi?.getSearchInfo( mQuery, page, 10)
                }
                PLAY_TYPE.BUGS ->{
                    bugsApi?.getSearchInfo(query = mQuery, start = page, end = 10)
                }
                PLAY_TYPE.APPLE_MUSIC ->{
                    appleMusicApi?.getSearchInfo( mQuery, page, 10)
                }
                // Ignores the offset and uses mPageNo, which the playlist callback advances
                // itself.
                PLAY_TYPE.NOT_INVAILED -> {
                    getRosePlaylistSearch()
                }
                else -> {}
            }
        }
    }

    /**
     * Checks only when scrolling stops, and loads only if the final adapter item is the last one
     * on screen.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener(){
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Firing only on IDLE means a load is triggered once, when a scroll comes to rest.
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                if((recyclerView.adapter != null)){
                    // The cast holds because onPostCreate always installs a LinearLayoutManager.
                    var lm: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                    var lastVisibleItem = recyclerView.adapter!!.itemCount-1

                    // Despite its name this is the index of the last adapter item; with 20 items
                    // it is 19 and must equal the last visible position. A list of 0 or 1 items
                    // never pages.
                    if(lastVisibleItem > 0){
                        if(lastVisibleItem == lm!!.findLastVisibleItemPosition()){
                            requestMore()
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles only "search" replies: it decodes the JSON into a TidalSearchResponse, stamps the
     * query on it, and appends the section that matches the group.
     */
    val tidalBinder = object : ApiControl.bindingListener {
        override fun onApiResponse(apiNm : String, data: String, query : String) {

            when (apiNm) {
                "search" -> {
                    var resSearch = TidalSearchResponse()

                    resSearch = Util.readTextFile(data,resSearch,object : TypeToken<TidalSearchResponse>(){}.type)
                    resSearch!!.query = query
                    // Only the section that matches groupState is kept; for an ALBUMS group the
                    // tracks, artists and videos in the same reply are ignored. A missing section
                    // appends nothing, but the list is still refreshed and the spinner hidden.
                    when(mData?.groupState){
                        ItemViewType.TRACKS->{
                            mData?.run{
                                resSearch.tracks?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(items)
                                    }
                                }
                            }
                        }
                        ItemViewType.ALBUMS ->{
                            mData?.run {
                                resSearch.albums?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(items)
                                    }
                                }
                            }
                        }
                        ItemViewType.ARTIST->{
                            mData?.run {
                                resSearch.artists?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(items)
                                    }
                                }
                            }
                        }
                        ItemViewType.VIDEO->{
                            mData?.run {
                                resSearch.videos?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(items)
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                    // The spinner is hidden only when an adapter exists, since this step is inside
                    // mAdapter?.run.
                    mAdapter?.run {
                        notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }

        override fun onBindStart() {
        }
    }

    /**
     * Works like the Tidal binder, but it sets no query on the response, has no video branch, and
     * asserts that each section's items list is present.
     */
    val qobuzBinder = object : ApiControl.bindingListener {
        override fun onApiResponse(apiNm : String, data: String, query : String) {

            when (apiNm) {
                "search" -> {
                    var resSearch = QobuzSearchResponse()

                    resSearch = Util.readTextFile(data,resSearch,object : TypeToken<QobuzSearchResponse>(){}.type)
                    when(mData?.groupState){
                        ItemViewType.TRACKS->{
                            mData?.run{
                                resSearch.tracks?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(items!!)
                                    }
                                }
                            }
                        }
                        ItemViewType.ALBUMS ->{
                            mData?.run {
                                resSearch.albums?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(items!!)
                                    }
                                }
                            }
                        }
                        ItemViewType.ARTIST->{
                            mData?.run {
                                resSearch.artists?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(items!!)
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                    mAdapter?.run {
                        notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }

        override fun onBindStart() {
        }
    }

    /**
     * Bugs sections hold their rows in list rather than items, and the VIDEO group reads the mv
     * section.
     */
    val BugsBinder = object : ApiControl.bindingListener {
        override fun onApiResponse(apiNm : String, data: String, query : String) {

            when (apiNm) {
                "search" -> {
                    var resSearch = BugsSearchResponse()

                    resSearch = Util.readTextFile(data,resSearch,object : TypeToken<BugsSearchResponse>(){}.type)
                    when(mData?.groupState){
                        ItemViewType.TRACKS->{
                            mData?.run{
                                resSearch.tracks?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(list!!)
                                    }
                                }
                            }
                        }
                        ItemViewType.ALBUMS ->{
                            mData?.run {
                                resSearch.albums?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(list!!)
                                    }
                                }
                            }
                        }
                        ItemViewType.ARTIST->{
                            mData?.run {
                                resSearch.artists?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(list!!)
                                    }
                                }
                            }
                        }
                        ItemViewType.VIDEO->{
                            mData?.run {
                                resSearch.mv?.run {
                                    mAdapter?.run {
                                        mArr?.addAll(list!!)
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                    mAdapter?.run {
                        notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }

        override fun onBindStart() {
        }
    }

    /**
     * A YouTube reply is a bare JSON array of NewPipeInfoItem, not a sectioned response, so there
     * is no groupState switch.
     */
    val TubeBinder = object : ApiControl.bindingListener {
        override fun onApiResponse(apiNm : String, data: String, query : String) {

            when (apiNm) {
                "search" -> {
                    // Hidden first, so the spinner clears even when the reply is empty.
                    mPbLoading?.visibility = View.GONE
                    var items:Array<NewPipeInfoItem>? = arrayOf()
                    items = Util.readTextFile(data, items, object :TypeToken<Array<NewPipeInfoItem>>(){}.type)
                    // Because requestMore keeps paging YouTube past totalSize, an empty or
                    // undecodable reply simply adds nothing and skips the refresh.
                    if(items != null && items.isNotEmpty()){
                        mAdapter?.run {
                            mArr?.run {
                                addAll(items)
                            }
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun onBindStart() {
        }
    }

    /**
     * Unlike the other binders, this one does not check apiNm, so every reply from WareAppAPI is
     * decoded as a search result.
     */
    val wareBinder = object : ApiControl.bindingListener {
        override fun onApiResponse(apiNm : String, data: String, query : String) {
            var resSearch = WareSearchResponse()

            resSearch = Util.readTextFile(data,resSearch,object : TypeToken<WareSearchResponse>(){}.type)
            resSearch!!.query = query

            when(mData?.groupState){
                ItemViewType.TRACKS->{
                    mData?.run{
                        resSearch.tracks?.run {
                            mAdapter?.run {
                                mArr?.addAll(list!!)
                            }
                        }
                    }
                }
                ItemViewType.ALBUMS ->{
                    mData?.run {
                        resSearch.albums?.run {
                            mAdapter?.run {
                                mArr?.addAll(list!!)
                            }
                        }
                    }
                }
                ItemViewType.ARTIST->{
                    mData?.run {
                        resSearch.artists?.run {
                            mAdapter?.run {
                                mArr?.addAll(list!!)
                            }
                        }
                    }
                }
                // Radio results keep their rows under data inside the radios section rather than
                // in a list field.
                ItemViewType.RADIO->{
                    mData?.run {
                        resSearch.radios?.let { radios ->
                            mAdapter?.run {
                                mArr?.addAll(radios.data!!)
                            }
                        }
                    }
                }
                else -> {}
            }
            mAdapter?.run {
                notifyDataSetChanged()
                mPbLoading?.visibility = View.GONE
            }

        }

        override fun onBindStart() {
        }
    }

    /**
     * Apple Music nests its sections under results, and each keeps its rows in data; a TRACKS
     * group reads the songs section.
     */
    val appleMusicBinder = object : ApiControl.bindingListener {
        override fun onApiResponse(apiNm : String, data: String, query : String) {

            when (apiNm) {
                "search" -> {
                    var resSearch = AppleMusicSearchResponse()
                    resSearch = Util.readTextFile(data, resSearch, object :TypeToken<AppleMusicSearchResponse>(){}.type)
                    resSearch!!.query = query

                    // Paging continues past totalSize for this source too, so a reply without the
                    // matching section is what stops growth, while the spinner is still hidden.
                    when(mData?.groupState){
                        ItemViewType.TRACKS->{
                            mData?.run{
                                resSearch.results?.run {
                                    songs?.let { songs ->
                                        mAdapter?.run {
                                            mArr?.addAll(songs.data!!)
                                        }
                                    }
                                }
                            }
                        }
                        ItemViewType.ALBUMS ->{
                            mData?.run {
                                resSearch.results?.run {
                                    albums?.let { albums ->
                                        mAdapter?.run {
                                            mArr?.addAll(albums.data!!)
                                        }
                                    }
                                }
                            }
                        }
                        ItemViewType.ARTIST->{
                            mData?.run {
                                resSearch.results?.run {
                                    artists?.let { artists ->
                                        mAdapter?.run {
                                            mArr?.addAll(artists.data!!)
                                        }
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                    mAdapter?.run {
                        notifyDataSetChanged()
                        mPbLoading?.visibility = View.GONE
                    }
                }
            }
        }

        override fun onBindStart() {
        }
    }

    /**
     * Requests one page of member playlists by page number and appends any playlists to the
     * adapter.
     */
    private fun getRosePlaylistSearch(){
        if(mContext != null && mQuery != null){
            // Both checks must pass before any call is made; the listener updates mArr on reply
            // rather than returning a result.
            RoseMemberCall.getRosePlaylistSearch(mContext!!, mQuery, mPageNo, object : RoseMemberCall.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>) {
                    // A reply without a body leaves the list, spinner and page counter as they
                    // were.
                    var response = networkResponse?.body() ?: return

                    (response as RoseMemberPlayListArrResponse).playlists?.let { playlists ->
                        mAdapter?.run {
                            mArr?.run {
                                addAll(playlists)
                            }
                            notifyDataSetChanged()
                            mPbLoading?.visibility = View.GONE
                        }
                        // Advanced only after a successful reply that carried playlists, so a page
                        // is not skipped when a request fails.
                        mPageNo ++
                    }
                }

                // A failure changes nothing, so the spinner set by requestMore stays visible.
                override fun onFail() {
                }
            })
        }

    }
}
