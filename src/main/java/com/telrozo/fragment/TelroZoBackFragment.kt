/*
 * Gives every mall screen one back-button rule, driven by the showBack argument. withBack sets
 * that argument on any fragment before it is shown.
 */
package com.telrozo.fragment

import android.os.Bundle
import android.view.View
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.utils.ColorHelper

/**
 * A mall screen whose back button (backLayout) shows, and closes the screen, when it was made with
 * showBack "show" (opened by its own activity), not as a tab of the main screen.
 */
abstract class TelroZoBackFragment : BaseFragment() {

    /**
     * Read once on first use. A missing argument counts as "hide", so only the exact string "show"
     * shows the button.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }

    override fun initView() {
        val backLayout = requireView().findViewById<View>(R.id.backLayout)
        if ("show" == showBack) {
            // The title bar is turned white only on screens that have a back button.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        // showBack is checked again on click, so a tap finishes nothing on a screen made without
        // "show".
        backLayout.setOnClickListener {
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun setListener() {
    }
}

/** The screen opened by its own activity: with a back button. */
fun <F : BaseFragment> F.withBack(): F = apply {
    // Earlier arguments are kept and only showBack is added. Call this before the view is built,
    // since showBack is read lazily in initView.
    arguments = (arguments ?: Bundle()).apply { putString("showBack", "show") }
}
