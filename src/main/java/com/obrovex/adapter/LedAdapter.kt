/*
 * Supplies the views for an XMarqueeView scroller: each item inflates item_led and shows the
 * string of its DataSourceBean.
 */
package com.obrovex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.bean.DataSourceBean
import com.cyvenia.oem.R
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter

class LedAdapter(private val mContext: Context, data: List<DataSourceBean>?) : XMarqueeViewAdapter<DataSourceBean>(data) {
    override fun onCreateView(parent: XMarqueeView): View {
        // Inflating with a null parent means the inflater does not apply the root's layout
        // parameters from the XML.
        return LayoutInflater.from(mContext).inflate(R.layout.item_led, null)
    }

    override fun onBindView(parent: View, view: View, position: Int) {
        val ledText = view.findViewById<TextView>(R.id.ledText)
        // A null element gives null text, which the TextView displays as empty.
        ledText.text = mDatas[position]?.string
        // The empty listener makes the row clickable, so it takes taps without doing anything.
        view.setOnClickListener { }
    }
}
