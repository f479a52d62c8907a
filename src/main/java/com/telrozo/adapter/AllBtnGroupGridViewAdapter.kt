/*
 * Serves one page of a button list to a GridView. A position on the page maps to a list index by
 * adding page * pageSize, and each view shows that button's icon and label.
 */
package com.telrozo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.base.bean.ControlBean
import com.cyvenia.oem.R
import com.utils.GlideHelper

/**
 * One page of a sliding button group: the buttons page * pageSize up to the next page (fewer on the
 * last page), each its icon and btn_value.
 */
class AllBtnGroupGridViewAdapter(private val context: Context?, private val list: List<ControlBean>, private val page: Int, private val pageSize: Int) : BaseAdapter() {
    /**
     * Example: with 10 buttons and pageSize 8, page 0 holds 8 and page 1 holds min(8, 2) = 2. A
     * page past the end would give a negative count, which is clamped to 0.
     */
    override fun getCount(): Int = minOf(pageSize, list.size - page * pageSize).coerceAtLeast(0)

    override fun getItem(position: Int): ControlBean = list[position + page * pageSize]

    override fun getItemId(position: Int): Long = (position + page * pageSize).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // When the GridView offers convertView it is reused, and only its icon and label are set
        // again.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_btn_grid_list, parent, false)
        val bean = getItem(position)
        GlideHelper.loadImage(context, view.findViewById<ImageView>(R.id.iconImageView), bean.type_arg?.ico)
        view.findViewById<TextView>(R.id.titleTextView).text = bean.type_arg?.btn_value
        return view
    }
}
