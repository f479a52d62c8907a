/*
 * Screen for adding, editing and deleting a phone account, driven by three arguments: "showBack"
 * controls the back row and whether the activity finishes on success, "type" picks add or edit
 * mode, and "id" names the account. initData styles the title bar, creates the view model and
 * registers its observers, then in edit mode requests the account details to prefill the form. The
 * confirm and delete buttons send requests through the same view model, and their result observers
 * report back to the host activity.
 */
package com.lanrovik.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.lanrovik.bean.PhoneAccountInfoBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * 增加、编辑、删除话费账户
 */
class EditMyAccountRootFragment : BaseFragment() {

    /**
     * Null until initViewModel runs from initData; each call through it uses ?., so a request made
     * while it is null is skipped.
     */
    internal var lanroVikViewModel: LanroVikViewModel? = null

    /**
     * Each argument is read on first access and cached; a missing key falls back to "hide", "add"
     * or an empty string respectively.
     */
    private val showBackDelegate = lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val typeDelegate = lazy {
        arguments().getString("type") ?: "add"
    }

    private val idDelegate = lazy {
        arguments().getString("id") ?: ""
    }

    private val getShowBack: String
        get() = showBackDelegate.value

    private val getType: String
        get() = typeDelegate.value

    private val getId: String
        get() = idDelegate.value

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_edit_my_account
    }

    override fun initView() {

    }

    override fun setListener() {
        //返回
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // With showBack at its "hide" default the row is gone and a tap does nothing.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        //确认
        requireView().findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            // The number is checked before the name, and an empty field's own hint text is used as
            // the toast message.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputNumberView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputNumberView)?.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputNameView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputNameView)?.hint)
                return@setOnClickListener
            }
            // Add and edit both go through requestAddPhoneAccount with getId passed along, so the
            // id is the only input that differs between the two modes here.
            lanroVikViewModel?.requestAddPhoneAccount(mBaseActivity(), getId, requireView().findViewById<EditText>(R.id.inputNumberView)?.text.toString(), requireView().findViewById<EditText>(R.id.inputNameView)?.text.toString())
        }
        //删除
        requireView().findViewById<TextView>(R.id.deleteTextView)?.setOnClickListener {
            lanroVikViewModel?.requestDeletePhoneAccount(mBaseActivity(), getId)
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(
                mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white)
            )
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        // Must come before requestPhoneAccountInfo below, otherwise lanroVikViewModel is still
        // null and the account details are never loaded.
        initViewModel()
        // Only an exact "add" hides the delete button; any other type value is treated as edit and
        // loads the account.
        if ("add" == getType) {
            requireView().findViewById<TextView>(R.id.centerText)?.text = "增加账号"
            requireView().findViewById<TextView>(R.id.deleteTextView).goneViews()
        } else {
            requireView().findViewById<TextView>(R.id.centerText)?.text = "编辑账号"
            requireView().findViewById<TextView>(R.id.deleteTextView).showViews()
            lanroVikViewModel?.requestPhoneAccountInfo(mBaseActivity(), getId)
        }
    }

    private fun initViewModel() {
        lanroVikViewModel = ViewModelProvider(this).get(LanroVikViewModel::class.java)
        lanroVikViewModel?.requestAddPhoneAccountResult()?.observe(this, Observer {
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            // The server message is toasted whether or not the call succeeded; only errcode 200
            // sets RESULT_OK, and only showBack "show" also closes the activity.
            if (it != null && it.errcode == 200) {
                val intent = Intent()
                mBaseActivity().setResult(Activity.RESULT_OK, intent)
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })
        lanroVikViewModel?.requestPhoneAccountInfoResult()?.observe(this, Observer {
            if (it != null && it.errcode == 200) {
                // A success with null data leaves the form empty and shows no toast.
                if (it.data != null) {
                    val data = it.data as PhoneAccountInfoBean
                    requireView().findViewById<TextView>(R.id.numberTypeView)?.text = data.mobile_address_type
                    requireView().findViewById<EditText>(R.id.inputNumberView)?.setText(data.phone)
                    // Puts the cursor after the filled-in text, e.g. an 11-character phone gives
                    // selection 11.
                    requireView().findViewById<EditText>(R.id.inputNumberView)?.setSelection(requireView().findViewById<EditText>(R.id.inputNumberView)?.text.toString().length)
                    requireView().findViewById<EditText>(R.id.inputNameView)?.setText(data.mark)
                    requireView().findViewById<EditText>(R.id.inputNameView)?.setSelection(requireView().findViewById<EditText>(R.id.inputNameView)?.text.toString().length)
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
        // Handled like the add result.
        lanroVikViewModel?.requestDeletePhoneAccountResult()?.observe(this, Observer {
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            if (it != null && it.errcode == 200) {
                val intent = Intent()
                mBaseActivity().setResult(Activity.RESULT_OK, intent)
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })
    }

    companion object {
        /**
         * The defaults give an add-mode screen with the back row hidden; id defaults to "add"
         * here, whereas the id argument's own fallback is an empty string.
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "编辑账号",
            type: String = "add",
            id: String = "add"
        ): EditMyAccountRootFragment {
            val fragment = EditMyAccountRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("type", type)
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
