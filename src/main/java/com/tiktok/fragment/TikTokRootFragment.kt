/*
 * Shows short videos three per row, page by page, through the shared list. A tap opens the video's
 * func_arg.url in a web view titled with its name.
 */
package com.tiktok.fragment

import com.base.bean.ControlBean
import com.telrozo.adapter.TikTokVideoAdapter
import com.telrozo.fragment.TelroZoListFragment
import com.utils.TelroZoHelper

/** 短视频:封面与标题;一个视频在应用内的网页里播放(func_arg.url) */
class TikTokRootFragment : TelroZoListFragment<ControlBean>() {
    override val spanCount = 3
    override fun pageTitle() = "短视频"
    override fun createAdapter() = TikTokVideoAdapter(dataList)
    override fun request(page: String) = telroZoViewModel.requestTikTok(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestTikTokResult()

    override fun onItemClick(bean: ControlBean) {
        // A video without func_arg passes a null url.
        TelroZoHelper.openWebView(mBaseActivity(), bean.name, bean.func_arg?.url)
    }
}
