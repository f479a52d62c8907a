/*
 * Builds a menu when the page loads: one inflated TextView per row, in list order, each starting
 * its page when tapped.
 */
package com.beltara.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvenia.oem.R

/**
 * A list of entries ([rows]: name and the page it opens, with its back button and the name as
 * title) under an optional header (headerText).
 */
abstract class BeltaraMenuRootFragment(defaultTitle: String) : BeltaraRootFragment(defaultTitle) {

    protected abstract fun rows(): List<Pair<String, Class<out Activity>>>

    override fun getLayout(): Int = R.layout.fragment_beltara_menu

    override fun load() {
        val menu = requireView().findViewById<LinearLayout>(R.id.menuLayout)
        rows().forEach { (name, page) ->
            val row = LayoutInflater.from(mBaseActivity()).inflate(R.layout.item_beltara_menu, menu, false) as TextView
            row.text = name
            // Every page opens with "show" and the row's name as title, so it has a back button
            // and shows the tapped label as its heading. For example, tapping "设置" opens
            // SetActivity titled "设置".
            row.setOnClickListener { startActivity(Intent(mBaseActivity(), page).putExtra("showBack", "show").putExtra("title", name)) }
            menu.addView(row)
        }
    }
}
