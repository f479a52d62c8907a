/*
 * Runs a transfer screen that is set up from fragment arguments, loads the transfer config and the
 * user's phone number, and shows a live preview of the fee and net amount as the user types.
 * initData registers the observers first, then sets transferName, then requests the config. The
 * config result fills balance and serviceCharge, which the text watcher reads. dataRefresh fills
 * userPhone, which the get-code button needs. Confirmation goes to a ConfirmClickListener that is
 * given this fragment.
 */
package com.talvalor.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.login.bean.LoginBean
import com.login.utils.DataRefreshHelper
import com.daldavel.viewmodel.AppViewModel
import com.talvalor.activity.UserTransferRecordActivity
import com.talvalor.bean.UserTransferConfigBean
import com.talvalor.viewmodel.UserTransferViewModel
import com.utils.ColorHelper
import com.utils.CountDownTimerUtils
import com.utils.DataHelper
import com.utils.DataRefreshBack
import com.utils.PreferenceHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_user_transfer.*

class UserTransferRootFragment:BaseFragment() {

    companion object {
        /**
         * The Bundle keys written here must match the ones the lazy properties below read.
         * Defaults give a money transfer with the back button hidden.
         */
        fun newInstance(showBack:String="hide",title:String="转账好友",type:String="money"):UserTransferRootFragment{
            val fragment=UserTransferRootFragment()
            val args=Bundle()
            args.putString("showBack",showBack)
            args.putString("title",title)
            args.putString("transferType",type)
            fragment.arguments=args
            return fragment
        }
    }

    // Each lazy value falls back to the same default as newInstance if its key is missing.
    private val showBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val title by lazy {
        arguments().getString("title") ?: "转账好友"
    }
    // Passed to the config request and to the record screen, and it selects the balance name in
    // initData.
    internal val transferType by lazy {
        arguments().getString("transferType") ?: "money"
    }
    internal var transferName=""
    internal var userTransferViewModel:UserTransferViewModel?=null
    private var appViewModel:AppViewModel?=null
    // Both stay 0.0 until a successful config result arrives. Until then any positive amount is
    // above balance and is rejected.
    private var balance=0.0
    // Held as a fraction, not a percent: a rate of "5" becomes 0.05.
    private var serviceCharge=0.0
    private var userPhone=""

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show"==showBack){
                mBaseActivity().finish()
            }
        }
        rightLayout?.setOnClickListener {
            UserTransferRecordActivity.startActivity(mBaseActivity(),type=transferType)
        }
        inputMoneyView?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Clearing the field with setText("") calls this method again with empty text, and
                // this check skips that call.
                if (s.isNotEmpty()){
                    try {
                        val currentMoney=inputMoneyView?.text.toString().toDouble()
                        if (currentMoney>-1){
                            if (currentMoney<=balance){
                                if (serviceCharge>=0){
                                    // Example: an input of 100 with serviceCharge 0.05 gives a fee
                                    // of 5 and a net amount of 95.
                                    val finalServiceCharge=serviceCharge*currentMoney
                                    val finalMoney=currentMoney-finalServiceCharge
                                    setPriceShow(DataHelper.reservedDecimal(finalServiceCharge),
                                        DataHelper.reservedDecimal(finalMoney))
                                }else{
                                    ToastHelper.shortToast(mBaseActivity(),"手续费有误")
                                    inputMoneyView?.setText("")
                                    setPriceShow("0","0")

                                }
                            }else{
                                ToastHelper.shortToast(mBaseActivity(),"您的可提现金额不足")
                                inputMoneyView?.setText("")
                                setPriceShow("0","0")
                            }
                        }else{
                            ToastHelper.shortToast(mBaseActivity(),"请输入正确提现金额")
                            inputMoneyView?.setText("")
                            setPriceShow("0","0")
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        getCodeView?.setOnClickListener {
            // userPhone is set only after dataRefresh succeeds, so a tap before that is refused
            // here.
            if (TextUtils.isEmpty(userPhone)){
                ToastHelper.shortToast(mBaseActivity(),"获取手机号码失败")
                return@setOnClickListener
            }
            appViewModel?.requestSend(mBaseActivity(),userPhone,"usertransfer")
        }
        confirmTextView?.setOnClickListener(ConfirmClickListener(this))
    }

    override fun initView() {

    }

    override fun initData() {
        // In "show" mode the back button is visible and both the back button and a successful
        // transfer close the activity.
        if ("show"==showBack){
            setTitleLayoutColor(mBaseActivity(),
                    ColorHelper.getColor(mBaseActivity(),R.color.white))
            showViews(backLayout)
        }else{
            goneViews(backLayout)
        }
        centerText?.text=title
        showViews(rightText)
        rightText?.text="转账记录"
        // Observers are registered before requestConfig is called, and transferName is set before
        // that request, so the hint built from the result includes it.
        initViewModel()
        // "money" maps to balance id "3", "score" to "1", and any other type to "2".
        transferName=when(transferType){
            "money"->{
                StringHelper.getBalanceName(mBaseActivity(),"3")
            }
            "score"->{
                StringHelper.getBalanceName(mBaseActivity(),"1")
            }
            else->{
                StringHelper.getBalanceName(mBaseActivity(),"2")
            }
        }
        transferTypeView?.text="可转账"+transferName
        userTransferViewModel?.requestConfig(mBaseActivity(),transferType)
        dataRefresh()
        setPriceShow("0","0")
    }

    // The parameter serviceCharge hides the field of the same name, so this method only formats
    // the strings it is given.
    private fun setPriceShow(serviceCharge:String,finalMoney:String){
        serviceChargeView?.text="-${serviceCharge}"
        finalMoneyView?.text="¥$finalMoney"
    }

    private fun initViewModel(){
        userTransferViewModel= ViewModelProvider(this).get(UserTransferViewModel::class.java)
        userTransferViewModel?.requestConfigResult()?.observe(this, Observer {
            // Only errcode 200 counts as success. Any other result shows errmsg and keeps the
            // previous balance and rate.
            if (it?.errcode==200){
                (it.data as UserTransferConfigBean?)?.apply {
                    // A min of "0" is treated as having no lower limit, so the hint asks for an
                    // amount instead of a minimum.
                    inputMoneyView?.hint=if ("0"==min){
                        "请输入转账${transferName}数额"
                    }else{
                        "最低可转$min$transferName"
                    }
                    balanceTextView?.text=value
                    balance=if (TextUtils.isEmpty(value)){
                        0.0
                    }else{
                        value.toDouble()
                    }
                    serviceCharge=if (TextUtils.isEmpty(rate)){
                        0.0
                    }else{
                        // The rate is a percent, divided by 100 to give the fraction that
                        // afterTextChanged multiplies by.
                        rate.toDouble()/100
                    }
                }
            }else{
                ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            }
        })
        userTransferViewModel?.requestTransferResult()?.observe(this, Observer {
            // A toast is shown for every transfer result, success or not.
            ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            if (it?.errcode==200&&"show"==showBack){
                mBaseActivity().finish()
            }
        })
        appViewModel=ViewModelProvider(this).get(AppViewModel::class.java)
        appViewModel?.requestSendResult()?.observe(this, Observer {
            ToastHelper.shortToast(mBaseActivity(),it.errmsg)
            if (it.errcode==200){
                // Counts down 60,000 ms in 1,000 ms ticks on the get-code view.
                CountDownTimerUtils(getCodeView,1000*60,1000).start()
            }
        })
    }

    private fun dataRefresh(){
        // Runs only when a token is present, so without a token userPhone stays empty and code
        // requests are refused.
        if (!TextUtils.isEmpty(StringHelper.getToken(mBaseActivity()))){
            DataRefreshHelper.dataRefresh(mBaseActivity(),object : DataRefreshBack {
                override fun back(code: Int, msg: String?, bean: LoginBean?) {
                    if (code==200){
                        // The phone number is taken from the stored account after the refresh, not
                        // from the LoginBean passed in.
                        userPhone= PreferenceHelper.getInstance(mBaseActivity()).account
                        phoneNumberView?.text=userPhone
                    }else{
                        ToastHelper.shortToast(mBaseActivity(),msg)
                    }
                }

            })

        }
    }

    override fun onReStart() {
        super.onReStart()
        // When the user comes back to this screen, the phone number and the config are fetched
        // again so the balance and rate are current.
        if (!TextUtils.isEmpty(StringHelper.getToken(mBaseActivity()))){
            dataRefresh()
            userTransferViewModel?.requestConfig(mBaseActivity(),transferType)

        }
    }

    // This layout is the same one the synthetic view import is built from.
    override fun getLayout(): Int = R.layout.activity_user_transfer


}
