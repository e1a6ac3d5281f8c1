/*
 * A heart button that cycles a favorite level from 0 to 3 for an album or a personal playlist and
 * sends each change to the member rating service. setInfo has to run first: it records the item
 * and menu type, reads the stored level and draws the matching heart. Each accepted tap advances
 * the level, redraws, builds a rating payload for the current type and posts it through
 * RoseMemberCall, while the caller's progress bar shows until the request ends. Taps are dropped
 * when mClickTimeCheck.checkTime() returns true, and are refused with a toast when the user is not
 * logged in.
 */
package com.renmeren.rosequeue.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.ClickTimeCheckManager
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberAlbumItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRatingData
import com.renmeren.rosequeue.network.rosemember.RoseMemberRatingInfo
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.utils.Util

import retrofit2.Response

class CusFavoriteView : LinearLayout, View.OnClickListener {
    private var mContext: Context? = null
    private var mListener: OnClickListener? = null

    private var mType: MENU_TYPE? = null
    private lateinit var mIvFav : ImageView  // 좋아요 버튼
    private var mPlayListItem: RoseMemberPlayListItem? = null
    private var mAlbumItem: RoseMemberAlbumItem? = null
    private var mTrackItem: RoseMemberTrackItem? = null

    private var mNetworkRequesting : Boolean = false
    private var mPbLoading: ProgressBar? = null
    private var mId: String? = null
    /**
     * Current favorite level, 0 to 3; 0 means not a favorite.
     */
    private var mFavCnt:Int = 0

    private val mClickTimeCheck = ClickTimeCheckManager(1000)

    interface OnClickListener {
        fun onFavChange()
    }


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * All three constructors call this, so the layout is inflated and the heart gets its click
     * handler however the view is created.
     */
    private fun init(pContext: Context) {
        mContext = pContext
        LayoutInflater.from(pContext).inflate(R.layout.cus_favorite_view, this, true)
        mIvFav = findViewById(R.id.iv_fav)
        mIvFav.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if(v == null) return

        when(v.id) {
            R.id.iv_fav -> {
                if(mClickTimeCheck.checkTime()) return

                if(RoseWareSharedProvider.isLoginState(context)) {
                    // The level wraps around: 2 becomes 3, then 3 becomes 0, so a fourth tap
                    // clears the rating.
                    if(mFavCnt < 3) {
                        mFavCnt++
                    } else {
                        mFavCnt = 0
                    }
                    // The heart is redrawn and the listener notified before the request returns;
                    // onFail only hides the progress bar, so the level set here stays.
                    setFavCntImg(mFavCnt)
                    // favorite is true for levels 1 to 3 and false only at 0.
                    roseSetRatingInfo(mFavCnt, if(mFavCnt <= 0) false else true)
                    mListener?.onFavChange()
                } else {
                    Util.showToast(context, R.string.rose_logout_function_not_support)
                }
            }
        }
    }

    private fun roseSetRatingInfo(star: Int, isFavorite: Boolean) {
        // Nothing is sent before setInfo has set mType, for any other menu type, or when the
        // matching item is null.
        when(mType) {
            MENU_TYPE.ALBUM -> {
                mAlbumItem?.run {
                    val rating = RoseMemberRatingInfo().apply {
                        type = this@run.type
                        this.star = star
                        favorite = isFavorite
                    }

                    val albumRate = RoseMemberRatingData().apply {
                        ratingInfo = rating
                        album = mAlbumItem
                    }

                    // This sets the flag on the album object itself, which is the same object
                    // passed as album in the payload.
                    favorite = isFavorite
                    setRating("ALBUM", albumRate)
                }
            }
            MENU_TYPE.MY_PLAYLIST -> {
                mPlayListItem?.run {
                    setNetworkRequesting(true)

                    // The playlist object gets the new favorite and star values in place before it
                    // is sent as the payload's playlist.
                    favorite = isFavorite
                    this.star = star

                    val rating = RoseMemberRatingInfo().apply {
                        type = this@run.type
                        this.star = star
                        favorite = isFavorite
                    }

                    val playlistRate = RoseMemberRatingData().apply {
                        ratingInfo = rating
                        playlist = mPlayListItem
                    }

                    setRating("PLAYLIST", playlistRate)
                }
            }
            else -> {}
        }
    }

    /**
     * position indexes albums or get_URLS(), depending on the menu type. A null list or a null
     * entry keeps the previous item, id and level, and the heart is still redrawn from mFavCnt.
     */
    fun setInfo(item: TotalHomeSubMenu, pbLoading: ProgressBar?, position: Int) {
        mType = item.menu_type
        mPbLoading = pbLoading

        when(item.menu_type) {
            MENU_TYPE.ALBUM -> {
                item.albums?.let { albums ->
                    albums[position]?.let {
                        mAlbumItem = it
                        mAlbumItem?.let { album ->
                            mId = album.id.toString()
                            // A null favCnt counts as no rating.
                            mFavCnt = album.favCnt ?: 0
                        }
                    }
                }
            }
            MENU_TYPE.MY_PLAYLIST -> {
                item.get_URLS()?.let { urls ->
                    urls[position]?.let { playlist ->
                        mPlayListItem = playlist
                        mPlayListItem?.let { playList ->
                            mId = playList.id.toString()
                            mFavCnt = playList.favCnt ?: 0
                        }

                    }
                }

            }
            else -> {}
        }

        setFavCntImg(mFavCnt)
    }

    /**
     * Used for both albums and playlists, with path "ALBUM" or "PLAYLIST". The response body is
     * ignored, and either callback only hides the progress bar.
     */
    private fun setRating(path: String, albumRating: RoseMemberRatingData) {
        setNetworkRequesting(true)
        // mContext is set in init, which every constructor calls.
        RoseMemberCall.setRating(mContext!!, path, albumRating, object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>) {
                setNetworkRequesting(false)
            }

            override fun onFail() {
                setNetworkRequesting(false)
            }
        })
    }

    /**
     * Values outside 0 to 3 match no branch and leave the current background unchanged. onClick
     * keeps mFavCnt in that range, but setInfo copies favCnt without a check.
     */
    private fun setFavCntImg(favCnt: Int) {
        when(favCnt) {
            0 -> mIvFav.setBackgroundResource(R.drawable.heart_ico_0)
            1 -> mIvFav.setBackgroundResource(R.drawable.heart_ico_1)
            2 -> mIvFav.setBackgroundResource(R.drawable.heart_ico_2)
            3 -> mIvFav.setBackgroundResource(R.drawable.heart_ico_3)
        }
    }

    /**
     * If setInfo was given no progress bar, this does nothing.
     */
    private fun setNetworkRequesting(isNetwork: Boolean) {
        if(isNetwork) {
            mPbLoading?.visibility = VISIBLE
        } else {
            mPbLoading?.visibility = GONE
        }
    }

    fun setListener(listener: OnClickListener){
        mListener = listener
    }
}
