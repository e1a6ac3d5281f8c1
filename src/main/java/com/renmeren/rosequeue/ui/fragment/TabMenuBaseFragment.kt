/*
 * Base fragment for tabs whose content is a thumbnail list in mRv. Both the initial request and a
 * user's mode click create the adapter on first use and then pass the chosen mode to
 * onRequestStart. Subclasses can switch the list's orientation with setLayoutManager. Any pending
 * subscription is disposed when the fragment is destroyed.
 */
package com.renmeren.rosequeue.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.ui.adapter.TotalHomeThumbnailAdapter
import io.reactivex.disposables.Disposable

abstract class TabMenuBaseFragment : TabBaseFragment() {
    var getDataObservable : Disposable ?= null
    lateinit var mAdapter: TotalHomeThumbnailAdapter
    var url = ""

    /**
     * The cast assumes mRv already has a LinearLayoutManager. A new manager is built only when the
     * orientation changes or a refresh is forced, and the adapter is then reattached. mAdapter
     * must already be initialized.
     */
    protected fun setLayoutManager(lm: Int, isRefresh: Boolean){
        val manager = mRv.layoutManager as LinearLayoutManager

        if(manager.orientation != lm || isRefresh){
            mRv.layoutManager = LinearLayoutManager(mContext, lm, false)
            mRv.adapter = mAdapter
        }
    }

    override fun requestTabMode() {
        // A null or empty mode array triggers no request. Otherwise the first mode is loaded at
        // position 0.
        if(mModeArr == null || mModeArr.size == 0) return

        onModeResponse(mModeArr[0], 0)
    }

    override fun onModeResponse(item: ModeItem?, position: Int) {
        // The adapter is created once and reused. The !! throws if mPbLoading is still null at
        // this point.
        if (!::mAdapter.isInitialized){
            mAdapter = TotalHomeThumbnailAdapter(mContext, mRv, mPbLoading!!)
        }
        onRequestStart(item, position)
    }

    fun onError(exception: Throwable) {
        exception.printStackTrace()

        mPbLoading?.visibility = View.GONE
    }

    override fun onModeClickResponse(item: ModeItem?, position: Int) {
        mTopMenuView?.onSearchUnFocus()

        if (!::mAdapter.isInitialized){
            mAdapter = TotalHomeThumbnailAdapter(mContext, mRv, mPbLoading!!)
        }

        onModeResponse(item, position)
    }

    override fun onDestroy() {
        super.onDestroy()
        getDataObservable?.dispose()
    }
}
