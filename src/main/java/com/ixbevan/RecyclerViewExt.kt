/*
 * Gives a RecyclerView a vertical GridLayoutManager and an optional bottom gap, and returns the
 * view so calls can be chained.
 */
package com.ixbevan

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the list out top to bottom in [spanCount] columns (1: a plain list); [dp5] 1 leaves 5dp
 * between the items; [reverseLayout] starts it from the end. Returns the list.
 *
 * The screens pass [orientation] 0 or 1 (RecyclerView.HORIZONTAL / VERTICAL) to lists that all run
 * top to bottom (record lists with 0, button grids with 1), so it does not turn the list.
 */
fun RecyclerView.initRecyclerView(
    context: Context?,
    orientation: Int = RecyclerView.VERTICAL,
    spanCount: Int = 1,
    dp5: Int = 0,
    reverseLayout: Boolean = false
): RecyclerView {
    // orientation is never read. With spanCount 1, the grid lays out as a plain one-column list.
    layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, reverseLayout)
    // Any dp5 value other than 1 adds nothing. Each call with 1 adds one more decoration, so two
    // calls give a double gap.
    if (dp5 == 1) {
        // 5dp is converted to pixels once. At density 3.0 the gap is 15px; toInt truncates, so at
        // density 2.75 it is 13px.
        val gap = (5 * resources.displayMetrics.density).toInt()
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the bottom offset is set, so items in the same grid row get no gap between
                // columns.
                outRect.bottom = gap
            }
        })
    }
    return this
}
