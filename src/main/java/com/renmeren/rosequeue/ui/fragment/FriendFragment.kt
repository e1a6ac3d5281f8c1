/*
 * Runs the friend tab, which has four modes: the friend list, received requests, sent requests and
 * search. Choosing a mode builds the adapter on first use and, for a logged-in user, loads one
 * page from the endpoint path that matches the mode type. Search queries go through a separate
 * request that pages the same way. Every network call here is stored in the single
 * getDataObservable slot, so starting any call disposes the one in flight. List and search results
 * both pass through onDataResponseComplete, which appends members and advances mPageNo.
 */
package com.renmeren.rosequeue.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.data.QueueModeItem.TYPE
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseFriendResponsData
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberResponseData
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.adapter.FriendUserAdapter
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class FriendFragment : TabMenuBaseFragment() {
    private var mSearchString: String? = null

    /**
     * Called only from the success branch of the delete and request/accept calls. On error onError
     * runs instead and onFinish is never called.
     */
    interface OnApiCallListener {
        fun onFinish()
    }

    /**
     * The order of these adds fixes each mode's position, which onModeResponse later stores in the
     * adapter as mCurrentPosition.
     */
    override fun initMenu() {
        mModeArr.add(ModeItem(mContext.getString(R.string.friend_list), TYPE.FRIEND_LIST))
        mModeArr.add(ModeItem(mContext.getString(R.string.receve_friend), TYPE.FRIEND_RECEIVE))
        mModeArr.add(ModeItem(mContext.getString(R.string.send_friend), TYPE.FRIEND_REQUEST))
        mModeArr.add(ModeItem(mContext.getString(R.string.search_friend), TYPE.FRIEND_SEARCH))
    }

    override fun init() {
        super.init()

        mCusFilterView?.visibility = View.GONE
        mIvPlayList?.visibility = View.GONE
        mIvSearch?.visibility = View.GONE
        mTvTitle.text = getString(R.string.friend)
        mIvIcon.setBackgroundResource(R.drawable.home_freind_ico_gold)

        mTopMenuView?.setSearchListener(friendSearchListener)
    }

    /************************************************************************************************
     *
     * 검색 리스너 클릭
     *
     **/
    val friendSearchListener = object : TopMenuView.onFriendSearchListener {
        // A refresh search clears the list and resets paging. A non-refresh search appends the
        // next page for the query.
        override fun onSearchListener(query: String?, isRefresh: Boolean) {
            mSearchString = query
            getUserFriendSearchCall(query, isRefresh)
        }

        // Turning off search mode makes onRequestMore fall back to normal paging before the list
        // reloads.
        override fun onSearchCloseListener(type: String?) {
            mFriendAdapter.isSearchMode = false
            onRefresh()
        }
    }

    /**
     * Created lazily in initList. Code that uses it directly assumes onModeResponse has already
     * run at least once.
     */
    private lateinit var mFriendAdapter: FriendUserAdapter

    private fun initList() {
        // This guard lets mode switches reuse one adapter and layout manager, and adds the scroll
        // listener only once.
        if(!::mFriendAdapter.isInitialized) {
            mFriendAdapter = FriendUserAdapter(mContext, mPbLoading, getDataObservable)
            mFriendAdapter.mModeArr = mModeArr
            mFriendAdapter.mModeListener = { item, position -> onModeResponse(item, position) }
            mRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            mRv.adapter = mFriendAdapter
            mRv.addOnScrollListener(onScrollListener)
        }
    }

    /**
     * While the search tab is in search mode, paging continues the last query stored in mQuery.
     * Otherwise it fetches the next page of the current mode without clearing the list.
     */
    override fun onRequestMore(item: ModeItem?) {
        if(item?.type == TYPE.FRIEND_SEARCH && mFriendAdapter.isSearchMode) {
            getUserFriendSearchCall(mQuery, false)
            return
        }

        getDataCall(item, false)
    }

    override fun onModeResponse(item: ModeItem?, position: Int) {
        super.onModeResponse(item, position)

        initList()
        mFriendAdapter.mCurrentPosition = position

        // When the user is not logged in, the adapter is still set up but no request is sent.
        if(RoseWareSharedProvider.isLoginState(mContext)) {
            mCusFilterView?.visibility = View.GONE
            getDataCall(item, true)
        }
    }

    override fun onModeClickResponse(item: ModeItem?, position: Int) {
        super.onModeClickResponse(item, position)

        // The friend search icon is shown only on the search tab. Leaving that tab also takes
        // focus away from the search field.
        when(item?.type) {
            TYPE.FRIEND_SEARCH -> {
                mIvFriendSearch?.visibility = View.VISIBLE

            }
            else -> {
                mTopMenuView?.onSearchUnFocus()
                mIvFriendSearch?.visibility = View.GONE
            }
        }
    }

    private fun getDataCall(item: ModeItem?, isRefresh : Boolean) {
        if(item == null)
            return

        if(::mFriendAdapter.isInitialized) {
            mFriendAdapter.setType(item.type)
        }

        // Before the user searches, the search tab lists "friend/recommend" results. Types outside
        // these four send no request.
        when(item.type) {
            TYPE.FRIEND_SEARCH -> getData("friend/recommend", isRefresh)
            TYPE.FRIEND_LIST -> getData("friend", isRefresh)
            TYPE.FRIEND_RECEIVE -> getData("friend/receive", isRefresh)
            TYPE.FRIEND_REQUEST -> getData("friend/request", isRefresh)
            else -> {}
        }
    }

    private fun getData(type: String, isRefresh : Boolean) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)

        // On refresh, initValue resets the paging state and the list is emptied before the
        // request, so the reset page number is the one sent.
        if(isRefresh) {
            initValue()
            mFriendAdapter.clear()
        }

        setRequestListView()

        // Disposing the previous call means a late response from an earlier mode or page can't
        // append to the list being shown now.
        if(getDataObservable != null) {
            getDataObservable!!.dispose()
        }
        getDataObservable = rx.requestFriendTab(map, type, mPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> onDataResponseComplete(response) },
                        ({ error -> onError(error)  }))

    }
    /**
     * 콜백
     */
    fun onDataResponseComplete(result: Response<RoseFriendResponsData>) {
        // Only an exact 200 counts. Any other code, including other 2xx codes, shows the empty
        // view. A 200 with a null body completes the list view but adds nothing.
        if (result.isSuccessful && result.code() == 200) {
            setCompleteListView()
            if (result.body() != null) {
                val data = result.body()
                // mIsLast is updated before members are checked, so it changes even when the page
                // is empty.
                mIsLast = data!!.last

                if (data.members != null) {
                    if (data.members!!.size != 0) {

                        mFriendAdapter.setData(data.members!!)
                        // The page number advances only when a non-empty page is appended. For
                        // example, if page 0 returns 20 members, the next onRequestMore asks for
                        // page 1. An empty page shows the empty view and leaves the counter
                        // unchanged.
                        mPageNo++
                    } else {
                        setEmptyView()
                    }
                } else {
                    setEmptyView()
                }
            }
        } else {
            setEmptyView()
        }
    }

    /**
     * 친구 삭제
     */
    fun getUserFriendDeleteCall(pPath: String, pMemberId: Int, pListener: OnApiCallListener) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // This shares the list's observable slot, so starting a delete cancels any list or search
        // load still running.
        if (getDataObservable != null) {
            getDataObservable!!.dispose()
        }

        getDataObservable = rx.requestFriendDelete(Util.getRoseMemberHeaderMap(mContext), pPath, pMemberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pListener.onFinish()
                },
                        ({ error -> onError(error)  }))
    }

    /**
     * 친구 신청/수락
     */
    fun getUserFriendCall(pPath: String, pMember: RoseMemberResponseData, pListener: OnApiCallListener) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)

        if (getDataObservable != null) {
            getDataObservable!!.dispose()
        }

        // pMember is sent as the request data for pPath. Like delete, this cancels any load in
        // flight.
        getDataObservable = rx.requestFriendTabUpdate(Util.getRoseMemberHeaderMap(mContext), pPath, pMember)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pListener.onFinish()
                },
                        ({ error -> onError(error)  }))
    }

    /**
     * 친구 검색
     */
    fun getUserFriendSearchCall(query : String?, isRefresh: Boolean) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)

        if (getDataObservable != null) {
            getDataObservable!!.dispose()
        }

        setRequestListView()

        if(isRefresh) {
            initValue()
            mFriendAdapter.clear()
        }

        // Setting search mode makes later scroll paging call this method again instead of
        // getDataCall.
        mFriendAdapter.isSearchMode = true
        // The query must be non-null. It is kept in mQuery so the next pages repeat the same
        // search.
        mQuery = query!!
        val map = Util.getRoseMemberHeaderMap(mContext)

        getDataObservable = rx.requestFriendSearch(map, query.toString(), mPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> onDataResponseComplete(response) },
                        ({ error -> onError(error)  }))
    }
}
