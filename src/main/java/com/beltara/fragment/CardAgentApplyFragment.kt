package com.beltara.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.http.HttpResult
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.viewmodel.UserViewModel

/**
 * 定卡代理申请
 */
class CardAgentApplyFragment : BaseFragment() {
    /**
     * Builds the fragment with its two arguments; any argument left out falls back to the defaults
     * below.
     */
    companion object {
        fun newInstance(showBack: String, title: String): CardAgentApplyFragment {
            val args = Bundle()
            args.putString("title", title)
            args.putString("showBack", showBack)
            val fragment = CardAgentApplyFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    //显示返回键''show''or隐藏返回键''hide''参数
    private val getShowBack by lazy { arguments().getString("showBack")?:"show" }
    //界面标题参数
    private val getTitle by lazy { arguments().getString("title")?:"定卡/代理" }

    //申请类型
    private var getType = ""

    private var userViewModel: UserViewModel? = null

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_card_agent_apply
    }

    /**
     * The white title bar style is applied only when the back key is shown.
     */
    override fun initView() {
        //判断是否为（普通）返回键显示标题栏样式
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity() , com.cyvenia.oem.R.color.white))
        }
    }

    override fun setListener() {
        //返回键
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            //判断是否为（普通）返回键显示标题栏,进行返回操作
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        //类型一
        view!!.findViewById<LinearLayout>(R.id.choiceLayoutOne)?.setOnClickListener {// 默认是定卡
            initChoiceLayoutData(0)
        }
        //申请类型二
        view!!.findViewById<LinearLayout>(R.id.choiceLayoutTwo)?.setOnClickListener {
            initChoiceLayoutData(1)
        }
        //提交按钮
        view!!.findViewById<Button>(R.id.confirmBtn)?.setOnClickListener {
            // Fields are checked in screen order and only the first empty one is reported, using
            // its hint as the message.
            if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.inputUserName)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), view!!.findViewById<EditText>(R.id.inputUserName)?.hint?.toString())
            } else if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.inputUserPhone)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), view!!.findViewById<EditText>(R.id.inputUserPhone)?.hint?.toString())
            } else if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.inputUserWeChat)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), view!!.findViewById<EditText>(R.id.inputUserWeChat)?.hint?.toString())
            } else if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.inputContentView)?.text)) {
                ToastHelper.shortToast(mBaseActivity() , view!!.findViewById<EditText>(R.id.inputContentView)?.hint?.toString())
            } else {
                // All four fields are non-empty at this point, so the texts sent are the user's
                // input.
                val name = view!!.findViewById<EditText>(R.id.inputUserName)?.text.toString()
                val phone = view!!.findViewById<EditText>(R.id.inputUserPhone)?.text.toString()
                val wx = view!!.findViewById<EditText>(R.id.inputUserWeChat)?.text.toString()
                val inputContent = view!!.findViewById<EditText>(R.id.inputContentView)?.text.toString()
                // The result arrives through the observer set in initViewModel, not as a return
                // value here.
                userViewModel?.requestAgentApply(mBaseActivity(), name, phone, wx, getType, inputContent)
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            view!!.findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        // Title shows the "title" argument, or the default when none was given.
        view!!.findViewById<TextView>(R.id.centerText)?.setText(getTitle)
        //设置默认申请类型
        initChoiceLayoutData(0)
        //初始化ViewModel并监听申请结果
        initViewModel()
    }

    /**
     * 初始化ViewModel并监听申请结果
     */
    private fun initViewModel() {
        // Scoped to this fragment, so the observer below goes away with the fragment's lifecycle.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        //请求申请数据结果
        userViewModel?.requestAgentApplyResult()?.observe(this, Observer<HttpResult<Any?>?> {dataResult ->
            //提示
            ToastHelper.shortToast(mBaseActivity(), dataResult?.errmsg)
            //申请返回信息
            if (dataResult != null) {
                //判断是否申请成功
                if (dataResult.errcode == 200) {//申请成功
                    //判断是否为（普通）返回键显示标题栏,进行返回操作
                    if ("show" == getShowBack) {
                        mBaseActivity().finish()
                    }
                }
            }
        })
    }

    /**
     * 切换申请类型
     *
     * @param position 申请类型
     */
    private fun initChoiceLayoutData(position: Int) {
        // Position 0 is card and 1 is agent; any other value changes nothing, so getType keeps its
        // last value.
        if (position == 0) {
            view!!.findViewById<LinearLayout>(R.id.choiceLayoutOne)?.setBackgroundResource(com.cyvenia.oem.R.drawable.rectangle_bg_main_color)
            view!!.findViewById<LinearLayout>(R.id.choiceLayoutTwo)?.setBackgroundResource(com.cyvenia.oem.R.drawable.rectangle_bg_gray_f3)
            view!!.findViewById<ImageView>(R.id.choiceImageOne)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.agent_btn_checked_image)
            view!!.findViewById<ImageView>(R.id.choiceImageTwo)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.agent_btn_normal_image)
            view!!.findViewById<TextView>(R.id.choiceTextOne)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            view!!.findViewById<TextView>(R.id.choiceTextTwo)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_9))
            getType = "card"
        } else if (position == 1) {
            view!!.findViewById<LinearLayout>(R.id.choiceLayoutOne)?.setBackgroundResource(com.cyvenia.oem.R.drawable.rectangle_bg_gray_f3)
            view!!.findViewById<LinearLayout>(R.id.choiceLayoutTwo)?.setBackgroundResource(com.cyvenia.oem.R.drawable.rectangle_bg_main_color)
            view!!.findViewById<ImageView>(R.id.choiceImageOne)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.agent_btn_normal_image)
            view!!.findViewById<ImageView>(R.id.choiceImageTwo)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.agent_btn_checked_image)
            view!!.findViewById<TextView>(R.id.choiceTextOne)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_9))
            view!!.findViewById<TextView>(R.id.choiceTextTwo)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            getType = "agent"
        }
    }

}
