package com.renmeren.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.renmeren.core_ui.R

/**
 * The play button with a loading ring around it. Selected shows the pause icon (the selector of
 * iv_play follows this view's selected state); showProgress turns the ring on and off.
 */
class CustomPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mPbLoading: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_play_view, this, true)
        mPbLoading = findViewById(R.id.pb_play_loading)
        context.obtainStyledAttributes(attrs, R.styleable.CustomPlayView, defStyleAttr, 0).apply {
            // indicatorSize sizes the loading ring; without it the layout's size stays.
            val size = getDimensionPixelSize(R.styleable.CustomPlayView_indicatorSize, 0)
            if (size > 0) {
                mPbLoading.layoutParams = mPbLoading.layoutParams.also {
                    it.width = size
                    it.height = size
                }
            }
            recycle()
        }
        showProgress(false)
    }

    fun showProgress(isShow: Boolean) {
        mPbLoading.visibility = if (isShow) VISIBLE else GONE
    }

    /** The ring takes the colour of the app that plays. */
    fun progressColor(pColor: Int) {
        mPbLoading.indeterminateTintList = ColorStateList.valueOf(pColor)
    }
}
