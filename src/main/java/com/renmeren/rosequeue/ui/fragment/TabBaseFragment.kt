/*
 * A base tab screen that binds a shared list layout and drives loading through abstract hooks that
 * subclasses implement. init binds the views and listeners, then calls initMenu and
 * requestTabMode. Whenever the selected mode must reload (on resume when logged in, after a filter
 * change, or on a reset tap), the code calls onModeResponse for mModeArr[mCurrentPosition].
 * Scrolling to the last row calls onRequestMore. mNetworkRequesting and mIsLast stop that call
 * from repeating or running past the end. The setRequestListView, setCompleteListView and
 * setEmptyView helpers keep the spinner, the empty label and the in-flight flag in step.
 */
package com.renmeren.rosequeue.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.ui.listener.OnChangeListener
import com.renmeren.rosequeue.ui.view.CusMultiFilterView
import com.renmeren.rosequeue.ui.view.CusTotalFilterView
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.utils.Util

abstract class TabBaseFragment : TabMainBaseFragment(), View.OnClickListener {

    // Data
    //---------------------------------------------------------------------------------------------
    private val TAG = TabBaseFragment::class.java.simpleName

    /**
     * Set in init only when the host context implements OnChangeListener; otherwise it stays null
     * and onRequestStart skips the notification.
     */
    private var changeListener: OnChangeListener? = null
    protected lateinit var mLlSubTitle: LinearLayout
    protected lateinit var mRv: RecyclerView
    protected var mPbLoading: ProgressBar? = null
    protected lateinit var mEmpty: TextView
    protected lateinit var mIvIcon: ImageView
    protected lateinit var mTvTitle: TextView
    protected lateinit var mTvSubTitle: TextView

    protected var mIvSearch: ImageView? = null
    protected var mIvPlayList: ImageView? = null
    protected var mIvRefresh: ImageView? = null
    protected var mIvFriendSearch: ImageView? = null
    protected var mCusFilterView: CusTotalFilterView? = null
    protected var mCusMultiFilterView: CusMultiFilterView? = null

    protected var mTopMenuView: TopMenuView? = null
    /**
     * True from setRequestListView until setCompleteListView or setEmptyView; while true, the
     * scroll listener will not call onRequestMore.
     */
    protected var mNetworkRequesting = false
    /**
     * Once true, reaching the bottom triggers no more loads until initValue clears it.
     */
    protected var mIsLast = false
    protected var mLastTimestamp: Long? = null
    protected var mPageNo: Int = 0

    /**
     * Loaded from SharedPrefManager in init, replaced by the multi-filter listener, and pushed
     * back to the filter view on each onResume.
     */
    protected var mSelectArr = ArrayList<String>()
    protected var mQuery = ""

    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // Override Method
    //---------------------------------------------------------------------------------------------
    override fun getInflateResourceId(): Int {
        return R.layout.fragment_tab
    }

    /**
     * Views must all be bound before initMenu and requestTabMode run, because those subclass hooks
     * run last and can touch any of the fields set here.
     */
    override fun init() {
        if (mContext is OnChangeListener) changeListener = mContext as OnChangeListener
        mRv = mView.findViewById(R.id.rv_list)
        mRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRv.addOnScrollListener(onScrollListener)
        mPbLoading = mView.findViewById(R.id.pb_loading)
        mLlSubTitle = mView.findViewById(R.id.ll_sub_header)
        mTopMenuView = mView.findViewById(R.id.cus_top_menu)
        // The !! requires the layout to contain cus_top_menu; its child icons are looked up from
        // it just below.
        mTopMenuView!!.setListener(topMenuListener)
        mTvTitle = mView.findViewById(R.id.tv_header)
        mTvSubTitle = mView.findViewById(R.id.tv_sub_header)
        mEmpty = mView.findViewById(R.id.tv_empty)
        mIvIcon = mView.findViewById(R.id.iv_icon)

        mIvRefresh = mTopMenuView!!.findViewById(R.id.iv_reset)
        mIvPlayList = mTopMenuView!!.findViewById(R.id.iv_playlist)
        mIvSearch = mTopMenuView!!.findViewById(R.id.iv_search)
        mIvFriendSearch = mTopMenuView!!.findViewById(R.id.iv_friend_search)

        // Multi Filter 설정
        mSelectArr = SharedPrefManager.getTotalHomeMultiFilter(mContext)
        mCusMultiFilterView = mView.findViewById(R.id.cus_multi_filter_view)
        mCusMultiFilterView?.setListener(mMultiFilterListener)

        mCusFilterView = mView.findViewById(R.id.cus_filter_view)
        mCusFilterView?.setListener(mFilterLister)

        val btnLogin = mView.findViewById<TextView>(R.id.tv_login)
        btnLogin!!.setOnClickListener(this)

        initMenu()
        requestTabMode()
    }

    override fun onChangeFragment() {

    }

    /**
     * Every resume checks the login state again, which also reloads the current mode when the user
     * is logged in.
     */
    override fun onResume() {
        super.onResume()
        // 로그인 유무에 따라서 UI변화
        initUserGuide()
        mCusMultiFilterView?.setData(childFragmentManager, mSelectArr)
        val transaction = childFragmentManager.beginTransaction()
        // A new TrackPlayTitleInfoFragment replaces the container's content on each resume, so no
        // instance survives across resumes.
        transaction.replace(R.id.fragment_container, TrackPlayTitleInfoFragment())
        transaction.commit()
    }

    private fun initUserGuide() {
        // 로그인 유무에 따라서 UI변화
        if (RoseWareSharedProvider.isLoginState(mContext)) {
            mView.findViewById<View>(R.id.ll_login_view)?.visibility = View.GONE
            mRv.visibility = View.VISIBLE
            mCusFilterView?.visibility = View.VISIBLE
            // Reloads only when modes exist; before requestTabMode fills mModeArr, onRefresh does
            // nothing.
            onRefresh()
        } else {
            mView.findViewById<View>(R.id.ll_login_view)?.visibility = View.VISIBLE
            mRv.visibility = View.GONE
            mCusFilterView?.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_login -> Util.goRoseLoginDialog(mContext)
        }
    }

    //---------------------------------------------------------------------------------------------
    abstract fun requestTabMode()

    abstract fun onModeResponse(item: ModeItem?, position: Int)

    abstract fun onRequestMore(item: ModeItem?)

    abstract fun onModeClickResponse(item: ModeItem?, position: Int)

    abstract fun initMenu()
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // User Method
    //---------------------------------------------------------------------------------------------
    protected fun onRequestStart(selectItem: ModeItem?, position: Int) {
        // The previous item is deselected before mCurrentPosition changes. For example, moving
        // from 0 to 2 clears item 0, marks item 2, then stores 2.
        mModeArr[mCurrentPosition]?.selected = false
        selectItem?.selected = true
        // A null item or name leaves the previous subtitle text in place.
        if (selectItem != null && selectItem.name != null) mTvSubTitle.text = selectItem.name
        mCurrentPosition = position
        // The subtitle row is shown only when its text is non-empty.
        if (mTvSubTitle.text.isEmpty()) mLlSubTitle.visibility = View.GONE else mLlSubTitle.visibility = View.VISIBLE
        changeListener?.onModeChangeFg(this@TabBaseFragment)
    }

    protected fun onRefresh() {
        // The size checks stop indexing past the end. For example, with 3 modes, position 3 is
        // skipped.
        if (mModeArr.size != 0 && mModeArr.size > mCurrentPosition) {
            onModeResponse(mModeArr[mCurrentPosition], mCurrentPosition)
        }
    }

    /**
     * Call before a request starts; marks it in flight so scroll-triggered paging pauses.
     */
    protected fun setRequestListView() {
        mNetworkRequesting = true
        mEmpty.visibility = View.GONE
        mPbLoading!!.visibility = View.VISIBLE
    }

    protected fun setCompleteListView() {
        mNetworkRequesting = false

        mEmpty.visibility = View.GONE
        mPbLoading!!.visibility = View.GONE
    }

    /**
     * Like setCompleteListView, but shows the empty label instead of hiding it.
     */
    protected fun setEmptyView() {
        mNetworkRequesting = false

        mEmpty.visibility = View.VISIBLE
        mPbLoading!!.visibility = View.GONE
    }
    //---------------------------------------------------------------------------------------------

    protected fun initValue() {
        // Resets paging so the next load starts at page 0 and bottom-of-list paging is re-enabled.
        mPageNo = 0
        mIsLast = false
    }
    //---------------------------------------------------------------------------------------------


    //---------------------------------------------------------------------------------------------
    // Listener
    //---------------------------------------------------------------------------------------------
    protected val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Checks on idle and at drag start, so a user dragging at the bottom also triggers a
            // load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (recyclerView.adapter == null) return

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (recyclerView.adapter!!.itemCount - 1 > 0) {

                    // 마지막 이면 추가 데이터 가져오기(page_no)
                    if (recyclerView.adapter!!.itemCount - 1 == layoutManager!!.findLastVisibleItemPosition() && !mNetworkRequesting &&
                            mModeArr.size != 0 && mModeArr.size > mCurrentPosition && !mIsLast) {
                        onRequestMore(mModeArr[mCurrentPosition])
                    }
                }
            }
        }
    }

    /**
     * Any single-filter change reloads the current mode from scratch through onModeResponse, with
     * the same bounds check as onRefresh.
     */
    private val mFilterLister: CusTotalFilterView.OnClickListener = object : CusTotalFilterView.OnClickListener {
        override fun onFilterChange() {
            if (mModeArr.size != 0 && mModeArr.size > mCurrentPosition) {
                onModeResponse(mModeArr[mCurrentPosition], mCurrentPosition)
            }
        }
    }

    private val mMultiFilterListener: CusMultiFilterView.OnClickListener = object : CusMultiFilterView.OnClickListener {
        override fun onFilterChange(pSelectArr: ArrayList<String>) {
            // The new selection is stored first, so that the reload triggered by onRefresh can use
            // it.
            mSelectArr = pSelectArr
            onRefresh()
        }
    }

    var topMenuListener: TopMenuView.onTopMenuListener = object : TopMenuView.onTopMenuListener {
        // A reset tap in the top menu reloads the current mode.
        override fun onReset() {
            onRefresh()
        }

        // Visibility and keyboard focus events from the top menu are ignored here.
        override fun onShow(isShow: Boolean, length: Int) {}
        override fun onKeyboardFocus(isFocus: Boolean) {}
    }
    //---------------------------------------------------------------------------------------------
}
