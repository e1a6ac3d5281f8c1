/*
 * Shows video results as rows with title, uploader, duration and a shortened view count, and
 * starts playback of the whole list when a row is tapped. modeData parses a JSON array of
 * NewPipeInfoItem into the inherited mArr and records the batch length in size, which getItemCount
 * reports outside search mode. Binding goes through VideoHolder.update, which builds the
 * view-count label through shortViewCount, shortCount and getQuantity in turn.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.YouTubeVideo
import com.renmeren.rosequeue.data.tube.NewPipeInfoItem
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson

class TubeModeListAdapter(rv: RecyclerView) : ModeBaseListAdapter(rv) {
    inner class VideoHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var artist: TextView
        lateinit var time: TextView
        lateinit var views: TextView

        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            artist = itemView.findViewById(R.id.tv_artist)
            time = itemView.findViewById(R.id.tv_time)
            views = itemView.findViewById(R.id.tv_views)
            // Only a logged-in user can play; otherwise a toast is shown instead. Every entry of
            // mArr is cast to NewPipeInfoItem and wrapped as a YouTubeVideo, so the whole list and
            // the tapped index are passed to trackPlay.
            itemView.setOnClickListener {
                if (RoseWareSharedProvider.isLoginState(itemView.context) == true) {
                    mArr?.let {
                        val arrList = ArrayList<Any>()
                        for (item in it) {
                            val tempList = (item as NewPipeInfoItem)
                            arrList.add(YouTubeVideo(tempList))
                        }

                        trackPlay(itemView.context, mItem.PLAY_TAG.toString(), arrList, adapterPosition)
                    }
                } else {
                    Util.showToast(itemView.context, R.string.rose_logout_function_not_support)
                }
            }
        }

        fun update(item: NewPipeInfoItem) {
            title.text = item.name
            artist.text = item.uploaderName
            time.text = Util.secToTime(item.duration?: 0)
            // A null view count counts as 0 and shows the no-views text, while a negative count
            // leaves the label empty.
            val viewCount = item.viewCount ?: 0L
            views.text = if (viewCount >= 0L) {
                shortViewCount(
                    itemView.context,
                    viewCount
                )
            } else {
                ""
            }
            updateImage(item.thumbnailUrl ?: "", R.drawable.rosetube_default)
        }
    }

    /**
     * Picks the plural form from the full count but prints formattedCount. For example, 1500 views
     * is shown as "1" plus the thousand suffix, while the plural form is chosen by 1500.
     */
    private fun getQuantity(
        context: Context,
        pluralId: Int,
        zeroCaseStringId: Int,
        count: Long,
        formattedCount: String
    ): String {
        if (count == 0L) {
            return context.getString(zeroCaseStringId)
        }

        // Clamp to the Int range required by getQuantityString
        val safeCount: Int = if (count > Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else if (count < Int.MIN_VALUE) {
            Int.MIN_VALUE
        } else {
            count.toInt()
        }

        return context.resources.getQuantityString(pluralId, safeCount, formattedCount)
    }

    private fun shortCount(context: Context, count: Long): String {
        return when {
            // Division truncates rather than rounds, so 1,999,999 gives 1 with the million suffix
            // and 999 stays "999".
            count >= 1000000000 -> (count / 1000000000).toString() + context.getString(R.string.short_billion)
            count >= 1000000 -> (count / 1000000).toString() + context.getString(R.string.short_million)
            count >= 1000 -> (count / 1000).toString() + context.getString(R.string.short_thousand)
            else -> count.toString()
        }
    }

    private fun shortViewCount(context: Context, viewCount: Long): String {
        return getQuantity(
            context,
            R.plurals.count_views,
            R.string.no_views,
            viewCount,
            shortCount(context, viewCount)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_tube_video_item, parent, false)
        return VideoHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoHolder -> {
                // An empty list binds nothing, and a null entry leaves the holder's previous
                // contents in place.
                if(mArr?.size!! > 0) {
                    mArr?.let {
                        it[position]?.let { item ->
                            holder.update(item as NewPipeInfoItem)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // In search mode every held item is shown; otherwise only the first size items, as last
        // set by modeData.
        return if (mIsSearchMode) {
            mArr?.size!!
        } else {
            size
        }
    }


    override fun modeData() {
        // A null or unparsable result leaves the list empty. Otherwise the items are added, and
        // size becomes this batch's length, not the total.
        val data = Gson().fromJson<Array<NewPipeInfoItem>>(mItem.data, Array<NewPipeInfoItem>::class.java)
        data?.let {
            mArr?.addAll(it)
            size = it.size
        }
    }

}
