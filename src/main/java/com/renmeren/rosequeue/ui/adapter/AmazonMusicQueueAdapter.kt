/*
 * Shows a queue of Amazon Music tracks in a RecyclerView, one row per item, and colours the title
 * of the row at mPosition differently from the rest. setData replaces the list and the highlighted
 * index together and redraws every row. onBindViewHolder hands each row its item, and tapping a
 * row reports its adapter position to the optional listener.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicItem

class AmazonMusicQueueAdapter(val mListener: OnItemClickListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter keeps its own list: setData copies the caller's elements in, so later changes to
     * the caller's ArrayList do not change the row count.
     */
    val mArr = ArrayList<AmazonMusicItem>()

    /**
     * Index of the row whose title is drawn in amazon_music_color; it stays 0, highlighting the
     * first row, until setData sets it.
     */
    var mPosition = 0

    interface OnItemClickListener {
        fun onClick(position:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AmazonMusicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_amazon_music_track_item, parent, false))
    }

    override fun getItemCount(): Int {
        return mArr.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is AmazonMusicViewHolder){
            holder.onUpdate(position, mArr[position])
        }
    }

    open inner class AmazonMusicViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private var ivThumb: ImageView? = null
        private var ivAdult: ImageView? = null
        private var title: TextView? = null
        private var artistNm: TextView? = null
        init {
            ivThumb = itemView.findViewById(R.id.iv_thumbnail)
            ivAdult = itemView.findViewById<View>(R.id.iv_adult) as ImageView
            title = itemView.findViewById(R.id.tv_title)
            artistNm = itemView.findViewById(R.id.tv_artist)

            itemView.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while a row is being removed or
                // rebound; the range check drops such taps and any position past the end of mArr.
                val position = adapterPosition
                if (mArr.size > position && position >= 0){
                    mListener?.onClick(position)
                }
            }
        }

        fun onUpdate(pPosition: Int, pItem: AmazonMusicItem){
            // Both colours are set on every bind because holders are recycled, so a reused row
            // would otherwise keep the highlight.
            if(pPosition == mPosition){
                title?.setTextColor(itemView.context.resources.getColor(R.color.amazon_music_color))
            }else{
                title?.setTextColor(itemView.context.resources.getColor(R.color.white))
            }
            title?.text = pItem.itemLabel
            artistNm?.text = pItem.artist?.name

            // isExplicit is a string, so only exactly "true" shows the badge; any other value, or
            // missing playableData, hides it.
            pItem.playableData?.isExplicit?.let {
                ivAdult?.visibility = if (it == "true"){ View.VISIBLE}else{ View.GONE}
            }?:run { ivAdult?.visibility = View.GONE }

            ivThumb?.let {
                // thumbnail(0.7f) first shows a copy at 70% of the target size, and the error
                // drawable replaces the image if loading fails.
                Glide.with(itemView.context)
                    .load(pItem.image?.uri?:"")
                    .centerCrop()
                    .error(R.drawable.amazon_music_default_70)
                    .thumbnail(0.7f)
                    .into(it)
            }
        }
    }

    fun setData(pArr: ArrayList<AmazonMusicItem>, pPosition:Int){
        mArr.clear()
        mArr.addAll(pArr)
        mPosition = pPosition
        // A full refresh is used because the highlight can move to any row, not only to rows whose
        // data changed.
        notifyDataSetChanged()
    }
}
