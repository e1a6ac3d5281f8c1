/*
 * A RelativeLayout that shows one group of search results: a title with a count, an optional "view
 * all" link, an empty-state label and a RecyclerView. setData picks a list adapter from the item's
 * PLAY_TAG, keeps the current adapter while PLAY_TAG and groupState stay the same, lays TRACKS
 * groups out vertically and other groups horizontally, then sets the title and hands the item to
 * the adapter. The view-all click reads the adapter's current item and the query from setQuery and
 * opens SearchViewAllActivity. setTitle depends on mTvTitle and mTvViewAll, which are bound only
 * in onFinishInflate.
 */
package com.renmeren.rosequeue.ui.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.remotecontrol.define.ControlConst.PLAY_TYPE as TYPE
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.ui.activity.SearchViewAllActivity
import com.renmeren.rosequeue.ui.adapter.AmazonMusicModeListAdapter
import com.renmeren.rosequeue.ui.adapter.AppleMusicModeListAdapter
import com.renmeren.rosequeue.ui.adapter.BugsModeListAdapter
import com.renmeren.rosequeue.ui.adapter.ModeBaseListAdapter
import com.renmeren.rosequeue.ui.adapter.QobuzModeListAdapter
import com.renmeren.rosequeue.ui.adapter.RadioModeListAdapter
import com.renmeren.rosequeue.ui.adapter.TidalModeListAdapter
import com.renmeren.rosequeue.ui.adapter.TotalHomeModeListAdapter
import com.renmeren.rosequeue.ui.adapter.TubeModeListAdapter
import com.renmeren.rosequeue.ui.adapter.WareModeListAdapter
import com.renmeren.rosequeue.utils.Util

class ModeListView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    val TAG: String = "ModeListView"
    lateinit var mRv: RecyclerView
    private lateinit var mTvEmpty: TextView
    lateinit var mTvTitle: TextView
    lateinit var mTvViewAll: TextView
    lateinit var ProgressBar: ProgressBar

    /**
     * Replaced in setData only when the incoming PLAY_TAG or groupState differs from the adapter's
     * current item; the view-all click reads that item through mItem.
     */
    var mAdapter: ModeBaseListAdapter? = null
    var position = 0
    /**
     * Sent as the QUERY extra on view-all; stays empty until setQuery is called.
     */
    var mQuery = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.cus_mode_list_item, this, true)
        mRv = findViewById(R.id.rv_list)
        mTvEmpty = findViewById(R.id.tv_empty)
        mRv.layoutManager = LinearLayoutManager(context)

        // The int overload taking NOT_FOCUSABLE exists only from API 26; older versions use the
        // boolean property instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mRv.setFocusable(NOT_FOCUSABLE)
        } else mRv.isFocusable = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTvTitle = findViewById(R.id.tv_nm)
        mTvViewAll = findViewById(R.id.tv_all)

        mTvViewAll.setOnClickListener {
            // Nothing happens before setData has given the adapter an item, or when
            // Util.setDataFile returns null.
            if (mAdapter?.mItem != null) {
                val dataFile = Util.setDataFile(mAdapter!!.mItem!!)
                if(dataFile != null){
                    val i = Intent(context, SearchViewAllActivity::class.java)
                    // With CLEAR_TOP and SINGLE_TOP, an existing SearchViewAllActivity in the task
                    // is brought forward and reused, and activities above it are cleared, so
                    // repeated taps don't stack new copies.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    i.putExtra(SearchViewAllActivity.DATA, dataFile)
                    i.putExtra(SearchViewAllActivity.QUERY, mQuery)
                    context.startActivity(i)
                }


            }
        }
    }

    fun setData(item: RoseAppGroupitem, adapterPosition: Int) {

        this.position = adapterPosition

        // Example: the previous item was TIDAL/ALBUMS and the new one is TIDAL/TRACKS; groupState
        // differs, so a fresh TidalModeListAdapter is built and attached.
        if (mAdapter == null ||
            (item.PLAY_TAG != mAdapter?.mItem?.PLAY_TAG || item.groupState != mAdapter?.mItem?.groupState)) {
            when (item.PLAY_TAG) {
                TYPE.NOT_INVAILED -> {
                    mAdapter = TotalHomeModeListAdapter(mRv)
                }
                TYPE.MUSIC -> {
                    mAdapter = WareModeListAdapter(mRv)
                }
                TYPE.YOUTUBE -> {
                    mAdapter = TubeModeListAdapter(mRv)
                }
                TYPE.TIDAL -> {
                    mAdapter = TidalModeListAdapter(mRv)
                }
                TYPE.QOBUZ -> {
                    mAdapter = QobuzModeListAdapter(mRv)
                }
                TYPE.BUGS -> {
                    mAdapter = BugsModeListAdapter(mRv)
                }
                TYPE.RADIO -> {
                    mAdapter = RadioModeListAdapter(mRv)
                }
                TYPE.APPLE_MUSIC -> {
                    mAdapter = AppleMusicModeListAdapter(mRv)
                }
                TYPE.AMAZON_MUSIC -> {
                    mAdapter = AmazonMusicModeListAdapter(mRv)
                }
                else -> {
                    // An unmatched tag such as VIDEO or CONCERT_HALL returns before the layout,
                    // title and data steps, so the view keeps its previous content and adapter.
                    return
                }
            }
            mRv.adapter = mAdapter
        }

        // Only a non-TRACKS group whose list is vertical becomes horizontal; a list that is
        // already horizontal keeps its layout manager.
        var isViewChanged = false
        if (item.groupState != ItemViewType.TRACKS) {
            // The cast holds because init and both branches here only ever install a
            // LinearLayoutManager.
            val mLayoutManager = mRv.layoutManager as LinearLayoutManager
            if (mLayoutManager.orientation == RecyclerView.VERTICAL) {
                mRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                isViewChanged = true
            }
        }

        // TRACKS groups need a vertical list; a new manager is created only when the current one
        // is horizontal, so matching layouts are left alone.
        if (!isViewChanged && item.groupState == ItemViewType.TRACKS) {
            val mLayoutManager = mRv.layoutManager as LinearLayoutManager
            if (mLayoutManager.orientation == RecyclerView.HORIZONTAL) {
                mRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
        }
        setTitle(item)
        // A total of zero shows the empty label, but the item is still passed to the adapter.
        mTvEmpty.visibility = if (item.totalSize == 0) View.VISIBLE else View.GONE
        mAdapter?.setModeData(item)
    }

    private fun setTitle(item: RoseAppGroupitem) {
        // Local copy, so MOST_POPULAR can hide the count and the link without changing the item.
        var isViewAll = item.isViewAll
        var type_name = ""
        when (item.PLAY_TAG) {
            TYPE.NOT_INVAILED -> {
                type_name = "ROSE"
            }
            TYPE.MUSIC -> {
                type_name = resources.getString(R.string.title_rose_media)
            }
            TYPE.YOUTUBE -> {
                type_name = resources.getString(R.string.title_youtube)
            }
            TYPE.TIDAL -> {
                type_name = resources.getString(R.string.title_tidal)
            }
            TYPE.QOBUZ -> {
                type_name = resources.getString(R.string.title_qobuz)
            }

            TYPE.BUGS -> {
                type_name = resources.getString(R.string.title_bugs)
            }
            TYPE.RADIO -> {
                type_name = resources.getString(R.string.title_radio)
            }
            TYPE.APPLE_MUSIC -> {
                type_name = resources.getString(R.string.title_apple_music)
            }
            TYPE.AMAZON_MUSIC -> {
                type_name = resources.getString(R.string.title_amazon_music)
            }
            TYPE.VIDEO -> {
                type_name = resources.getString(R.string.title_video)
            }
            TYPE.CONCERT_HALL -> {
                type_name = resources.getString(R.string.title_concert_hall)
            }
            else -> {}
        }
        var group_name = ""
        when (item.groupState) {
            ItemViewType.TRACKS -> {
                group_name = resources.getString(R.string.subtitle_songs)
            }
            ItemViewType.ALBUMS -> {
                group_name = resources.getString(R.string.subtitle_albums)
            }
            ItemViewType.ARTIST -> {
                group_name = resources.getString(R.string.subtitle_artists)
            }
            ItemViewType.PLAYLISTS -> {
                group_name = resources.getString(R.string.subtitle_playlist)
            }
            ItemViewType.VIDEO -> {
                group_name = resources.getString(R.string.subtitle_videos)
            }
            ItemViewType.MOST_POPULAR -> {
                group_name = "Most popular"
                isViewAll = false
            }
            else -> {}
        }

        // An explicit group title overrides the type-based subtitle
        item.title?.let { group_name = it }

        // Example: a total of 120 shows "(120)", while 300 or more shows "(300+)".
        val totalCount: Any = if (item.totalSize < 300) item.totalSize else "300+"
        if (isViewAll) {
            // The type name and group name are joined by a space, with the count in parentheses
            // straight after. An unmatched type leaves type_name empty, so the title starts with a
            // space.
            mTvTitle.text = "$type_name $group_name($totalCount)"
            mTvViewAll.visibility = View.VISIBLE
        } else {
            mTvTitle.text = "$type_name $group_name"
            mTvViewAll.visibility = View.GONE
        }
    }


    /**
     * Always installs a new layout manager. By contrast, setData only replaces it when the
     * orientation has to change.
     */
    private fun setLayoutManager(item: RoseAppGroupitem) {
        if (mAdapter == null) return
        if (item.groupState == ItemViewType.TRACKS) {
            mRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } else {
            mRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }

    /**
     * Affects only later view-all clicks; the list already shown is left unchanged.
     */
    fun setQuery(pQuery: String) {
        this.mQuery = pQuery
    }
}
