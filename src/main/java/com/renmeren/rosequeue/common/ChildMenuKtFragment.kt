package com.renmeren.rosequeue.common

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import io.reactivex.disposables.Disposable

/**
 * Base of a fragment that pages one list from the network: it keeps the paging state and shows
 * the loading and empty views around each request.
 */
abstract class ChildMenuKtFragment : BaseFragment() {
    protected lateinit var mRvList: RecyclerView
    protected lateinit var mPbLoading: ProgressBar
    protected lateinit var mTvEmpty: TextView

    protected var getDataObservable: Disposable? = null
    protected var mNetworkRequesting = false
    protected var mIsLast = false
    protected var mPageNo: Int = 0

    /**
     * Paging starts again from the first page.
     */
    protected fun initValue() {
        mPageNo = 0
        mIsLast = false
    }

    protected fun setRequestListView() {
        // The paging guard is raised here and cleared only in setCompleteListView.
        mNetworkRequesting = true
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.VISIBLE
    }

    protected fun setEmptyView() {
        mTvEmpty.setText(R.string.list_empty)
        mTvEmpty.visibility = View.VISIBLE
        mPbLoading.visibility = View.GONE
    }

    protected fun setCompleteListView() {
        mNetworkRequesting = false
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.GONE
    }

    /**
     * A failed request ends like a completed one, so the next scroll or refresh can ask again.
     */
    protected fun onError(exception: Throwable) {
        exception.printStackTrace()
        setCompleteListView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending data request so its callback cannot touch a destroyed fragment.
        getDataObservable?.dispose()
    }
}
