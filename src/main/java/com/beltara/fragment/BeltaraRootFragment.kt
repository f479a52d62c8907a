/*
 * Base for this package's pages. Subclasses supply a layout and load(). This class sets up the
 * back button and title bar and calls load last in initData, so the bar is already filled when a
 * subclass builds its content. Arguments are attached with withArguments before the fragment is
 * shown.
 */
package com.beltara.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.utils.ColorHelper

/**
 * A page under the project's title bar (layout_oil_title): the back button shows and closes the
 * page only for "showBack" "show" (a tab has none); an empty "title" shows [defaultTitle].
 */
abstract class BeltaraRootFragment(private val defaultTitle: String) : BaseFragment() {

    companion object {
        /**
         * Replaces any existing arguments with a new bundle holding both strings, null ones
         * included. It returns the same fragment so the call can be chained after the constructor.
         */
        fun <F : BeltaraRootFragment> F.withArguments(showBack: String?, title: String?): F {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            return this
        }
    }

    /**
     * Read once on first use. A missing or null value means "hide", so a fragment made without
     * withArguments behaves as a tab.
     */
    protected val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }

    /** Fills the page below the title bar. */
    protected abstract fun load()

    override fun initView() {
        if ("show" == showBack) {
            // Only pages with a back button paint the title bar white.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The listener is set even when the button is hidden, but it only closes the page for
            // "show".
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        if ("show" == showBack) requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        else requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        // A null or empty title falls back to defaultTitle. For example, MessageActivity passes an
        // empty title extra on, so the bar shows "消息".
        requireView().findViewById<TextView>(R.id.centerText)?.text = arguments().getString("title").takeUnless { it.isNullOrEmpty() } ?: defaultTitle
        load()
    }
}
