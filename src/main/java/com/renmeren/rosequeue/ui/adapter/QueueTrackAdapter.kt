/*
 * Shows a play queue in a RecyclerView, with one row layout and holder per track source chosen
 * from each item's PLAY_TAG. When recommendations are switched on and the state is NORMAL, the
 * list shows the queue tracks, then a single header row at index mArr.size, then the recommended
 * tracks. getItemViewType, onCreateViewHolder and onBindViewHolder all use this same index layout
 * to map an adapter position to a list. The adapter keeps per-row selection flags for the DELETE
 * and PLAYLIST states and highlights the playing row. It reorders the queue on drag and reports
 * clicks, moves and the recommend toggle to the listener.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.ItemMoveCallback.ItemTouchHelperAdapter
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE
import com.renmeren.rosequeue.ui.holder.AmazonMusicViewHolder
import com.renmeren.rosequeue.ui.holder.AppleMusicViewHolder
import com.renmeren.rosequeue.ui.holder.BugsTrackViewHolder
import com.renmeren.rosequeue.ui.holder.ConcertHallViewHolder
import com.renmeren.rosequeue.ui.holder.KugouTrackViewHolder
import com.renmeren.rosequeue.ui.holder.MusicViewHolder
import com.renmeren.rosequeue.ui.holder.QobuzTrackViewHolder
import com.renmeren.rosequeue.ui.holder.TidalTrackViewHolder
import com.renmeren.rosequeue.ui.holder.TubeViewHolder
import com.renmeren.rosequeue.ui.holder.ViewHolder
import com.renmeren.rosequeue.utils.TrackInfo

import java.util.Collections

class QueueTrackAdapter(val listener: ViewHolder.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemTouchHelperAdapter {
    /**
     * View type for "MUSIC" rows and the fallback check in onCreateViewHolder; it stays 0 because
     * the setter is private and nothing here assigns it.
     */
    var MUSIC_TYPE = 0
        private set
    /**
     * Queue tracks; adapter positions 0 until mArr.size map straight onto this list, and only this
     * list is reordered by drag.
     */
    var mArr: ArrayList<RoseTrackItem> = ArrayList()
    /**
     * Recommended tracks, shown after the header; position p maps to index p - (mArr.size + 1), so
     * with 3 queue tracks position 4 is index 0.
     */
    var mRecommandArr: ArrayList<RoseTrackItem> = ArrayList()
    /**
     * Selection flags indexed by adapter position; they are sized to mArr only when
     * setCurrentState runs, so they can be shorter than the queue after tracks are added.
     */
    var mIsSelectArr: ArrayList<Boolean> = ArrayList()
    var mState: STATE = STATE.NORMAL
    /**
     * Adapter position of the row drawn with a gold title; -1 matches no row.
     */
    var mCurrentPosition = -1
    val BUGS_TYPE = 1
    val TIDAL_TYPE = 2
    val QOBUZ_TYPE = 3
    val YOUTUBE_TYPE = 4
    val APPLE_MUSIC_TYPE = 5
    val AMAZON_MUSIC_TYPE = 6
    val CONCERT_HALL_TYPE = 7
    val KUGOU_TYPE = 8
    /**
     * View type of the header row between the queue and the recommendations.
     */
    val RELATE_HEADER = 9
    var mIsRecommandShow = false
    /**
     * Toggled by tapping the header; shown as the header icon's selected state.
     */
    var relateAutoplay = false

    /**
     * When equal to "TOTAL", rows show the source app icon.
     */
    var mCurrentMedia: String? = null

    /**
     * Picks the layout and holder from the value returned by getItemViewType; PLAY_TAG values that
     * are not listed give -1 and land in the final branch, which inflates the Bugs layout into an
     * EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        if (viewType == MUSIC_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_music_track_item, parent, false)
            vh = MusicViewHolder(v, listener)
        } else if (viewType == BUGS_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_bugs_track_item, parent, false)
            vh = BugsTrackViewHolder(v, listener)
        } else if (viewType == TIDAL_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_tidal_track_item, parent, false)
            vh = TidalTrackViewHolder(v, listener)
        } else if (viewType == QOBUZ_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_qobuz_track_item, parent, false)
            vh = QobuzTrackViewHolder(v, listener)
        } else if (viewType == YOUTUBE_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_tube_track_item, parent, false)
            vh = TubeViewHolder(v, listener)
        } else if (viewType == APPLE_MUSIC_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_apple_music_track_item, parent, false)
            vh = AppleMusicViewHolder(v, listener)
        } else if (viewType == AMAZON_MUSIC_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_amazon_music_track_item, parent, false)
            vh = AmazonMusicViewHolder(v, listener)
        } else if (viewType == CONCERT_HALL_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_concert_hall_track_item, parent, false)
            vh = ConcertHallViewHolder(v, listener)
        } else if (viewType == KUGOU_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_kugou_track_item, parent, false)
            vh = KugouTrackViewHolder(v, listener)
        } else if (viewType == RELATE_HEADER) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_recommand_item, parent, false)
            vh = RecommandViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_bugs_track_item, parent, false)
            vh = EmptyViewHolder(v)
        }
        return vh
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Header row; it reads adapter fields directly, which is why it is an inner class.
     */
    private inner class RecommandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvEmpty: TextView
        private val ivRelate: ImageView
        fun update() {
            // The "empty" text shows only when there are no recommendations to list below the
            // header.
            tvEmpty.visibility = if (mRecommandArr.size == 0) View.VISIBLE else View.GONE
            ivRelate.isSelected = relateAutoplay
        }

        init {
            tvEmpty = itemView.findViewById(R.id.tv_empty)
            ivRelate = itemView.findViewById(R.id.iv_releate)
            // Tapping the header flips autoplay, reports the new value, and redraws only the
            // header, whose position is always mArr.size.
            itemView.setOnClickListener {
                relateAutoplay = !relateAutoplay
                listener?.onRecommandMode(relateAutoplay)
                this@QueueTrackAdapter.notifyItemChanged(mArr.size)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header has no track, so it skips the track binding below.
        if (holder is RecommandViewHolder) {
            holder.update()
            return
        }

        // Layout: queue tracks, then the relate header at mArr.size, then recommended tracks
        var bugsTrackItem: RoseTrackItem? = null
        if (mArr.size > position) {
            bugsTrackItem = mArr[position]
        } else if(mArr.size == position){
        } else {
            // Positions after the header index into mRecommandArr, offset by the queue size plus
            // one header row.
            bugsTrackItem = mRecommandArr[position - (mArr.size + 1)]
        }
        if (bugsTrackItem != null) {
            // Selection is shown only in the selecting states, and the size check skips rows that
            // have no flag, such as recommendation rows or tracks added after the flags were
            // built.
            if ((mState == STATE.DELETE || mState == STATE.PLAYLIST) && mIsSelectArr.size > position) {
                holder.itemView.isSelected = mIsSelectArr[position]
            }
            // Each view is looked up by id because the holders share no common type here; an
            // EmptyViewHolder also reaches this code because its layout is the Bugs row.
            if (mCurrentMedia != null && mCurrentMedia == "TOTAL") {
                holder.itemView.findViewById<ImageView>(R.id.iv_app_icon)
                    .setVisibility(View.VISIBLE)
                holder.itemView.findViewById<ImageView>(R.id.iv_app_icon).setImageURI(
                    TrackInfo.getTrackAppIconPath(
                        holder.itemView.context,
                        bugsTrackItem
                    )
                )
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_app_icon)
                    .setVisibility(View.GONE)
            }
            // Compares against the adapter position, not a queue index, so the highlight follows
            // whatever row sits at that position.
            if (mCurrentPosition == position) {
                (holder.itemView.findViewById<View>(R.id.tv_title) as TextView).setTextColor(
                    holder.itemView.context.resources.getColor(R.color.gold)
                )
            } else {
                (holder.itemView.findViewById<View>(R.id.tv_title) as TextView).setTextColor(
                    holder.itemView.context.resources.getColor(R.color.white)
                )
            }
            // Each source holder has its own onUpdate; EmptyViewHolder matches none of these
            // branches and keeps only the icon and colour set above.
            if (holder is MusicViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is BugsTrackViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is TidalTrackViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is TubeViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is QobuzTrackViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is AppleMusicViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is AmazonMusicViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is ConcertHallViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            } else if (holder is KugouTrackViewHolder) {
                holder.onUpdate(bugsTrackItem, mState)
            }
        }
    }

    /**
     * Changing state clears every selection by rebuilding one false flag per queue track, then
     * redraws all rows, since the header and recommendations appear only in NORMAL.
     */
    fun setCurrentState(pState: STATE) {
        mState = pState
        mIsSelectArr = ArrayList(mArr.map { false })
        Collections.fill(mIsSelectArr, false)
        notifyDataSetChanged()
    }

    /**
     * Positions of selected flags in order, e.g. [false, true, true] gives [1, 2]; empty when
     * nothing is selected or no flags exist.
     */
    val selectIndexArr: ArrayList<Int>
        get() {
            val arrIndex = ArrayList<Int>()
            if (mIsSelectArr.size != 0) {
                var i = 0
                for (b in mIsSelectArr) {
                    if (b) {
                        arrIndex.add(i)
                    }
                    i++
                }
            }
            return arrIndex
        }

    /**
     * Fills the existing flags in place without resizing them, so before any setCurrentState call
     * it changes nothing but still redraws.
     */
    fun setAllSelect(isAllSelect: Boolean) {
        if (isAllSelect) {
            Collections.fill(mIsSelectArr, true)
        } else {
            Collections.fill(mIsSelectArr, false)
        }
        notifyDataSetChanged()
    }

    val isItemSelected: Boolean
        get() {
            for (b in mIsSelectArr) {
                if (b) {
                    return true
                }
            }
            return false
        }

    /**
     * An empty queue gives 0 rows even when recommendations exist; otherwise 3 queue tracks and 2
     * recommendations give 3 + 1 + 2 = 6 in NORMAL with recommendations shown, and 3 in any other
     * case.
     */
    override fun getItemCount(): Int = if (mArr.size == 0) 0 else {
        if (mIsRecommandShow && mState == STATE.NORMAL) {
            mArr.size + 1 + mRecommandArr.size
        } else {
            mArr.size
        }

    }

    /**
     * Uses the same three-way position split as onBindViewHolder, so both must change together if
     * the layout changes.
     */
    override fun getItemViewType(position: Int): Int =
        (if (mArr.size > position) when (mArr[position].PLAY_TAG) {
            "BUGS" -> BUGS_TYPE
            "TIDAL" -> TIDAL_TYPE
            "QOBUZ" -> QOBUZ_TYPE
            "YOUTUBE" -> YOUTUBE_TYPE
            "APPLE_MUSIC" -> APPLE_MUSIC_TYPE
            "AMAZON_MUSIC" -> AMAZON_MUSIC_TYPE
            "CONCERT_HALL" -> CONCERT_HALL_TYPE
            "KUGOU" -> KUGOU_TYPE
            "MUSIC" -> MUSIC_TYPE
            else -> -1
        } else if (mArr.size == position) {
            RELATE_HEADER
        } else {
            when (mRecommandArr[position - (mArr.size + 1)].PLAY_TAG) {
                "BUGS" -> BUGS_TYPE
                "TIDAL" -> TIDAL_TYPE
                "QOBUZ" -> QOBUZ_TYPE
                "YOUTUBE" -> YOUTUBE_TYPE
                "APPLE_MUSIC" -> APPLE_MUSIC_TYPE
                "AMAZON_MUSIC" -> AMAZON_MUSIC_TYPE
                "CONCERT_HALL" -> CONCERT_HALL_TYPE
                "KUGOU" -> KUGOU_TYPE
                "MUSIC" -> MUSIC_TYPE
                else -> -1
            }
        })

    override fun onItemDismiss(pos: Int) {
    }

    /**
     * Adjacent swaps slide the dragged track into place while keeping the order of the others,
     * e.g. moving 1 to 3 swaps (1,2) then (2,3), so items 2 and 3 shift up one.
     */
    override fun onItemMove(fromPos: Int, targetPos: Int) {
        if (fromPos < targetPos) {
            for (i in fromPos until targetPos) {
                Collections.swap(mArr, i, i + 1)
            }
        } else {
            for (i in fromPos downTo targetPos + 1) {
                Collections.swap(mArr, i, i - 1)
            }
        }
        // The adapter is notified before the listener, so the list already shows the new order
        // when the listener is called; the selection flags are not reordered.
        notifyItemMoved(fromPos, targetPos)
        listener.onItemMove(fromPos, targetPos)
    }

    override fun onItemCancel(pos: Int) {
    }

    override fun onItemSelected(pos: Int) {
    }

    fun getCurrentPosition(): Int {
        return mCurrentPosition
    }

    /**
     * These setters do not notify the adapter; the change appears when rows are next bound or the
     * caller refreshes the list.
     */
    fun setCurrentMedia(pMedia: String) {
        mCurrentMedia = pMedia
    }

    fun setCurrentPosition(pPosition: Int) {
        mCurrentPosition = pPosition
    }

    /**
     * Affects getItemCount only in NORMAL state, and the caller must refresh the list for rows to
     * be added or removed.
     */
    fun setRecommandShow(isShow: Boolean) {
        mIsRecommandShow = isShow
    }
}
