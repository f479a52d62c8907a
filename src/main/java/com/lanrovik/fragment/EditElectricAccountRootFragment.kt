/*
 * Shows a form for adding or editing an electricity account and sends it through
 * LanroVikViewModel. The arguments set by newInstance choose the mode: "add" preselects the "gjdw"
 * tab, and any other type loads the existing record by id and fills the form from it. Tab clicks,
 * the address picker result and the loaded record all write into shared fields (getEleType,
 * getResType, getCheckType, province_id, city_id), and the confirm click reads those fields when
 * it sends the save request. Observers attached in initViewModel handle both request results,
 * showing messages and reporting RESULT_OK to the host activity after a successful save.
 */
package com.lanrovik.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.elrara.activity.ChoiceAddressActivity
import com.elrara.bean.ChoiceAddressBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.lanrovik.bean.ElectricAccountListBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.main.utils.RequestCodeHelper
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * Every view lookup goes through requireView(), so these methods and the observers only work while
 * the fragment's view exists.
 */
class EditElectricAccountRootFragment : BaseFragment() {

    /**
     * Stays null until initViewModel assigns it, and calls made through ?. before then do nothing.
     */
    internal var lanroVikViewModel: LanroVikViewModel? = null
    /**
     * Only the exact value "show" turns on the white title bar, the back button, and finishing the
     * activity after back or a successful save; the default "hide" leaves all of these off.
     */
    private val showBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val title by lazy {
        arguments().getString("title") ?: "我的户号"
    }
    /**
     * Only the exact value "add" counts as a new account; any other value, such as "edit", loads
     * the record named by getId.
     */
    private val type by lazy {
        arguments().getString("type") ?: "add"
    }
    /**
     * Sent with both the info request and the save request; it is empty by default in add mode.
     */
    private val getId by lazy {
        arguments().getString("id") ?: ""
    }
    /**
     * Holds the selected tab key and is set only through initElectricTitle; in edit mode it stays
     * empty until the record arrives.
     */
    internal var getEleType = ""
    /**
     * These fields are not private, so code outside this class can assign them; the confirm click
     * sends whatever they hold at that moment, and a loaded record overwrites them.
     */
    var getResType = ""
    var getCheckType = ""
    /**
     * Filled from the address picker or the loaded record, and empty until one of them arrives.
     */
    private var province_id = ""
    private var city_id = ""

    companion object{
        /**
         * Points to the most recent instance whose initView ran; reading it before any initView
         * has run throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: EditElectricAccountRootFragment
        /**
         * Stores the four values as string arguments for the lazy properties to read back; for
         * example, newInstance(type = "edit", id = "12") loads record "12" and keeps the default
         * title.
         */
        fun newInstance(showBack: String = "hide",title: String = "我的户号",type: String = "add",id: String = ""): EditElectricAccountRootFragment{
            val fragment = EditElectricAccountRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            bundle.putString("type",type)
            bundle.putString("id",id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_edit_electric_account
    }

    /**
     * The same header text, header image and user-name row appear in both modes, and the prompt
     * row is always hidden.
     */
    override fun initView() {
        mFragment = this
        requireView().findViewById<TextView>(R.id.accountTitleView).text = "添加户号"
        showViews(requireView().findViewById(R.id.accountHeaderImage),requireView().findViewById(R.id.userNameLayout))
        goneViews(requireView().findViewById(R.id.promptRootLayout))
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(),
                    com.cyvenia.oem.R.color.white
                )
            )
            showViews(requireView().findViewById(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById(R.id.backLayout))
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = title
        // The observers are attached here, before the branch below, so they are in place when the
        // add-mode defaults or the info request run.
        initViewModel()
        if ("add" == type) {
            initElectricTitle("gjdw")
        } else {
            lanroVikViewModel?.requestElectricAccountInfo(mBaseActivity(), getId)
        }
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack)
                mBaseActivity().finish()
        }
        requireView().findViewById<LinearLayout>(R.id.titleLayoutOne)?.setOnClickListener {
            initElectricTitle("gjdw")
        }
        requireView().findViewById<LinearLayout>(R.id.titleLayoutTwo)?.setOnClickListener {
            initElectricTitle("nfdw")
        }
        // The residence-type and check-type rows get separate listener objects that receive this
        // fragment.
        requireView().findViewById<LinearLayout>(R.id.resTypeLayout)?.setOnClickListener(
            EditElectricAccountRootFragmentSetListenerClosure4(this)
        )
        requireView().findViewById<LinearLayout>(R.id.choiceAddressLayout)?.setOnClickListener {
            ChoiceAddressActivity.startActivityForResult(mBaseActivity(),2)
        }
        requireView().findViewById<LinearLayout>(R.id.checkTypeLayout)?.setOnClickListener(
            EditElectricAccountRootFragmentSetListenerClosure6(this)
        )
        // Checks the fields in order (account, user name, then the check input only for "nfdw");
        // the first empty field's hint is shown as a toast, and the click stops there.
        requireView().findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputAccountView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(),
                    requireView().findViewById<EditText>(R.id.inputAccountView)?.hint
                )
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputUserName)?.text)) {
                ToastHelper.shortToast(mBaseActivity(),
                    requireView().findViewById<EditText>(R.id.inputUserName)?.hint
                )
                return@setOnClickListener
            }
            // The verification input is only required for "nfdw" accounts
            if ("nfdw" == getEleType && TextUtils.isEmpty(
                    requireView().findViewById<EditText>(R.id.checkInputView)?.text
                )
            ) {
                ToastHelper.shortToast(mBaseActivity(),
                    requireView().findViewById<EditText>(R.id.checkInputView)?.hint
                )
                return@setOnClickListener
            }
            // The same request serves both add and edit, with getId empty in add mode; the check
            // input text is sent even when the "gjdw" tab is selected.
            lanroVikViewModel?.requestAddElectricAccount(
                mBaseActivity(),
                getId,
                requireView().findViewById<EditText>(R.id.inputAccountView)?.text.toString(),
                requireView().findViewById<EditText>(R.id.inputUserName)?.text.toString(),
                getEleType,
                getResType,
                getCheckType,
                province_id,
                city_id,
                requireView().findViewById<EditText>(R.id.checkInputView)?.text.toString()
            )
        }
    }

    /**
     * Highlights the chosen tab and resets the other one. Only "gjdw" hides the check section; any
     * other value, including an unexpected ele_type from the server, shows it.
     */
    private fun initElectricTitle(type: String){
        getEleType = type
        if ("gjdw" == getEleType) {
            requireView().findViewById<LinearLayout>(R.id.titleLayoutOne)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_checked)
            requireView().findViewById<TextView>(R.id.titleViewOne)
                ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
            requireView().findViewById<LinearLayout>(R.id.titleLayoutTwo)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
            requireView().findViewById<TextView>(R.id.titleViewTwo)
                ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
            goneViews(requireView().findViewById(R.id.checkTypeRootLayout))
        } else {
            requireView().findViewById<LinearLayout>(R.id.titleLayoutOne)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
            requireView().findViewById<TextView>(R.id.titleViewOne)
                ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
            requireView().findViewById<LinearLayout>(R.id.titleLayoutTwo)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_checked)
            requireView().findViewById<TextView>(R.id.titleViewTwo)
                ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
            showViews(requireView().findViewById(R.id.checkTypeRootLayout))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    /**
     * Acts only on choiceAddressCode with RESULT_OK and ignores null data. The ids are kept for
     * the save request, and the label joins provinceName and cityName with no separator.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        if (requestCode == RequestCodeHelper.choiceAddressCode && resultCode == Activity.RESULT_OK) {
            data?.let {
                val choiceAddressBean = it.getSerializableExtra("choiceAddressData") as ChoiceAddressBean
                province_id = choiceAddressBean.provinceId
                city_id = choiceAddressBean.cityId
                requireView().findViewById<TextView>(R.id.choiceAddressView)?.text =
                    "${choiceAddressBean.provinceName}${choiceAddressBean.cityName}"
            }
        }
    }

    private fun initViewModel() {
        lanroVikViewModel = ViewModelProvider(this)[LanroVikViewModel::class.java]
        // Every save result shows its errmsg. Only errcode 200 sets RESULT_OK on the host
        // activity, and the activity is closed only when showBack is "show".
        lanroVikViewModel?.requestAddElectricAccountResult()?.observe(this) {
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            if (it?.errcode == 200) {
                val intent = Intent()
                mBaseActivity().setResult(Activity.RESULT_OK, intent)
                if ("show" == showBack)
                    mBaseActivity().finish()
            }
        }
        // A non-200 result shows its errmsg; a 200 result with null data changes nothing.
        lanroVikViewModel?.requestElectricAccountInfoResult()?.observe(this) {
            if (it?.errcode == 200) {
                it.data?.let { data ->
                    val bean = data as ElectricAccountListBean
                    // Restoring the tab first sets getEleType and the visibility of the check
                    // section before the other fields are filled.
                    initElectricTitle(bean.ele_type)
                    requireView().findViewById<EditText>(R.id.inputAccountView)?.setText(bean.account)
                    // Moving the selection to the text length puts the cursor at the end; for
                    // example, a 10-character account leaves the cursor at 10.
                    requireView().findViewById<EditText>(R.id.inputAccountView)
                        ?.setSelection(
                            requireView().findViewById<EditText>(R.id.inputAccountView)?.text?.length ?: 0
                        )
                    requireView().findViewById<EditText>(R.id.inputUserName)?.setText(bean.nickname)
                    requireView().findViewById<EditText>(R.id.inputUserName)
                        ?.setSelection(
                            requireView().findViewById<EditText>(R.id.inputUserName)?.text?.length ?: 0
                        )
                    getResType = bean.res_type
                    // "sp" and "zz" each get their own label, and every other res_type, including
                    // an empty one, falls through to the third label.
                    requireView().findViewById<TextView>(R.id.resTypeView)?.text =
                        when (getResType){
                            "sp" -> "商铺"
                            "zz" -> "住宅"
                            else -> "企事业"
                        }
                    requireView().findViewById<TextView>(R.id.choiceAddressView)?.text =
                        "${bean.province.name}${bean.city.name}"
                    province_id = bean.province_id
                    city_id = bean.city_id
                    // Edit mode always shows the check input row, whatever the tab.
                    showViews(requireView().findViewById(R.id.checkInputLayout))
                    getCheckType = bean.check_type
                    // "blankcard" and "idcard" set their own title, type label and hint; any other
                    // check_type uses the business-licence texts.
                    when (getCheckType){
                        "blankcard" -> {
                            requireView().findViewById<TextView>(R.id.checkTypeView)?.text = "银行卡后6位"
                            requireView().findViewById<TextView>(R.id.checkTitleView)?.text = "银行卡"
                            requireView().findViewById<EditText>(R.id.checkInputView)?.hint = "请输入银行卡后6位"
                        }
                        "idcard" -> {
                            requireView().findViewById<TextView>(R.id.checkTypeView)?.text = "身份证后6位"
                            requireView().findViewById<TextView>(R.id.checkTitleView)?.text = "身份证"
                            requireView().findViewById<EditText>(R.id.checkInputView)?.hint = "请输入身份证后6位"
                        }
                        else -> {
                            requireView().findViewById<TextView>(R.id.checkTypeView)?.text = "营业执照/机构代码后6位"
                            requireView().findViewById<TextView>(R.id.checkTitleView)?.text = "营业执照/机构代码"
                            requireView().findViewById<EditText>(R.id.checkInputView)?.hint = "请输入营业执照/机构代码后6位"
                        }
                    }
                    // bean.idcard fills the check input whatever the check_type, and the cursor is
                    // then moved to its end.
                    requireView().findViewById<EditText>(R.id.checkInputView)?.setText(bean.idcard)
                    requireView().findViewById<EditText>(R.id.checkInputView)
                        ?.setSelection(
                            requireView().findViewById<EditText>(R.id.checkInputView)?.text?.length ?: 0
                        )
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
    }




}
