/*
 * Shows a list of history sections. Each row has a title header, an "all" link, an empty-state
 * label and a nested list fed by its own TotalHomeThumbnailAdapter, which shares the given
 * progress bar. HISTORY_TRACK sections get a vertical nested list and every other section gets a
 * horizontal one. The backing list is replaced by setData, extended by setAddData and emptied by
 * setClear, and each of these refreshes the whole list. Tapping "all" opens
 * TotalHistoryViewAllActivity with the section's getType_2() value and its history item.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.network.rosemember.RoseHistoryItem
import com.renmeren.rosequeue.ui.activity.TotalHistoryViewAllActivity

class TotalHomeHistoryModeAdapter(val mContext: Context, val mPbLoading: ProgressBar) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Item count, view type, binding and both click handlers all read this one list by position,
     * so its contents decide what every row shows and opens.
     */
    val arr = ArrayList<TotalHomeSubMenu>()
    /**
     * A null argument keeps the current rows instead of clearing them. Otherwise the contents are
     * replaced outright, so a list of 3 sections given 2 ends with 2.
     */
    fun setData(data: ArrayList<TotalHomeSubMenu>?) {
        if (data == null) return
        arr.clear()
        arr.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Nothing is removed first, so passing the same sections twice shows them twice. A null
     * argument is ignored.
     */
    fun setAddData(data: ArrayList<TotalHomeSubMenu>?) {
        if (data == null) return
        arr.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * arr is declared non-null, so the let block always runs and always triggers a refresh.
     */
    fun setClear() {
        arr?.let {
            it.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * There are only two view types. Any section not of type HISTORY_TRACK falls back to
     * TRACK_VIEW_TYPE, including one whose getType() is null.
     */
    private val TRACK_VIEW_TYPE = 0x1
    private val TRACK_VERTICAL_VIEW_TYPE = 0x2
    override fun getItemViewType(position: Int): Int {
        var type: Int = TRACK_VIEW_TYPE
        val menu: TotalHomeSubMenu = arr[position]
        val menuType: TotalHomeSubMenu.MENU_TYPE? = menu.getType()
        menuType?.let {
            when (it) {
                TotalHomeSubMenu.MENU_TYPE.HISTORY_TRACK -> {
                    type = TRACK_VERTICAL_VIEW_TYPE
                }
                else -> {

                }
            }

        }

        return type
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    /**
     * Both branches inflate cus_mode_list_item. They differ only in which holder class wraps it,
     * and that class sets the nested list's orientation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rv: RecyclerView.ViewHolder
        if (viewType == TRACK_VERTICAL_VIEW_TYPE) {
            val v: View = LayoutInflater.from(mContext).inflate(R.layout.cus_mode_list_item, parent, false)
            rv = TrackVerticalViewHolder(v)
        } else {
            val v: View = LayoutInflater.from(mContext).inflate(R.layout.cus_mode_list_item, parent, false)
            rv = ViewHolder(v)
        }
        return rv
    }

    /**
     * Dispatch goes by the holder's class, so a row always binds with whichever holder
     * onCreateViewHolder built for its view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: TotalHomeSubMenu = arr[position]
        if (holder is ViewHolder) {
            holder.update(item)
        } else if (holder is TrackVerticalViewHolder) {
            holder.update(item)
        }
    }

    /**
     * Holder for HISTORY_TRACK sections, whose nested list scrolls vertically.
     */
    private inner class TrackVerticalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView? = null
        var mRvSub: RecyclerView? = null
        var mRlHeader: RelativeLayout? = null
        var mAdapter: TotalHomeThumbnailAdapter? = null
        var mTvEmpty: TextView? = null

        init {
            tvTitle = itemView.findViewById<View>(R.id.tv_nm) as TextView
            mRvSub = itemView.findViewById<View>(R.id.rv_list) as RecyclerView
            mRlHeader = itemView.findViewById<View>(R.id.rl_header) as RelativeLayout
            // Each holder builds one thumbnail adapter once. Later rebinds reuse it through
            // setData instead of creating a new one.
            mAdapter = TotalHomeThumbnailAdapter(mContext, mRvSub, mPbLoading)
            mRvSub?.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            mRvSub?.adapter = mAdapter
            mTvEmpty = itemView.findViewById<View>(R.id.tv_empty) as TextView
            (itemView.findViewById<View>(R.id.tv_all) as TextView).setOnClickListener {
                // adapterPosition is negative while the row is detached or pending layout. The
                // bounds check ignores taps then, and also after the list has shrunk.
                val position: Int = adapterPosition
                if (position >= 0 && arr.size > position) {
                    val menu: TotalHomeSubMenu = arr[position]
                    // This number only decides whether the activity opens. The activity receives
                    // getType_2() rather than this code.
                    val type: Int = when (menu.menu_type) {
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_TRACK -> 0x01
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_ROSETUBE -> 0x02
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_ALBUM -> 0x03
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_PLAYLIST -> 0x04
                        else -> 0x00
                    }

                    // A section of any of the four listed types opens the activity only when its
                    // historyItem is non-null. Any other tap does nothing.
                    if (type == 0x01 || type == 0x02 || type == 0x03 || type == 0x04) {
                        val item: RoseHistoryItem? = menu.historyItem
                        item?.let {
                            val intent = Intent(mContext, TotalHistoryViewAllActivity::class.java)
                            intent.putExtra("type", menu.getType_2())
                            intent.putExtra("data", item)
                            mContext.startActivity(intent)
                        }
                    }
                }
            }
        }

        fun update(item: TotalHomeSubMenu) {
            tvTitle?.text = item.nm
            // Only GONE hides the header. INVISIBLE or any other value shows it.
            if (item.visibleHeader == View.GONE) {
                mRlHeader?.visibility = View.GONE
            } else {
                mRlHeader?.visibility = View.VISIBLE
            }

            // The holder's own adapter is reattached before it is given this row's section.
            mRvSub?.adapter = mAdapter
            mAdapter?.setData(item)

            // Shown when there are no URLs or the total count is "0"
            var emptyView: Int = View.VISIBLE
            // The empty label is hidden only when get_URLS() is non-null and totalcount differs
            // from "0". URLs with totalcount "12" hide it. URLs with "0", or no URLs at all, show
            // it.
            item.get_URLS()?.let {
                if (item.totalcount != "0") {
                    emptyView = View.GONE
                }
            }
            mTvEmpty?.visibility = emptyView
        }
    }

    /**
     * Holder for every non-HISTORY_TRACK section. Its nested list scrolls horizontally, and its
     * click mapping also accepts HISTORY_ARTIST.
     */
    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView? = null
        var mRvSub: RecyclerView? = null
        var mRlHeader: RelativeLayout? = null
        var mAdapter: TotalHomeThumbnailAdapter? = null
        var mTvEmpty: TextView? = null

        init {
            tvTitle = itemView.findViewById<View>(R.id.tv_nm) as TextView
            mRvSub = itemView.findViewById<View>(R.id.rv_list) as RecyclerView
            mRlHeader = itemView.findViewById<View>(R.id.rl_header) as RelativeLayout
            mAdapter = TotalHomeThumbnailAdapter(mContext, mRvSub, mPbLoading)
            // A horizontal layout lays the thumbnails out as a sideways-scrolling row inside the
            // parent row.
            mRvSub?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            mRvSub?.adapter = mAdapter
            mTvEmpty = itemView.findViewById<View>(R.id.tv_empty) as TextView
            (itemView.findViewById<View>(R.id.tv_all) as TextView).setOnClickListener {
                val position: Int = adapterPosition
                if (position >= 0 && arr.size > position) {
                    val menu: TotalHomeSubMenu = arr[position]
                    val type: Int = when (menu.menu_type) {
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_TRACK -> 0x01
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_ROSETUBE -> 0x02
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_ALBUM -> 0x03
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_ARTIST -> 0x04
                        TotalHomeSubMenu.MENU_TYPE.HISTORY_PLAYLIST -> 0x05
                        else -> 0x00
                    }

                    // Types mapped to 0x00 fall to the empty else branch, so tapping "all" on them
                    // does nothing.
                    when (type) {
                        0x01, 0x02, 0x03, 0x04, 0x05 -> {
                            val item: RoseHistoryItem? = menu.historyItem
                            item?.let {
                                val intent = Intent(mContext, TotalHistoryViewAllActivity::class.java)
                                intent.putExtra("type", menu.getType_2())
                                intent.putExtra("data", item)
                                mContext.startActivity(intent)
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }

        fun update(item: TotalHomeSubMenu) {
            tvTitle?.text = item.nm
            if (item.visibleHeader == View.GONE) {
                mRlHeader?.visibility = View.GONE
            } else {
                mRlHeader?.visibility = View.VISIBLE
            }

            mRvSub?.adapter = mAdapter
            // setData hands the whole section to the nested adapter, which draws its thumbnails
            // from it.
            mAdapter?.setData(item)

            // Shown when there are no URLs or the total count is "0"
            var empty: Int = View.VISIBLE
            // This uses the same rule as the track holder: a null URL list or a totalcount of "0"
            // leaves the empty label visible.
            item.get_URLS()?.let {
                if (item.totalcount != "0") {
                    empty = View.GONE
                }
            }
            mTvEmpty?.visibility = empty
        }
    }
}
