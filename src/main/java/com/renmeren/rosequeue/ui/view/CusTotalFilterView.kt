/*
 * Compound filter bar that inflates its own layout and offers a media spinner plus six sort rows,
 * with every choice saved through SharedPrefManager. Touching a sort row goes through onClick to
 * setSort, which marks the row, stores its sort key and then calls the registered listener.
 * Picking a spinner entry, from either the spinner callback or the adapter's own callback, goes
 * through setSelectSpinner, which turns the position into a media string, stores it and notifies.
 * setType picks which rows show for a screen and restores that screen's saved sort. initMedia
 * reads the saved media back into the spinner.
 */
package com.renmeren.rosequeue.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.renmeren.remotecontrol.define.ControlConst.PLAY_TYPE
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.utils.Util

class CusTotalFilterView : LinearLayout, View.OnClickListener{
    private var mContext: Context? = null
    /**
     * Typed as the nested OnClickListener below rather than View.OnClickListener, which is why
     * onFilterChange can be called on it; it stays null until setListener runs.
     */
    private var mListener : OnClickListener? = null

    private lateinit var mRlRecent: RelativeLayout
    private lateinit var mRlPreference: RelativeLayout
    private lateinit var mRlPlayFrequency: RelativeLayout
    private lateinit var mRlThumbUp: RelativeLayout

    private lateinit var mRlNameAsc: RelativeLayout
    private lateinit var mRlNameDesc: RelativeLayout
    private lateinit var mTvNameAsc: TextView
    private lateinit var mTvNameDesc: TextView

    private lateinit var mSpMedia: Spinner
    private lateinit var mSpinnerAdapter: TotalFilterSpinnerAdapter

    enum class TYPE {
        PLAYLIST,
        FAVORITE,
        USER_PICK,
        ALL_PLAYLIST
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(pContext: Context) {
        mContext = pContext
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.cus_total_filter_view, this, true)
        mRlRecent = findViewById(R.id.rl_recent)
        mRlPreference = findViewById(R.id.rl_preference)
        mRlPlayFrequency = findViewById(R.id.rl_play_frequency)
        mRlThumbUp = findViewById(R.id.rl_thumbup)
        mRlNameAsc = findViewById(R.id.rl_name_asc)
        mRlNameDesc = findViewById(R.id.rl_name_desc)
        mTvNameAsc = findViewById(R.id.tv_name_asc)
        mTvNameDesc = findViewById(R.id.tv_name_desc)

        mSpMedia = findViewById(R.id.sp_media)

        mSpMedia?.let{
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    setSelectSpinner(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        // Property initializers run before the constructor body, so mSpinnerListener already
        // exists when it is passed here.
        mSpinnerAdapter = mContext?.let { TotalFilterSpinnerAdapter(it, mSpinnerListener) }!!
        mSpMedia?.let{
            it.adapter = mSpinnerAdapter
        }

        mRlRecent.setOnClickListener(this)
        mRlPreference.setOnClickListener(this)
        mRlPlayFrequency.setOnClickListener(this)
        mRlThumbUp.setOnClickListener(this)
        mRlNameAsc.setOnClickListener(this)
        mRlNameDesc.setOnClickListener(this)

        // The wrapper row has its own lambda, so a tap on it opens the spinner instead of reaching
        // onClick.
        findViewById<View>(R.id.rl_sp_media).setOnClickListener{
            mSpMedia?.performClick()
        }

        // Runs after the selection listener is attached, so the spinner starts at the saved media.
        initMedia()
    }


    /**
     * Saves and notifies before moving the spinner, so a listener that reads preferences sees the
     * new media. Position 0, or any position above 7, is stored as an empty string.
     */
    private fun setSelectSpinner(pPosition: Int) {
        val vMediaID: String = getMedia(pPosition)
        SharedPrefManager.setTotalHomeMediaFilter(mContext!!, vMediaID)

        mListener?.onFilterChange()

        mSpMedia?.let {
            it.setSelection(pPosition, false)
            Util.hideSpinnerDropDown(it)
        }
    }

    /**
     * Adapter-side path into the same handler the spinner callback uses, so both routes store and
     * notify the same way.
     */
    private val mSpinnerListener: TotalFilterSpinnerAdapter.onSelectListener = TotalFilterSpinnerAdapter.onSelectListener { position -> setSelectSpinner(position) }


    fun setType(pType: TYPE) {
        // Default labels are set before the when because USER_PICK swaps them for ID labels;
        // without this the ID labels would stay after switching to another type.
        mTvNameAsc.text = mContext?.getString(R.string.filter_name_ase)
        mTvNameDesc.text = mContext?.getString(R.string.filter_name_desc)

        when (pType) {
            TYPE.PLAYLIST -> {
                mSpMedia.visibility = VISIBLE
                mRlPreference.visibility = VISIBLE
                mRlPlayFrequency.visibility = VISIBLE
                mRlThumbUp.visibility = VISIBLE
                mRlRecent.visibility = VISIBLE
            }

            TYPE.FAVORITE -> {
                mSpMedia.visibility = VISIBLE
                mRlPreference.visibility = VISIBLE
                mRlPlayFrequency.visibility = VISIBLE
                mRlThumbUp.visibility = VISIBLE
                mRlRecent.visibility = VISIBLE
            }

            TYPE.USER_PICK -> {
                mSpMedia.visibility = GONE
                mRlPreference.visibility = GONE
                mRlPlayFrequency.visibility = GONE
                mRlThumbUp.visibility = GONE
                mRlRecent.visibility = VISIBLE

                mTvNameAsc.text = mContext?.getString(R.string.filter_id_ase)
                mTvNameDesc.text = mContext?.getString(R.string.filter_id_desc)
            }

            // Only the spinner is changed here; the name rows keep whatever visibility they
            // already had.
            TYPE.ALL_PLAYLIST -> {
                mSpMedia.visibility = VISIBLE

                mRlRecent.visibility = GONE
                mRlPreference.visibility = GONE
                mRlPlayFrequency.visibility = GONE
                mRlThumbUp.visibility = GONE
            }
        }
        // The saved sort is read per type, so each screen restores its own choice.
        initSort(Util.getTotalHomeSortFilter(mContext!!, pType))
    }


    /**
     * Re-syncs the spinner first, then shows or hides the thumb-up row.
     */
    fun setVisibleThumbUp(isVisible: Boolean){
        initMedia()
        if (isVisible){
            mRlThumbUp.visibility = VISIBLE
        }else{
            mRlThumbUp.visibility = GONE

            if (mRlThumbUp.isSelected) {
                // Only the Recent row's selected flag is set here: the thumb-up row stays
                // selected, nothing is written to preferences and no listener is called.
                mRlRecent.isSelected = true
            }
        }
    }


    // Maps the stored media filter to its spinner position
    private fun initMedia() {
        val vMedia = SharedPrefManager.getTotalHomeMediaFilter(mContext!!)
        // A stored value that matches no case, such as one never set, leaves position 0. This
        // table must mirror getMedia: for example, "UNITED" maps to 1 here and getMedia(1) gives
        // "UNITED" back.
        var vInt = 0
        when (vMedia) {
            "UNITED" -> {
                vInt = 1
            }
            PLAY_TYPE.MUSIC.toString() -> {
                vInt = 2
            }
            PLAY_TYPE.YOUTUBE.toString() -> {
                vInt = 3
            }
            PLAY_TYPE.TIDAL.toString() -> {
                vInt = 4
            }
            PLAY_TYPE.BUGS.toString() -> {
                vInt = 5
            }
            PLAY_TYPE.QOBUZ.toString() -> {
                vInt = 6
            }
            PLAY_TYPE.APPLE_MUSIC.toString() -> {
                vInt = 7
            }
        }

        mSpMedia?.setSelection(vInt, false)
    }


    /**
     * Inverse of initMedia; an entry added to one table needs the same position in the other.
     */
    private fun getMedia(position: Int): String {
        var media = ""
        when (position) {
            1 -> {
                media = "UNITED"
            }
            2 -> {
                media = PLAY_TYPE.MUSIC.toString()
            }
            3 -> {
                media = PLAY_TYPE.YOUTUBE.toString()
            }
            4 -> {
                media = PLAY_TYPE.TIDAL.toString()
            }
            5 -> {
                media = PLAY_TYPE.BUGS.toString()
            }
            6 -> {
                media = PLAY_TYPE.QOBUZ.toString()
            }
            7 -> {
                media = PLAY_TYPE.APPLE_MUSIC.toString()
            }
        }
        return media
    }

    private fun initSort(pSort: String) {
        // Clears every row first, so at most one row ends up selected; an unknown key leaves none
        // selected.
        mRlRecent.isSelected = false
        mRlPreference.isSelected = false
        mRlPlayFrequency.isSelected = false
        mRlThumbUp.isSelected = false
        mRlNameAsc.isSelected = false
        mRlNameDesc.isSelected = false

        when (pSort) {
            "PLAYLIST_RECENT" -> {
                mRlRecent.isSelected = true
            }
            "PLAYLIST_PREFERENCE" -> {
                mRlPreference.isSelected = true
            }
            "PLAYLIST_PLAY_FREQUENCY" -> {
                mRlPlayFrequency.isSelected = true
            }
            "PLAYLIST_THUMBUP" -> {
                mRlThumbUp.isSelected = true
            }
            "MEMBER_NAME_ASC",
            "TITLE_ASC" -> {
                mRlNameAsc.isSelected = true
            }
            "MEMBER_NAME_DESC",
            "TITLE_DESC" -> {
                mRlNameDesc.isSelected = true
            }
        }
    }

    /**
     * Order matters: the view is updated and the key saved before the listener fires, so the
     * listener can read the new sort from preferences.
     */
    private fun setSort(pSort: String) {
        initSort(pSort)
        SharedPrefManager.setTotalHomeSortFilter(mContext!!, pSort)
        mListener?.onFilterChange()
    }


    override fun onClick(v: View?) {
        // A null view or an id not listed here does nothing.
        if(v != null) {
            when(v.id) {
                R.id.rl_recent -> {
                    setSort("PLAYLIST_RECENT")
                }
                R.id.rl_preference -> {
                    setSort("PLAYLIST_PREFERENCE")
                }
                R.id.rl_play_frequency -> {
                    setSort("PLAYLIST_PLAY_FREQUENCY")
                }
                R.id.rl_thumbup -> {
                    setSort("PLAYLIST_THUMBUP")
                }
                R.id.rl_name_asc -> {
                    setSort("MEMBER_NAME_ASC")
                }
                R.id.rl_name_desc -> {
                    setSort("MEMBER_NAME_DESC")
                }
            }
        }
    }

    /**
     * Fired after either the sort or the media filter has been saved; it carries no value, so
     * receivers read the new filter from preferences.
     */
    interface OnClickListener {
        fun onFilterChange()
    }

    fun setListener(listener: OnClickListener) {
        mListener = listener
    }
}
