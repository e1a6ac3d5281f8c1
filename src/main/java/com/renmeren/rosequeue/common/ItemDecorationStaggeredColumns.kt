package com.renmeren.rosequeue.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Spacing for a StaggeredGridLayoutManager of the given number of spans: spacing between the spans
 * and after each item along the scroll direction; the last span gets none on its outer side.
 */
class ItemDecorationStaggeredColumns(private val columns: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val manager = parent.layoutManager as? StaggeredGridLayoutManager ?: return
        val betweenSpans = if (params.spanIndex < columns - 1) spacing else 0

        if (manager.orientation == StaggeredGridLayoutManager.HORIZONTAL) {
            // Spans are rows here, stacked top to bottom.
            outRect.set(0, 0, spacing, betweenSpans)
        } else {
            outRect.set(0, 0, betweenSpans, spacing)
        }
    }
}
