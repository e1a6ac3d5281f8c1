/*
 * Full-screen dialog that shows a grid of selectable media options and, in PLAYLIST mode, a second
 * grid of sort orders. init builds both grids, but the sort section is visible only for PLAYLIST.
 * On confirm, a playlist sort choice is saved to shared preferences. The caller's listener then
 * receives the selected values, taken from the shared selection map with key 0 left out. The home
 * button sends a broadcast instead of closing the dialog.
 */
package com.renmeren.rosequeue.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.ui.adapter.TotalFilterAdapter
import com.renmeren.rosequeue.ui.view.CusTotalFilterView
import com.renmeren.rosequeue.utils.Util

class TotalHomeMultiFilterDialogFragment() : DialogFragment(), View.OnClickListener {
    enum class TYPE { FILTER, PLAYLIST }

    private var mView : View? = null
    private var mType = TYPE.FILTER

    private var mRvList: RecyclerView? = null
    private var mAdapter: TotalFilterAdapter? = null
    private var mRvSortList : RecyclerView? = null
    private var mSortAdapter : TotalFilterAdapter? = null
    private var mLlSort : LinearLayout? = null
    private var mIvLine : ImageView? = null

    /**
     * The caller's map instance is shared with the list adapter in initList, so the selection is
     * kept in this one map.
     */
    private var mSelectMap = HashMap<Int, String>()

    private var mListener: OnFinishListener? = null

    /**
     * When Android recreates the fragment, it uses the no-argument constructor instead. In that
     * case the type falls back to FILTER, the map is empty and there is no listener.
     */
    constructor(pType: TYPE, pMap: HashMap<Int, String>, pListener: OnFinishListener?) : this() {
        mType = pType
        mSelectMap = pMap
        mListener = pListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        mView = inflater.inflate(R.layout.fragment_multi_filter, container, false)

        init()

        return mView
    }

    private fun init() {
        initList()
        initSortList()

        // The non-null casts throw if the layout lacks these views.
        mLlSort = mView?.findViewById<LinearLayout>(R.id.ll_sort) as LinearLayout
        mIvLine = mView?.findViewById<ImageView>(R.id.iv_line) as ImageView
        if(mType == TYPE.FILTER) {
            mLlSort?.visibility = View.GONE
            mIvLine?.visibility = View.GONE
        } else {
            mLlSort?.visibility = View.VISIBLE
            mIvLine?.visibility = View.VISIBLE
        }

        (mView?.findViewById<LinearLayout>(R.id.ll_back) as LinearLayout).setOnClickListener(this)
        (mView?.findViewById<TextView>(R.id.tv_cancel) as TextView).setOnClickListener(this)
        (mView?.findViewById<TextView>(R.id.tv_confirm) as TextView).setOnClickListener(this)
        (mView?.findViewById<ImageView>(R.id.iv_home) as ImageView).setOnClickListener(this)
    }

    private fun initList() {
        mRvList = mView?.findViewById(R.id.rv_app)
        mRvList?.run {
            // Filter mode uses four columns and playlist mode uses two.
            layoutManager = GridLayoutManager(activity, if(mType == TYPE.FILTER) 4 else 2)
        }

        mAdapter = TotalFilterAdapter(activity!!, 1, null)
        mRvList?.adapter = mAdapter

        // Rows come from the total_home_media string array. The adapter is given the same map
        // object passed to the constructor.
        activity?.resources?.let {
            mAdapter?.mSelectMap = this.mSelectMap
            mAdapter?.mArr = it.getStringArray(R.array.total_home_media).toCollection(ArrayList<String>())

            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initSortList() {
        mRvSortList = mView?.findViewById(R.id.rv_sort)
        mRvSortList?.run {
            layoutManager = GridLayoutManager(activity, 2)
        }

        mSortAdapter = TotalFilterAdapter(activity!!, 2, null)
        mRvSortList?.adapter = mSortAdapter

        mSortAdapter?.let {
            it.mArr = getSortArr()
            // The stored sort is read with the PLAYLIST filter type whatever mType is.
            it.mSelectSort = Util.getTotalHomeSortFilter(activity!!, CusTotalFilterView.TYPE.PLAYLIST)
        }

        mSortAdapter?.notifyDataSetChanged()
    }

    private fun getSortArr(): ArrayList<String> {
        val arr = ArrayList<String>()

        // FILTER yields an empty list, which leaves the sort grid empty while its section is
        // hidden.
        when(mType) {
            TYPE.PLAYLIST -> {
                arr.add("PLAYLIST_RECENT")
                arr.add("PLAYLIST_PREFERENCE")
                arr.add("PLAYLIST_PLAY_FREQUENCY")
                arr.add("PLAYLIST_THUMBUP")
                arr.add("MEMBER_NAME_ASC")
                arr.add("MEMBER_NAME_DESC")
            }

            TYPE.FILTER -> {

            }
        }

        return arr
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
            // -1 is MATCH_PARENT for both width and height, which makes the dialog fill the
            // screen.
            setLayout(-1, -1)
        }
    }

    private fun getSelectArr(): ArrayList<String> {
        val arr = ArrayList<String>()

        // return@forEach only skips the current entry, so every value except the one under key 0
        // is collected. For example, {0:"a", 3:"b"} gives ["b"]. The order follows HashMap
        // iteration, not key order.
        mAdapter?.mSelectMap?.forEach { if(it.key == 0) return@forEach else arr.add(it.value) }

        return arr
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.ll_back, R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_confirm -> {
                // The sort choice is persisted only in PLAYLIST mode, and this happens before the
                // listener runs.
                if(mType != TYPE.FILTER)
                    SharedPrefManager.setTotalHomeSortFilter(activity!!, mSortAdapter?.mSelectSort)

                mListener?.onConfirm(getSelectArr())
                dismiss()
            }
            // The broadcast asks for the home command, and the dialog stays open.
            R.id.iv_home -> {
                val intent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                activity?.sendBroadcast(intent)
            }
        }
    }

    interface OnFinishListener {
        fun onConfirm(arr: ArrayList<String>)
    }
}
