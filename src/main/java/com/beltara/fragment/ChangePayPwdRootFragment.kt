/*
 * Lets the user reset a payment password. It fills the phone field with the stored account,
 * requests a verification code through AppViewModel, checks the code and both password fields on
 * the device, then passes them to UserViewModel. Two flags drive the show/hide toggles for the two
 * password fields. The "showBack" argument decides whether the back row is visible and whether the
 * host activity finishes, either on back or after a successful change. The view models exist only
 * after initData calls initViewModel; until then the safe calls in the click handlers do nothing.
 */
package com.beltara.fragment

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.daldavel.viewmodel.AppViewModel
import com.utils.ColorHelper
import com.utils.CountDownTimerUtils
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import com.viewmodel.UserViewModel

class ChangePayPwdRootFragment : BaseFragment() {
    companion object {
        /**
         * Holds the most recently initialised instance, assigned in initView; reading it before
         * any instance has run initView throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: ChangePayPwdRootFragment
        /**
         * Packs both values into the arguments bundle. Any showBack other than "show" hides the
         * back row and keeps the activity open after success.
         */
        fun newInstance(showBack: String = "hide", title: String = "重置支付密码"): ChangePayPwdRootFragment {
            val fragment = ChangePayPwdRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mViewModel: AppViewModel? = null
    private var userViewModel: UserViewModel? = null

    /**
     * Visibility state of the password field: false masks it, and each tap on showPwdLayout flips
     * it.
     */
    private var getIsShow = false
    private var getIsShowConfirm = false
    /**
     * Read once on first access; a missing key falls back to "hide", matching the factory default.
     */
    private val getShowBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val getTitle: String by lazy {
        arguments().getString("title") ?: "重置支付密码"
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_change_pay_pwd
    }

    override fun initView() {
        mFragment = this
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout?>(R.id.backLayout)?.setOnClickListener {
            // Only "show" mode finishes the host activity; in any other mode the tap does nothing.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<TextView?>(R.id.getCodeView)?.setOnClickListener {
            // Sends whatever the phone field currently holds, which initData filled with the
            // stored account, together with the fixed "change_pay_pwd" string.
            mViewModel?.requestSend(
                mBaseActivity(),
                requireView().findViewById<TextView?>(R.id.inputPhoneNumber)?.text.toString(),
                "change_pay_pwd"
            )
        }
        requireView().findViewById<LinearLayout?>(R.id.showPwdLayout)?.setOnClickListener {
            getIsShow = !getIsShow
            setShowPwdState(getIsShow)
        }
        requireView().findViewById<LinearLayout?>(R.id.showConfirmPwdLayout)?.setOnClickListener {
            getIsShowConfirm = !getIsShowConfirm
            setShowConfirmPwdState(getIsShowConfirm)
        }

        requireView().findViewById<TextView?>(R.id.confirmTextView)?.setOnClickListener {
            // Checks run in the order code, password, match, and the first failure shows a toast
            // and stops. For an empty field the toast text is that field's own hint. An empty
            // confirm field with a filled password fails the match check, e.g. "1234" against "".
            if (TextUtils.isEmpty(requireView().findViewById<EditText?>(R.id.inputCodeView)?.text)) {
                ToastHelper.shortToast(
                    mBaseActivity(),
                    requireView().findViewById<EditText?>(R.id.inputCodeView)?.hint
                )
            } else if (TextUtils.isEmpty(requireView().findViewById<EditText?>(R.id.inputPwdView)?.text)) {
                ToastHelper.shortToast(
                    mBaseActivity(),
                    requireView().findViewById<EditText?>(R.id.inputPwdView)?.hint
                )
            } else if (requireView().findViewById<EditText?>(R.id.inputPwdView)?.text.toString() != requireView().findViewById<EditText?>(
                    R.id.inputConfirmPwdView
                )?.text.toString()
            ) {
                ToastHelper.shortToast(mBaseActivity(), "两次输入密码不一致")
            } else {
                // Reached only when the code is non-empty and both passwords are equal, so the
                // last two arguments always carry the same text.
                userViewModel?.requestChangePayPwd(
                    mBaseActivity(),
                    requireView().findViewById<EditText?>(R.id.inputCodeView)?.text.toString(),
                    requireView().findViewById<EditText?>(R.id.inputPwdView)?.text.toString(),
                    requireView().findViewById<EditText?>(R.id.inputConfirmPwdView)?.text.toString()
                )
            }
        }
    }

    override fun initData() {
        // "show" mode also sets the title bar colour to white before revealing the back row.
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            requireView().findViewById<LinearLayout?>(R.id.backLayout)?.showViews()
        } else {
            requireView().findViewById<LinearLayout?>(R.id.backLayout)?.goneViews()
        }
        requireView().findViewById<TextView?>(R.id.centerText)?.text = getTitle
        requireView().findViewById<TextView?>(R.id.inputPhoneNumber)?.text =
            PreferenceHelper.getInstance(mBaseActivity()).account
        // Applies the starting masked state so the icons and input masking match the flags before
        // any tap.
        setShowPwdState(getIsShow)
        setShowConfirmPwdState(getIsShowConfirm)
        initViewModel()
    }

    private fun setShowPwdState(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<ImageView?>(R.id.showPwdImage)
                ?.setBackgroundResource(com.cyvenia.oem.R.mipmap.show_pwd_image)
            // HideReturnsTransformationMethod shows the typed characters as plain text.
            requireView().findViewById<EditText?>(R.id.inputPwdView)?.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        } else {
            requireView().findViewById<ImageView?>(R.id.showPwdImage)
                ?.setBackgroundResource(com.cyvenia.oem.R.mipmap.close_pwd_image)
            requireView().findViewById<EditText?>(R.id.inputPwdView)?.transformationMethod =
                PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end of the text after the masking swap; this is skipped for
        // empty text, so the !! only runs when text exists.
        if (!TextUtils.isEmpty(requireView().findViewById<EditText?>(R.id.inputPwdView)?.text)) {
            requireView().findViewById<EditText?>(R.id.inputPwdView)
                ?.setSelection(requireView().findViewById<EditText?>(R.id.inputPwdView)?.text!!.length)
        }
    }

    /**
     * Same steps as setShowPwdState, applied to the confirm field and its own icon.
     */
    private fun setShowConfirmPwdState(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<ImageView?>(R.id.showConfirmPwdImage)
                ?.setBackgroundResource(com.cyvenia.oem.R.mipmap.show_pwd_image)
            requireView().findViewById<EditText?>(R.id.inputConfirmPwdView)?.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        } else {
            requireView().findViewById<ImageView?>(R.id.showConfirmPwdImage)
                ?.setBackgroundResource(com.cyvenia.oem.R.mipmap.close_pwd_image)
            requireView().findViewById<EditText?>(R.id.inputConfirmPwdView)?.transformationMethod =
                PasswordTransformationMethod.getInstance()
        }
        if (!TextUtils.isEmpty(requireView().findViewById<EditText?>(R.id.inputConfirmPwdView)?.text)) {
            requireView().findViewById<EditText?>(R.id.inputConfirmPwdView)
                ?.setSelection(requireView().findViewById<EditText?>(R.id.inputConfirmPwdView)?.text!!.length)
        }
    }

    private fun initViewModel() {
        // Both view models are scoped to this fragment, and their observers use the fragment as
        // lifecycle owner.
        mViewModel = ViewModelProvider(this)[AppViewModel::class.java]
        // Toasts errmsg on every result, but only errcode 200 starts CountDownTimerUtils on
        // getCodeView with 60000 and 1000.
        mViewModel?.requestSendResult()?.observe(this) {
            ToastHelper.shortToast(mBaseActivity(), it.errmsg)
            if (it.errcode == 200) {
                //倒计时
                CountDownTimerUtils(requireView().findViewById<TextView?>(R.id.getCodeView), 60000, 1000).start()
            }
        }

        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // Finishes the activity only when errcode is 200 and the mode is "show". In "hide" mode a
        // success leaves the screen in place with just the toast.
        userViewModel?.requestChangePayPwdResult()?.observe(this) {
            ToastHelper.shortToast(mBaseActivity(), it.errmsg)
            if (it.errcode == 200 && "show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }
}
