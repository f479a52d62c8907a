/*
 * Shows the task explanation as web content. initData registers the observer and then requests the
 * home data through a TaskCenterViewModel scoped to this fragment, so it is a separate instance
 * from the current-task page's view model. A successful response with a non-empty explain string
 * is loaded into the X5WebView; an error shows the server's message as a toast.
 */
package com.lordeno.fragment

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.initWebView
import com.http.HttpResult
import com.lordeno.bean.TaskCenterHomeBean
import com.lordeno.viewmodel.TaskCenterViewModel
import com.utils.ToastHelper
import com.webview.view.X5WebView

class TaskCenterTaskExplainFragment : BaseFragment() {
    private var taskCenterViewModel: TaskCenterViewModel? = null
    override fun initData() {
        // The observer is registered before the request is sent.
        initViewModel()
        taskCenterViewModel?.requestHome(mBaseActivity())
    }

    override fun initView() {

    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_task_center_task_explain
    }

    override fun setListener() {

    }

    private fun initViewModel() {
        taskCenterViewModel = ViewModelProvider(this)[TaskCenterViewModel::class.java]
        taskCenterViewModel?.requestHomeResult()?.observe(this, object :
            Observer<HttpResult<*>> {
            override fun onChanged(response: HttpResult<*>?) {
                if (response?.errcode == 200) {
                    if (response.data != null) {
                        // Assumes the payload is a TaskCenterHomeBean; any other type throws
                        // ClassCastException.
                        val taskCenterHomeBean = response.data as TaskCenterHomeBean
                        // A null or empty explain leaves the web view unchanged, with no message
                        // to the user.
                        if (!TextUtils.isEmpty(taskCenterHomeBean.explain)) {
                            requireView().findViewById<X5WebView>(R.id.webView)
                                ?.initWebView(taskCenterHomeBean.explain!!)
                        }
                    }
                } else {
                    // If the response itself is null, errmsg is null and a null message is passed
                    // to the toast.
                    ToastHelper.shortToast(mBaseActivity(), response?.errmsg)
                }
            }
        })
    }

}
