/*
 * Shows the chosen media filters, plus a sort label when the type is not FILTER, as a horizontal
 * list of labels, and lets the user change the filters in a dialog. The filter icon and any tap on
 * the adapter both open TotalHomeMultiFilterDialogFragment, which is seeded from getSelectMap.
 * When the user confirms, the new selection is saved to SharedPrefManager, the labels are rebuilt
 * through initFilterUpdate, and the outside listener is told. setData must supply a
 * FragmentManager before the dialog can open.
 */
package com.renmeren.rosequeue.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.ui.adapter.TotalFilterAdapter
import com.renmeren.rosequeue.ui.fragment.TotalHomeMultiFilterDialogFragment
import com.renmeren.rosequeue.utils.Util

/**
 * CusMultiFilterView
 *
 * 동영상/음악 필터 설정 뷰
 *
 */
class CusMultiFilterView : LinearLayout, View.OnClickListener {
    // region 1. variables(or enum objects etc...)
    private var mContext: Context? = null
    private var mRvFilter: RecyclerView? = null

    private var mFilterAdapter: TotalFilterAdapter? = null

    private var mFm: FragmentManager? = null

    /**
     * Raw selected values. An empty list means no choice was made, which shows the first media
     * label.
     */
    var mSelectArr = ArrayList<String>()

    private var mListener: OnClickListener? = null

    /**
     * Any type other than FILTER adds a sort label after the media labels.
     */
    private var mType = TotalHomeMultiFilterDialogFragment.TYPE.FILTER
    // endregion 1. variables(or enum objects etc...)

    // region 2. functions
    /**
     * setData
     * 데이터 설정
     */
    fun setData(pFm: FragmentManager, pSelectArr: ArrayList<String>) {
        // While mFm is null, showFilterDialog does nothing, so this call enables the dialog.
        mFm = pFm
        // The caller's list object itself is kept and later read, not a copy of it.
        mSelectArr = pSelectArr
        initFilterUpdate()
    }

    /**
     * setType
     * 타입 설정
     */
    fun setType(pType: TotalHomeMultiFilterDialogFragment.TYPE) {
        mType = pType
        initFilterUpdate()
    }

    /**
     * setListener
     * 리스너 설정
     */
    fun setListener(pListener: OnClickListener) {
        // Called only after the dialog is confirmed, not when the selection is set through
        // setData.
        mListener = pListener
    }

    /**
     * init
     * 초기설정
     */
    private fun init(pContext: Context) {
        mContext = pContext
        // Attaches the inflated layout to this LinearLayout, so the findViewById calls below can
        // find rv_filter_list and iv_filter.
        LayoutInflater.from(pContext).inflate(R.layout.cus_multi_filter_view, this as ViewGroup, true)

        initFilterList()

        val ivFilter = findViewById<ImageView>(R.id.iv_filter)
        ivFilter.setOnClickListener(this)
    }

    /**
     * initFilterList
     * 필터 선택 목록
     */
    private fun initFilterList() {
        mRvFilter = findViewById<RecyclerView>(R.id.rv_filter_list)
        mRvFilter?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

        // mFilterAdapterListener is already set here because Kotlin runs property initializers
        // before a secondary constructor's body, which is where init is called.
        mFilterAdapter = TotalFilterAdapter(mContext!!, TotalFilterAdapter.APP_HORIZONTAL_VIEW_TYPE,
                mListener = mFilterAdapterListener)
        mRvFilter?.adapter = mFilterAdapter

        initFilterUpdate()
    }

    /**
     * initFilterUpdate
     * 필터 선택 정보 갱신
     */
    private fun initFilterUpdate() {
        // Builds the labels from scratch on each call, then replaces the adapter's whole list.
        val whereList = ArrayList<String>()

        mContext?.let {
            it.resources?.let { pResource ->
                pResource.getStringArray(R.array.total_home_media)?.let { pArr ->
                    if (mSelectArr.size > 0) {
                        mSelectArr.forEach { pVal ->
                            whereList.add(pArr[Util.getMediaIndex(pVal)])
                        }
                    } else {
                        // With nothing selected, only the first entry of total_home_media is
                        // shown.
                        whereList.add(pArr[0])
                    }
                }
            }

            // 필터 타입이 아닐 때는 정렬을 추가함.
            if(mType != TotalHomeMultiFilterDialogFragment.TYPE.FILTER) {
                // The sort setting is always read for CusTotalFilterView.TYPE.PLAYLIST, whatever
                // mType is.
                val sortType = Util.getTotalHomeSortFilter(it, CusTotalFilterView.TYPE.PLAYLIST)
                val sortName = Util.getSortName(it, sortType)
                whereList.add(sortName)
            }
        }
        mFilterAdapter?.mArr = whereList
        mFilterAdapter?.notifyDataSetChanged()
    }

    /**
     * getSelectMap
     * 필터 선택 정보
     */
    private fun getSelectMap(): HashMap<Int, String> {
        val map = HashMap<Int, String>()
        // An empty selection is passed to the dialog as index 0 mapped to an empty string.
        if (mSelectArr.size == 0) {
            map[0] = ""
        } else {
            mSelectArr.forEach {
                // Values that resolve to the same media index overwrite each other, so the last
                // one wins.
                map[Util.getMediaIndex(it)] = it
            }
        }
        return map
    }

    /**
     * showFilterDialog
     *
     * 동영상 / 음악 필터 선택
     */
    fun showFilterDialog() {

        mFm?.let {
            val dialog = TotalHomeMultiFilterDialogFragment(mType, getSelectMap(), filterListener)
            dialog.show(it,"")
        }
    }
    // endregion 2. functions

    // region 3. variable interface, callback interface etc...

    interface OnClickListener {
        fun onFilterChange(pSelectArr: ArrayList<String>)
    }

    /**
     * filterListener 리스너
     */
    private val filterListener = object : TotalHomeMultiFilterDialogFragment.OnFinishListener {
        override fun onConfirm(arr: ArrayList<String>) {
            mContext?.let {
                // The selection is saved before the view and the listener are updated. If mContext
                // is null, nothing happens at all.
                SharedPrefManager.setTotalHomeMultiFilter(it, arr)
                mSelectArr = arr
                initFilterUpdate()
                mListener?.onFilterChange(arr)
            }
        }
    }

    private val mFilterAdapterListener = object : TotalFilterAdapter.OnItemClickListener {
        override fun onClick() {
            // A tap on the filter list opens the same dialog as the filter icon.
            showFilterDialog()
        }
    }
    // endregion 3. variable interface, callback interface etc...

    // region 4. override functions
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    override fun onClick(v: View?) {
        v?.let {
            // iv_filter is the only id handled here, and any other view id is ignored.
            when (it.id) {
                R.id.iv_filter -> {
                    showFilterDialog()
                }
            }
        }
    }

    // endregion 4. override functions
}
