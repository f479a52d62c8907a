/*
 * initData sets the back button and title from the arguments, posts api/fastelectric/index, and
 * loads the url from the answer into the layout's web view. A network failure or a non-200 answer
 * shows its errmsg as a toast instead and leaves the page blank.
 */
package com.fastelectric.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.fastelectric.bean.FastElectricBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.utils.StringHelper
import com.utils.ToastHelper
import com.webview.view.X5WebView

/**
 * 充电桩：shows the charging page the server names (api/fastelectric/index).
 */
class FastElectricRootFragment : BaseFragment() {
    companion object {
        fun newInstance(showBack: String = "hide", title: String = "充电桩") = FastElectricRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
        }
    }

    /**
     * Read once, on first use; a fragment built without this argument hides the back button.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }

    override fun getLayout() = R.layout.activity_common_web_view

    override fun initView() {
    }

    override fun setListener() {
        requireView().findViewById<View>(R.id.backLayout).setOnClickListener { mBaseActivity().finish() }
    }

    override fun initData() {
        if ("show" == showBack) requireView().findViewById<View>(R.id.backLayout).showViews() else requireView().findViewById<View>(R.id.backLayout).goneViews()
        requireView().findViewById<TextView>(R.id.centerText).text = arguments().getString("title") ?: "充电桩"
        // The map is empty, so only HttpHelper's own fields (appid, token, sign and the rest) are
        // sent.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/fastelectric/index", HashMap<String, String>(), FastElectricBean::class.java, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (result.errcode == 200) {
                    // `view?` allows for an answer that arrives after this fragment's view is
                    // gone; in that case the page is not loaded.
                    view?.findViewById<X5WebView>(R.id.webView)?.loadUrl((result.data as FastElectricBean).url)
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
