/*
 * Shows a title bar, a fixed phone-style number and a code image generated from that same number,
 * and also observes the agent login result from AgentViewModel. initData shows or hides the back
 * layout according to the showBack argument, sets the title, subscribes to the view model, and
 * then fills the number text and a 400 by 400 bitmap made by CodeUtils.createImage.
 */
package com.welterex.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.welterex.bean.AgentLoginBean
import com.welterex.viewmodel.AgentViewModel
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_agent_recommend.*

//页面root layout
class AgentRecommendRootFragment :BaseFragment(){
    companion object{
        fun newInstance(showBack:String="hide",title:String="推荐代理人")=
            AgentRecommendRootFragment().apply {
                arguments= Bundle().apply {
                    putString("showBack",showBack)
                    putString("title",title)
                }
            }
    }
    // A missing key gives "hide"; only the exact string "show" reveals the back layout and lets
    // its click finish the host activity.
    private val showBack:String by lazy { arguments().getString("showBack")?:"hide" }
    private val title:String by lazy { arguments().getString("title")?:"推荐代理人" }
    private var agentViewModel : AgentViewModel?=null

    override fun getLayout(): Int {
        return R.layout.activity_agent_recommend
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if("show"==showBack){
                mBaseActivity().finish()
            }
        }
    }
    override fun initView() {
    }

    override fun initData() {
        if("show"==showBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.white))
            backLayout.showViews()
        }else{
            backLayout.goneViews()
        }
        centerText?.text=title
        initViewModel()
        phoneNumberView?.text="13000000000"
        codeImageView.setImageBitmap(CodeUtils.createImage("13000000000", 400, 400, null))
    }
    private fun initViewModel(){
        // The provider is given this fragment, so the view model is kept for as long as the
        // fragment lives.
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)
        agentViewModel?.requestLoginResult()?.observe(this,{
            // A result counts as a success only when it is non-null and errcode equals 200. A null
            // result or any other code goes to the toast, which then receives a null message if
            // the result itself was null.
            if(it!=null&&200==it.errcode){
                if(it.data!=null){
                    val data=it.data as AgentLoginBean
                }
            }else{
                ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            }
        })
    }
}
