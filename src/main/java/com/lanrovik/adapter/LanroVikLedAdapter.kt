/*
 * Supplies the item views of an XMarqueeView, one item_led layout per entry, and each one shows
 * its bean's text.
 */
package com.lanrovik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cyvenia.oem.R
import com.lanrovik.bean.LanroVikHomeKXBean
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter

class LanroVikLedAdapter(private val mContext: Context, data: List<LanroVikHomeKXBean>) : XMarqueeViewAdapter<LanroVikHomeKXBean>(data) {

    override fun onCreateView(parent: XMarqueeView): View {
        // The layout is inflated with no parent, so the layout_ attributes on its root get no
        // parent LayoutParams.
        return LayoutInflater.from(mContext).inflate(R.layout.item_led, null)
    }

    override fun onBindView(parent: View, view: View, position: Int) {
        val ledText = view.findViewById(R.id.ledText) as TextView
        // position must be a valid index into mDatas, and a null element leaves the text empty
        // through the safe call.
        val bean = mDatas[position]
        ledText.text = bean?.text

        view.setOnClickListener {
        }
    }
}
