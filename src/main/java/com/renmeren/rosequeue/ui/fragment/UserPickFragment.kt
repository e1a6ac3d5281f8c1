/*
 * Loads two paged playlist listings into a tabbed home screen: picks shared by friends and picks
 * shared by all users, fetched from the member service with RxJava. initMenu registers both modes.
 * Selecting a mode while logged in shows the filter view, calls initValue and requests a first
 * page, and onRequestMore asks for the next one. Each response builds a new root TotalHomeSubMenu
 * that reuses the adapter's existing submenu list, so pages pile up in one list. The paging and
 * request state comes from the base fragment and is shared by both listings: mIsLast, mPageNo,
 * getDataObservable and mAdapter.
 */
package com.renmeren.rosequeue.ui.fragment

import android.view.View

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.data.QueueModeItem
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.UserPickResponse
import com.renmeren.rosequeue.ui.view.CusTotalFilterView
import com.renmeren.rosequeue.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class UserPickFragment: TabMenuBaseFragment() {
    override fun initMenu() {
        // Each mode pairs a label with the type that getDataCall switches on to pick the request.
        mModeArr.add(ModeItem(mContext.getString(R.string.friend_pick), QueueModeItem.TYPE.HOME_FRIENDS_PICK))
        mModeArr.add(ModeItem(mContext.getString(R.string.public_play_list), QueueModeItem.TYPE.HOME_USERS_PICK))
    }

    override fun init() {
        super.init()

        mTvTitle.text = getString(R.string.user_pick)

        mIvIcon.setBackgroundResource(R.drawable.home_pick_ico_gold)
    }

    override fun onModeResponse(item: ModeItem?, position: Int) {
        super.onModeResponse(item, position)

        // When the user is not logged in, nothing happens here. No request is sent and the filter
        // view is left as it was.
        if(RoseWareSharedProvider.isLoginState(mContext)) {
            mCusFilterView?.let {
                it.visibility = View.VISIBLE
            }
            initValue()
            // Passing true makes the fetch clear the adapter before the first page arrives.
            getDataCall(item, true)
        }
    }

    override fun onRequestMore(item: ModeItem?) {
        // Passing false keeps the current entries and the current mPageNo, so the next page is
        // appended.
        getDataCall(item, false)
    }

    /**
     * A null item, or any type other than the two pick modes, does nothing. Both branches set the
     * filter view to USER_PICK.
     */
    private fun getDataCall(item: ModeItem?, isRefresh: Boolean) {
        item?.let { item ->
            when(item.type) {
                QueueModeItem.TYPE.HOME_FRIENDS_PICK -> {
                    mCusFilterView?.setType(CusTotalFilterView.TYPE.USER_PICK)
                    getFriendPick(isRefresh)
                }
                QueueModeItem.TYPE.HOME_USERS_PICK -> {
                    mCusFilterView?.setType(CusTotalFilterView.TYPE.USER_PICK)
                    getUserPick(isRefresh)
                }
                else -> {}
            }
        }
    }

    private fun getFriendPick(isRefresh: Boolean) {
        // mIsLast is set from each successful response below. Once it is true, refreshes and
        // further pages return here without a request.
        if(mIsLast) {
            return
        }
        val rxApi = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val userInfo = Util.getRoseMemberHeaderMap(mContext)
        // The sort filter is read for USER_PICK, the same type the filter view was just set to.
        val sortFilter = Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.USER_PICK)

        if(isRefresh) {
            // Clearing first makes the merge below start from an empty list instead of appending
            // to the old mode's entries.
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }

        setRequestListView()
        // Disposing the previous subscription stops an older, still pending response from landing
        // after this request.
        getDataObservable?.dispose()
        val observable = rxApi.requestGetFriendPickPlaylist(userInfo, sortFilter, mPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Failures go to onError. setCompleteListView runs for every delivered response before it
        // is checked.
        getDataObservable = observable.subscribe({ response ->
            setCompleteListView()

            // A page counts only if it is HTTP 200 with at least one pick. A zero-length page
            // shows the empty view, even after earlier pages have loaded.
            if (response.isSuccessful && response.code() == 200 && (response.body() as UserPickResponse).userPicks?.size!! > 0) {
                val json = response.body()
                json?.let {
                    mIsLast = json.last
                    setLayoutManager(0, isRefresh)
                    val totalHomeSubMenu = TotalHomeSubMenu("Friend Pick", "Friend Pick")
                    totalHomeSubMenu.userPicks = "friendshared"
                    // keep the entries of earlier pages and append the new ones
                    if (mAdapter.data != null && mAdapter.data!!.submenu != null) {
                        // The same list object is reused, so 10 entries from page 1 plus 10 from
                        // page 2 leave 20 in one list.
                        totalHomeSubMenu.submenu = mAdapter.data!!.submenu
                    } else {
                        totalHomeSubMenu.submenu = ArrayList()
                    }
                    for (docount in 0 until json.userPicks!!.size) {
                        // Each pick becomes one child entry holding its member, its playlist count
                        // as text and a fresh copy of its playlists.
                        val subSubHomeSubMenu = TotalHomeSubMenu("Friend Pick")

                        subSubHomeSubMenu.members = json.userPicks?.get(docount)?.member
                        subSubHomeSubMenu.totalcount = json.userPicks?.get(docount)?.playlistCount.toString()
                        subSubHomeSubMenu.set_URLS(java.util.ArrayList<RoseMemberPlayListItem>())
                        json.userPicks?.get(docount)?.let {
                            subSubHomeSubMenu.get_URLS()?.addAll(it.playlists!!)
                        }
                        totalHomeSubMenu.submenu?.add(subSubHomeSubMenu)
                    }
                    mAdapter.setData(totalHomeSubMenu)
                    mAdapter.notifyDataSetChanged()

                    // The page number advances only after a page is accepted, so a failed or empty
                    // response leaves the same page to be requested again.
                    mPageNo++
                }
            } else {
                setEmptyView()
            }
        }, this::onError)

    }

    /**
     * Follows the same refresh, dispose, merge and paging steps as getFriendPick, but calls the
     * public pick endpoint and tags the root differently.
     */
    private fun getUserPick(isRefresh: Boolean) {
        if(mIsLast) {
            return
        }

        val rxApi = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val userInfo = Util.getRoseMemberHeaderMap(mContext)
        val sortFilter = Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.USER_PICK)

        if(isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }

        setRequestListView()
        // Friend and public requests share getDataObservable, so switching modes cancels whichever
        // request is still running.
        getDataObservable?.dispose()
        val observable = rxApi.requestGetUserPickPlaylist(userInfo, sortFilter, mPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        getDataObservable = observable.subscribe({ response ->
            setCompleteListView()

            if (response.isSuccessful && response.code() == 200 && (response.body() as UserPickResponse).userPicks?.size!! > 0) {

                val json = response.body()

                json?.let{
                    mIsLast = json.last
                    setLayoutManager(0, isRefresh)
                    val totalHomeSubMenu = TotalHomeSubMenu("User Pick", "User Pick")
                    // This tag is the only field of the root entry that differs from the friend
                    // listing, apart from its labels.
                    totalHomeSubMenu.userPicks = "allshared"

                    // keep the entries of earlier pages and append the new ones
                    if (mAdapter.data != null && mAdapter.data!!.submenu != null) {
                        totalHomeSubMenu.submenu = mAdapter.data!!.submenu
                    } else {
                        totalHomeSubMenu.submenu = ArrayList()
                    }

                    for (docount in 0 until json.userPicks!!.size) {
                        val subSubHomeSubMenu = TotalHomeSubMenu("User Pick")

                        subSubHomeSubMenu.members = json.userPicks?.get(docount)?.member
                        subSubHomeSubMenu.totalcount = json.userPicks?.get(docount)?.playlistCount.toString()
                        subSubHomeSubMenu.set_URLS(java.util.ArrayList<RoseMemberPlayListItem>())
                        json.userPicks?.get(docount)?.let {
                            subSubHomeSubMenu.get_URLS()?.addAll(it.playlists!!)
                        }
                        totalHomeSubMenu.submenu?.add(subSubHomeSubMenu)
                    }
                    mAdapter.setData(totalHomeSubMenu)
                    mAdapter.notifyDataSetChanged()

                    // As above, mPageNo moves on only after a non-empty page has been merged into
                    // the adapter.
                    mPageNo++
                }

            } else {
                setEmptyView()
            }
        }, this::onError)

    }
}
