/*
 * The confirm button sends the typed number to YMIntentHelper.systemCall, and the back button
 * finishes the host activity. initData uses the arguments from newInstance to set the back
 * button's visibility and the title.
 */
package com.elvevo.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.utils.YMIntentHelper

/**
 * 电话拨打：the number typed in is handed to the system's dialler.
 */
class TelePhoneRootFragment : BaseFragment() {
    companion object {
        fun newInstance(showBack: String = "hide", title: String = "电话拨打") = TelePhoneRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
        }
    }

    /**
     * Read once, on first use; without this argument the back button stays hidden.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }

    override fun getLayout() = R.layout.fragment_tele_phone

    override fun initView() {
    }

    override fun setListener() {
        requireView().findViewById<View>(R.id.backLayout).setOnClickListener { mBaseActivity().finish() }
        requireView().findViewById<TextView>(R.id.confirmTextView).setOnClickListener {
            // The text is trimmed first, so " 123 " goes out as "123", and an empty field is
            // passed on as "".
            YMIntentHelper.systemCall(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputPhoneNumber).text.toString().trim())
        }
    }

    override fun initData() {
        if ("show" == showBack) requireView().findViewById<View>(R.id.backLayout).showViews() else requireView().findViewById<View>(R.id.backLayout).goneViews()
        // The title is read straight from the arguments and falls back to "电话拨打" when none was
        // set.
        requireView().findViewById<TextView>(R.id.centerText).text = arguments().getString("title") ?: "电话拨打"
    }
}
