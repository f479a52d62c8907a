/*
 * Gives the IM screens one title bar setup. withTitle stores showBack and title in the arguments,
 * and initView reads them to set the bar color, the centred title and the back button's
 * visibility.
 */
package com.rongclound.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.utils.ColorHelper

/**
 * The IM screens' title bar: the title, and the back button (closing the screen) when showBack is
 * "show"; a bottom tab passes "hide".
 */
abstract class RongCloundRootFragment : BaseFragment() {

    companion object {
        /**
         * An extension that returns the same fragment, so each subclass's newInstance can chain it
         * and keep its own type.
         */
        fun <T : RongCloundRootFragment> T.withTitle(showBack: String, title: String): T = apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
        }
    }

    /**
     * A missing argument counts as "show", unlike the points mall home page, whose default hides
     * the button.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "show" }

    override fun initView() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
        requireView().findViewById<TextView>(R.id.centerText).text = arguments().getString("title")
        requireView().findViewById<LinearLayout>(R.id.backLayout).visibility = if ("show" == showBack) View.VISIBLE else View.GONE
    }

    override fun setListener() {
        // The listener is set either way; a GONE back button just cannot be tapped.
        requireView().findViewById<LinearLayout>(R.id.backLayout).setOnClickListener { mBaseActivity().finish() }
    }
}
