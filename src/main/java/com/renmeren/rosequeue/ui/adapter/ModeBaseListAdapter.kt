/*
 * Abstract RecyclerView adapter base that shows one group of results (tracks, albums, artists or
 * videos) and passes playback actions to the hosting activity. A new group arrives through
 * setModeData, which resets the shared mArr and size, lets the subclass refill them in modeData,
 * then refreshes the list. Row view types follow the group's state rather than the row position.
 * Taps reach the activity's scenario service or play control only when the context is a
 * BaseListActivity, and BaseViewHolder loads images into iv with Glide.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.ui.activity.BaseListActivity
import com.renmeren.rosequeue.utils.Util

// Launch mode-related adapter - Track/Album/Artist
abstract class ModeBaseListAdapter (rv: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        val TRACK_VIEW = 1
        val ALBUM_VIEW = 2
        val ARTIST_VIEW = 3
        val VIDEO_VIEW = 4
        val MOST_POPULAR_VIEW = 5
        val EMPTY_VIEW = 6
    }

    protected val rv = rv
    var mIsSearchMode = false
    /**
     * Reset to 0 by setModeData before modeData runs, so each group starts its count from zero.
     */
    protected var size = 0
    var mItem = RoseAppGroupitem()
    /**
     * Nullable shared row list; the clear in setModeData does nothing while it is null.
     */
    var mArr: ArrayList<Any>? = ArrayList<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Subclasses rebuild their data in modeData before notifyDataSetChanged, so the refresh sees
     * the new group; the previous group's items are dropped first, as a reused adapter keeps them.
     */
    open fun setModeData(item: RoseAppGroupitem) {
        mItem = item
        mArr?.clear()
        size = 0
        modeData()
        notifyDataSetChanged()
    }

    abstract fun modeData()

    /**
     * Does nothing unless pContext is a BaseListActivity with a non-null mScenarioService; the
     * three strings pass through unchanged.
     */
    fun gotoMoveInApp(pContext: Context, pPlayType: String, pApi: String, pData: String) {
        if (pContext is BaseListActivity) {
            pContext.mScenarioService?.getMoveInApp(pPlayType, pApi, pData)
        }
    }

    /**
     * When the play type property is above 16, the queue runs from the tapped row to the end (5
     * rows, pPosition 2 gives rows 2 to 4); otherwise it holds only the tapped row.
     */
    fun trackPlay(pContext: Context, pPlayType: String, pArr: ArrayList<Any>, pPosition: Int) {
        if (pContext is BaseListActivity) {
            // Only the first itemCount entries count, so pPosition must be below itemCount or the
            // lookup throws.
            val list = pArr.subList(0, itemCount)
            val playList = ArrayList<Any>()
            val realType = Util.getPlayTypeProperty()
            if (realType > 16) {
                playList.addAll(list.subList(pPosition, list.size))
            } else {
                val item = list[pPosition]
                playList.add(item)
            }
            // The queue always starts at its index 0, which is the tapped row in both branches.
            pContext.playControl?.setOtherQueue(pPlayType, playList, Util.getRealType(realType), 0)
        }
    }

    fun setSearchMode(isSearchMode: Boolean) {
        mIsSearchMode = isSearchMode
    }

    /**
     * Every row of a group gets the same type, and any other group state maps to EMPTY_VIEW.
     */
    override fun getItemViewType(position: Int): Int {
        return when(mItem.groupState) {
            ItemViewType.TRACKS -> {
                TRACK_VIEW
            }
            ItemViewType.ALBUMS -> {
                ALBUM_VIEW
            }
            ItemViewType.ARTIST -> {
                ARTIST_VIEW
            }
            ItemViewType.VIDEO -> {
                VIDEO_VIEW
            }
            else -> {
                EMPTY_VIEW
            }
        }
    }

    override fun getItemCount(): Int {
        return 0
    }


    /**
     * Subclasses must assign iv before calling either update method, or the !! throws a
     * NullPointerException.
     */
    open inner class BaseViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected var iv: ImageView? = null

        open fun updateImage(url: String, defaultImg: Int) {
            // Shows a half-size thumbnail first, and defaultImg while loading and on failure.
            Glide.with(itemView.context)
                    .load(url)
                    .thumbnail(0.5f)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(iv!!)
        }

        open fun updateArtistImage(url: String?) {
            // Crops the image to a circle, with a fixed artist drawable while loading, on failure
            // or for a null url.
            Glide.with(itemView.context)
                    .load(url)
                    .apply(RequestOptions().circleCrop())
                    .placeholder(R.drawable.tidal_artist_def)
                    .error(R.drawable.tidal_artist_def)
                    .into(iv!!)
        }
    }
}
