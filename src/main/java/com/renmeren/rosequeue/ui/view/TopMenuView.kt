package com.renmeren.rosequeue.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SearchView

import com.renmeren.rosequeue.R

/**
 * The top bar of the total home screens: reset, queue, search, play all (in order or shuffled),
 * remove recent items and the friend search box.
 */
class TopMenuView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    View.OnClickListener {

    interface onTopMenuListener {
        fun onReset()
        fun onShow(isShow: Boolean, length: Int)
        fun onKeyboardFocus(isFocus: Boolean)
    }

    /** pShuffleMode is 0 for play in order and 1 for shuffle. */
    fun interface onPlayListener {
        fun onPlay(pShuffleMode: Int)
    }

    fun interface onRemoveListener {
        fun onRemove()
    }

    interface onFriendSearchListener {
        fun onSearchListener(query: String?, isRefresh: Boolean)
        fun onSearchCloseListener(type: String?)
    }

    private var mListener: onTopMenuListener? = null
    private var mPlayListener: onPlayListener? = null
    private var mRemoveListener: onRemoveListener? = null
    private var mSearchListener: onFriendSearchListener? = null

    private val mIvReset: ImageView
    private val mLlAllPlay: View
    private val mIvRemove: ImageView
    private val mIvFriendSearch: ImageView
    private val mRlSearch: View
    private val mSvSearch: SearchView

    init {
        LayoutInflater.from(context).inflate(R.layout.cus_top_menu, this, true)
        mIvReset = findViewById(R.id.iv_reset)
        mLlAllPlay = findViewById(R.id.ll_all_play)
        mIvRemove = findViewById(R.id.iv_remove)
        mIvFriendSearch = findViewById(R.id.iv_friend_search)
        mRlSearch = findViewById(R.id.rl_search)
        mSvSearch = findViewById(R.id.sv_search)

        mIvReset.setOnClickListener(this)
        findViewById<View>(R.id.iv_playlist).setOnClickListener(this)
        findViewById<View>(R.id.iv_search).setOnClickListener(this)
        findViewById<View>(R.id.iv_all_play).setOnClickListener(this)
        findViewById<View>(R.id.iv_shuffle_play).setOnClickListener(this)
        mIvRemove.setOnClickListener(this)
        mIvFriendSearch.setOnClickListener(this)

        // Play all, remove and the friend search appear only where a screen asks for them.
        mLlAllPlay.visibility = GONE
        mIvRemove.visibility = GONE
        mIvFriendSearch.visibility = GONE
        mRlSearch.visibility = GONE

        mSvSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                mSearchListener?.onSearchListener(query, true)
                mSvSearch.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                mListener?.onShow(true, newText?.length ?: 0)
                return false
            }
        })
        mSvSearch.setOnQueryTextFocusChangeListener { _, hasFocus ->
            mListener?.onKeyboardFocus(hasFocus)
        }
        mSvSearch.setOnCloseListener {
            onSearchUnFocus()
            true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_reset -> mListener?.onReset()
            R.id.iv_playlist -> startActivity("com.renmeren.rosequeue.ui.activity.QueueActivity")
            R.id.iv_search -> startActivity("com.renmeren.rosequeue.ui.activity.SearchActivity")
            R.id.iv_all_play -> mPlayListener?.onPlay(0)
            R.id.iv_shuffle_play -> mPlayListener?.onPlay(1)
            R.id.iv_remove -> mRemoveListener?.onRemove()
            R.id.iv_friend_search -> {
                // The button opens the search box, or closes it when it is open.
                if (mRlSearch.visibility == VISIBLE) {
                    onSearchUnFocus()
                } else {
                    mRlSearch.visibility = VISIBLE
                    mSvSearch.isIconified = false
                    mSvSearch.requestFocus()
                    mListener?.onShow(true, mSvSearch.query.length)
                }
            }
        }
    }

    private fun startActivity(pClassName: String) {
        context.startActivity(Intent().setClassName(context, pClassName))
    }

    fun setListener(pListener: onTopMenuListener) {
        mListener = pListener
    }

    fun setPlayListener(pListener: onPlayListener) {
        mPlayListener = pListener
    }

    fun setRemoveListener(pListener: onRemoveListener) {
        mRemoveListener = pListener
    }

    fun setSearchListener(pListener: onFriendSearchListener) {
        mSearchListener = pListener
    }

    fun setAllPlayVisible(pVisibility: Int) {
        mLlAllPlay.visibility = pVisibility
    }

    fun setRemoveVisible(pVisibility: Int) {
        mIvRemove.visibility = pVisibility
    }

    /** Hides the reset button, for screens whose list does not reload. */
    fun onInVisibleReset() {
        mIvReset.visibility = GONE
    }

    /**
     * Closes an open friend search box and clears its query; the search listener is told so that
     * the screen leaves its search results.
     */
    fun onSearchUnFocus() {
        if (mRlSearch.visibility != VISIBLE) return
        mSvSearch.setQuery("", false)
        mSvSearch.clearFocus()
        mRlSearch.visibility = GONE
        mListener?.onShow(false, 0)
        mSearchListener?.onSearchCloseListener(null)
    }
}
