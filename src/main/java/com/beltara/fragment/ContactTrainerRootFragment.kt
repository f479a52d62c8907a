package com.beltara.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.http.HttpResult
import com.utils.ClipboardManagerHelper
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.view.CustomDialog
import com.viewmodel.UserViewModel
import com.viewmodel.bean.WxServerBean

class ContactTrainerRootFragment : BaseFragment() {

    private var userViewModel: UserViewModel? = null
    private var contactTrainerDialog: CustomDialog? = null

    /**
     * Any value other than exactly "show", including a missing argument, hides the back button and
     * makes its click do nothing.
     */
    private val showBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val title: String by lazy {
        arguments().getString("title") ?: "联系培训导师"
    }

    companion object {
        fun newInstance(showBack: String, title: String): ContactTrainerRootFragment {
            val fragment = ContactTrainerRootFragment()
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayout(): Int {
        return R.layout.activity_contact_trainer
    }

    override fun initView() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.copyTextOne)?.setOnClickListener {
            // Copies whatever the name view currently shows, so before the fetch returns this
            // copies the layout's initial text.
            ClipboardManagerHelper.copy(mBaseActivity(), requireView().findViewById<TextView>(cn.rongcloud.im.R.id.nameTextOne)?.text.toString(), "复制成功", "复制失败")
        }
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.copyTextTwo)?.setOnClickListener {
            ClipboardManagerHelper.copy(mBaseActivity(), requireView().findViewById<TextView>(cn.rongcloud.im.R.id.nameTextTwo)?.text.toString(), "复制成功", "复制失败")
        }
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.editTextView)?.setOnClickListener {
            contactTrainerDialog(mBaseActivity())
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text = title
        initViewModel()
        // The view model must be created and observed before this request, or the first result
        // could arrive with no observer attached.
        userViewModel?.requestWxServer(mBaseActivity())
    }

    private fun initViewModel() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Runs on every fetch result, including the refetch triggered after a save. A null result
        // or any errcode other than 200 shows the server message instead of filling the three
        // names.
        userViewModel?.requestWxServerResult()?.observe(this, Observer<HttpResult<*>?> { requestWxServerResult ->
            if (null != requestWxServerResult && requestWxServerResult.errcode == 200) {
                // Unchecked cast; relies on the view model delivering a WxServerBean as data
                // whenever errcode is 200.
                val bean: WxServerBean = requestWxServerResult.data as WxServerBean
                requireView().findViewById<TextView>(cn.rongcloud.im.R.id.nameTextOne)?.text = bean.parent
                requireView().findViewById<TextView>(cn.rongcloud.im.R.id.nameTextTwo)?.text = bean.gf
                requireView().findViewById<TextView>(cn.rongcloud.im.R.id.nameTextThree)?.text = bean.my
            } else {
                ToastHelper.shortToast(mBaseActivity(), requestWxServerResult?.errmsg)
            }
        })
        // The save message is shown for success and failure alike; only a 200 triggers a refetch,
        // so the displayed names change only after the server accepts the save.
        userViewModel?.requestWxServerSaveResult()?.observe(this, Observer<HttpResult<*>?> { requestWxServerSaveResult ->
            ToastHelper.shortToast(mBaseActivity(), requestWxServerSaveResult?.errmsg)
            if (null != requestWxServerSaveResult && requestWxServerSaveResult.errcode == 200) {
                userViewModel?.requestWxServer(mBaseActivity())
            }
        })
    }

    /**
     * Builds a new dialog on every tap and replaces the field without dismissing any earlier one.
     */
    private fun contactTrainerDialog(context: Context) {
        contactTrainerDialog = CustomDialog(context, R.layout.dialog_contact_trainer)
        contactTrainerDialog?.setGravity(Gravity.CENTER)
        contactTrainerDialog?.show()
        val inputNameView: EditText = contactTrainerDialog?.getView(R.id.inputNameView) as EditText
        contactTrainerDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener { contactTrainerDialog?.dismiss() })
        contactTrainerDialog?.setOnItemClickListener(R.id.confirmBtn, View.OnClickListener {
            // Blank input is rejected with the field's hint as the message, and the dialog stays
            // open for correction.
            if (TextUtils.isEmpty(inputNameView.text)) {
                ToastHelper.shortToast(context, inputNameView.hint?.toString())
                return@OnClickListener
            }
            // Dismissed before the request so a slow save cannot be submitted twice from the same
            // dialog.
            contactTrainerDialog?.dismiss()
            userViewModel?.requestWxServerSave(context, inputNameView.text.toString())
        })
    }
}
