/*
 * Builds a recharge screen from its fragment arguments. newInstance stores a back-button mode and
 * a title in the arguments Bundle, and lazy properties read them back with the same defaults.
 * initData sets up the title bar, then initAdapter fills a single-choice payment list and
 * initViewModel subscribes to the view model's login result. setListener wires the back,
 * offline-recharge and confirm buttons; confirm shows the amount field's hint as a toast when
 * nothing was entered.
 */
package com.welterex.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.welterex.activity.AgentOfflineRechargeActivity
import com.welterex.bean.AgentLoginBean
import com.welterex.viewmodel.AgentViewModel
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.ixbevan.goneViews
import com.cyvenia.oem.R
import com.pay.adapter.PayListAdapter
import com.pay.bean.PayListBean
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_agent_recharge.*

/**
 * 代理充值Fragment
 */
class AgentRechargeRootFragment:BaseFragment()  {

    companion object {

        /**
         * The keys "showBack" and "title" must match the ones read by the lazy properties, and
         * only the exact value "show" makes the back layout visible.
         */
        fun newInstance(showBack:String="hide",title:String="充值"):AgentRechargeRootFragment{
            val f=AgentRechargeRootFragment()
            val b=Bundle()
            b.putString("showBack",showBack)
            b.putString("title",title)
            f.arguments=b
            return f
        }
    }

    // Lazy, so the Bundle is read on first access after newInstance attached it; a missing key
    // falls back to the same default newInstance uses.
    private val showBack:String by lazy { arguments()?.getString("showBack")?:"hide" }
    private val title:String by lazy { arguments()?.getString("title")?:"充值" }
    private var dataList: ArrayList<PayListBean> = arrayListOf()
    private var mAdapter:PayListAdapter?=null
    private var agentViewModel: AgentViewModel? = null

    override fun getLayout(): Int = R.layout.activity_agent_recharge

    override fun initView() {

    }

    override fun initData() {

        // Any value other than "show", such as the default "hide", hides the back layout and
        // leaves the title bar color unchanged.
        if("show"==showBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.white))
            backLayout.showViews()
        }else{
            backLayout.goneViews()
        }

        centerText?.text=title

        rightText?.text="线下充值"
        rightText.showViews()

        initAdapter()
        initViewModel()

        phoneNumberView?.text="13000000000"

        tipTextView?.text="最低充值1元起/最高充值10000元"


    }


    private fun initAdapter(){
        recyclerView.initRecyclerView(context,orientation = GridLayoutManager.VERTICAL)
        mAdapter= PayListAdapter(dataList)
        recyclerView.adapter=mAdapter
        // Single choice: clicking position 2 in a list of four marks only item 2 as checked and
        // the other three as unchecked, then redraws the whole list.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until dataList.size) {
                dataList[i].setChecked(i == position)
            }
            mAdapter?.notifyDataSetChanged()
        }

        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        dataList.clear()
        dataList.addAll(StringHelper.getPayList(context))

        // The first payment option starts out selected; an empty list leaves nothing checked.
        for (i in 0 until dataList.size) {
            dataList[i].setChecked(i == 0)
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun setListener() {

        backLayout?.setOnClickListener {
            // The back click finishes the host activity only when the back layout was shown.
            if("show"==showBack){
                mBaseActivity().finish()
            }
        }

        rightLayout?.setOnClickListener {
            AgentOfflineRechargeActivity.startActivity(mBaseActivity())
        }

        confirmTextView?.setOnClickListener {
            // TextUtils.isEmpty is true for null or empty text, so a missing field also shows its
            // hint as the toast message.
            if(TextUtils.isEmpty(inputMoneyView?.text)){
                ToastHelper.shortToast(mBaseActivity(),inputMoneyView?.hint)
                return@setOnClickListener
            }
        }
    }

    private fun initViewModel(){
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)
        // The observer is tied to this fragment's lifecycle; success needs a non-null result with
        // errcode 200, and any other case toasts errmsg, which is null when the result itself is
        // null.
        agentViewModel?.requestLoginResult()?.observe(this, Observer { result ->
            if (null != result && result.errcode == 200) {
                result.data?.let {
                    val bean = it as AgentLoginBean
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }

}
