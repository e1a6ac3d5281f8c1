/*
 * Shows a member's playlists in a horizontal list, loaded page by page from the member service.
 * onCreate reads the title and member arguments, and init wires the views, loads the saved
 * multi-filter choices and starts the first load. getDataCall builds each request from the header
 * map, sort, filter query map and current page, then hands the response to onHandleItem.
 * onHandleItem appends that page to the adapter's accumulated playlist and advances the page
 * counter. Filter changes and the top menu reset start over with a refresh, while scrolling to the
 * last item asks for the next page.
 */
package com.renmeren.rosequeue.ui.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.ChildMenuKtFragment
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListsResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.adapter.TotalHomeThumbnailAdapter
import com.renmeren.rosequeue.ui.view.CusMultiFilterView
import com.renmeren.rosequeue.ui.view.CusTotalFilterView
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class UserInfoFragment : ChildMenuKtFragment() {
    //Data
    private var mTitle: String? = null
    private lateinit var mAdapter: TotalHomeThumbnailAdapter
    /**
     * Replaced in init by the saved filter selection and later by each filter change, and turned
     * into query parameters for every request.
     */
    private var mSelectArr = ArrayList<String>()
    /**
     * Taken from the "member" argument; its id is sent as the user id of each request and its name
     * fills the sub header.
     */
    private var mMember: RoseMemberItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mTitle = it.getString("title")
            mMember = it.getParcelable("member")
        }
    }

    override fun getInflateResourceId(): Int {
        return R.layout.fragment_user_info
    }

    override fun init() {
        val tvHeader = mView.findViewById<TextView>(R.id.tv_header)
        tvHeader.text = mTitle
        val tvSubHeader = mView.findViewById<TextView>(R.id.tv_sub_header)
        tvSubHeader.text = mMember?.name

        mTvEmpty = mView.findViewById(R.id.tv_empty)
        mPbLoading = mView.findViewById(R.id.pb_loading)
        mRvList = mView.findViewById(R.id.rv_list)
        // The layout is horizontal, so the scroll listener's last visible position refers to the
        // rightmost thumbnail.
        mRvList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRvList.addOnScrollListener(onScrollListener)
        mAdapter = TotalHomeThumbnailAdapter(mContext, mRvList, mPbLoading)
        mRvList.adapter = mAdapter

        val topMenuView = mView.findViewById<TopMenuView>(R.id.cus_top_menu)
        topMenuView.setListener(mTopMenuListener)

        //Multi-filter
        mSelectArr = SharedPrefManager.getTotalHomeMultiFilter(mContext)
        // The saved selection is read before the first getDataCall, so the initial request already
        // carries the stored filters.
        val cusMultiFilterView = mView.findViewById<CusMultiFilterView>(R.id.cus_multi_filter_view)
        cusMultiFilterView.setData(childFragmentManager, mSelectArr)
        cusMultiFilterView.setType(TotalHomeMultiFilterDialogFragment.TYPE.PLAYLIST)
        cusMultiFilterView.setListener(mMultiFilterListener)
        getDataCall(true)
    }

    private val mMultiFilterListener = object : CusMultiFilterView.OnClickListener {
        override fun onFilterChange(pSelectArr: ArrayList<String>) {
            // A new selection discards paging: initValue runs before a refresh, so loading starts
            // again with the chosen filters.
            mSelectArr = pSelectArr
            initValue()
            getDataCall(true)
        }
    }

    private val mTopMenuListener = object : TopMenuView.onTopMenuListener {
        override fun onReset() {
            initValue()
            getDataCall(true)
        }

        override fun onShow(isShow: Boolean, length: Int) {
        }

        override fun onKeyboardFocus(isFocus: Boolean) {
        }
    }

    private fun getDataCall(isRefresh : Boolean) {
        // Guards against overlapping requests from repeated scroll events; a refresh issued while
        // a request is in flight replaces it, since the previous call is disposed below.
        if (mNetworkRequesting && !isRefresh) {
            //네트워크 사용중
            return
        }
        if (mIsLast) {
            //list 끝 도달
            return
        }

        val client: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(mContext)
        val userId = mMember?.id.toString()
        val sort = Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.PLAYLIST)
        val multi = Util.getQueryMap(mSelectArr)
        // Captured now, because mPageNo only advances in onHandleItem after a non-empty page
        // arrives; a failed or empty response leaves the page unchanged for the next call.
        val page = mPageNo

        //dispose
        getDataObservable?.dispose()
        setRequestListView()

        // Clearing the adapter here makes onHandleItem find no old data, so it starts a fresh list
        // instead of appending.
        if (isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }

        val obCall = client.requestGetMemberPlaylist(
            header,
            userId,
            sort,
            queryMap = multi,
            page = page
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        getDataObservable = obCall.subscribe(
            {
                onHandleItem(it)
            },
            {
                onError(it)
            }
        )
    }

    internal fun onHandleItem(res: Response<RoseMemberPlayListsResponse>) {
        setCompleteListView()

        // Only a successful 200 with at least one playlist fills the list; any other response,
        // including an empty page, falls through to setEmptyView.
        if (res.isSuccessful && res.code() == 200) {
            if (res.body()!!.playlists!!.size > 0) {
                val data = res.body()
                if (data != null) {
                    // Stored so that getDataCall stops requesting once the server marks this page
                    // as the last one.
                    mIsLast = data.last
                    val totalHomeSubMenu = TotalHomeSubMenu("User PlayList")
                    totalHomeSubMenu.totalcount = data.totalCount.toString()

                    //Playlist Data
                    val oldData = mAdapter.getData()
                    // Pages accumulate: with 20 thumbnails shown and a page of 20 arriving, the
                    // new sub menu holds all 40, because the old list is carried over and the new
                    // items are appended.
                    if (oldData != null && oldData.get_URLS() != null) {
                        totalHomeSubMenu.set_URLS(oldData.get_URLS()!!)
                    } else {
                        totalHomeSubMenu.set_URLS(ArrayList())
                    }
                    totalHomeSubMenu.get_URLS()?.addAll(data.playlists!!)

                    mAdapter.setData(totalHomeSubMenu)
                    mAdapter.notifyDataSetChanged()
                    mPageNo++
                }
                return
            }
        }
        setEmptyView()
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Checked only when scrolling stops or a drag begins, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (recyclerView.adapter != null) {
                    val lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Requires at least two items with the last one visible; with 5 items, a last
                    // visible position of 4 triggers the next page, while a single item never
                    // does.
                    if (recyclerView.adapter!!.itemCount - 1 > 0 && recyclerView.adapter!!.itemCount - 1 == lastVisibleItemPosition) {
                        if (!mNetworkRequesting) {
                            getDataCall(false)
                        }
                    }
                }
            }
        }
    }

    override fun onChangeFragment() {
    }
}
