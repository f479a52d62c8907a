/*
 * Shows the fragment_empty layout and does no data loading, view setup or listener wiring.
 */
package com.base.fragment

import com.cyvenia.oem.R

class EmptyFragment : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_empty
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun setListener() {
    }
}
