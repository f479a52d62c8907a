/*
 * Shows a paged list of phone accounts with a trailing "add" row, built from three string
 * arguments that newInstance stores and the lazy properties read back. initData wires the title
 * and back button, an adapter that shares dataList, a view-model observer and the refresh layout.
 * Pull-to-refresh clears the list and asks for page 1, and load-more asks for the next page. The
 * observer appends each page, keeps exactly one "add" row at the end and rolls the page back on
 * failure. Item taps either return the chosen account to the host or open the edit screen, and an
 * OK result from editing reloads the list.
 */
package com.lanrovik.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.lanrovik.activity.EditMyAccountActivity
import com.lanrovik.adapter.MyAccountListAdapter
import com.lanrovik.bean.MyAccountListBean
import com.lanrovik.bean.PhoneAccountListDataBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.main.utils.RequestCodeHelper
import com.utils.ColorHelper
import com.utils.CommonMsgPromptDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_my_account_list.*

/**************************************************
类描述：我的账号管理界面
 **************************************************/
class MyAccountListRootFragment : BaseFragment() {

    private var mAdapter: MyAccountListAdapter? = null
    private var lanroVikViewModel: LanroVikViewModel? = null

    //回退按钮
    private val getShowBack: String by lazy {
        // With the default "hide", the back layout is gone and its click does nothing, because
        // both places only act on "show".
        arguments().getString("showBack") ?: "hide"
    }

    //标题
    private val getTitle: String by lazy {
        arguments().getString("title") ?: "我的账号"
    }

    //点击事件类型 choice选择/点击后至编辑页单独编辑 edit点击后只能至编辑页编辑
    val getType: String by lazy {
        // Only "choice" shows the edit/select dialog; any other value sends a tap straight to the
        // edit screen.
        arguments().getString("type") ?: "choice"
    }

    // The adapter wraps this same list, so it is changed in place and then followed by
    // notifyDataSetChanged, and a click position indexes it directly.
    var dataList: ArrayList<MyAccountListBean> = ArrayList()

    companion object {
        // initView assigns this to the most recently created instance; reading it before any
        // initView has run throws UninitializedPropertyAccessException.
        lateinit var mFragment: MyAccountListRootFragment
        fun newInstance(
            showBack: String = "hide",
            title: String = "我的账号",
            type: String = "choice"
        ): MyAccountListRootFragment {
            val fragment = MyAccountListRootFragment()
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("title", title)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_my_account_list
    }

    override fun initView() {
        mFragment = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(
                mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), R.color.white)
            )
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText?.text = getTitle
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = MyAccountListAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // The position maps one-to-one onto dataList, because the adapter holds that list itself.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if ("choice" == getType) {
                CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                    mBaseActivity(), content = "请确认是否去编辑/选择账号",
                    cancelName = "去编辑",
                    confirmName = "选择账号"
                ) { num, _ ->
                    if (1 == num) {
                        // Returns the tapped bean as the host's RESULT_OK data; the host only
                        // finishes when showBack is "show", otherwise the result is set but the
                        // screen stays.
                        val intent = Intent()
                        intent.putExtra("myAccountListBean", dataList!![position])
                        mBaseActivity().setResult(Activity.RESULT_OK, intent)
                        if ("show" == getShowBack) {
                            mBaseActivity().finish()
                        }
                    } else {
                        EditMyAccountActivity.startActivity(
                            mBaseActivity(),
                            id = dataList!![position].id,
                            type = "edit"
                        )
                    }
                }
            } else {
                EditMyAccountActivity.startActivity(
                    mBaseActivity(),
                    id = dataList!![position].id,
                    type = "edit"
                )
            }
        }
        // The addTextView child opens the editor in "add" mode with no id.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.addTextView -> {
                    EditMyAccountActivity.startActivity(mBaseActivity(), type = "add")
                }
            }
        }
    }

    private var pageIndex = 1
    private var isLoadMore: Boolean = true
    private fun initRefresh() {
        refreshLayout?.initSmartRefreshLayout(true, false, {
            // Resets to page 1 and empties the list before the request, so the observer rebuilds
            // from scratch.
            pageIndex = 1
            dataList!!.clear()
            mAdapter?.notifyDataSetChanged()
            lanroVikViewModel?.requestPhoneAccountList(mBaseActivity(), pageIndex.toString())
        }, {
            // The isLoadMore flag drops repeated load-more triggers until the observer clears it.
            // For example, if page 2 is pending, a second swipe neither increments pageIndex nor
            // sends a request.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                lanroVikViewModel?.requestPhoneAccountList(mBaseActivity(), pageIndex.toString())
            }
        })
    }

    private fun setAddItem() {
        val myAccountListBean = MyAccountListBean()
        myAccountListBean.viewType = "add"
        dataList.add(myAccountListBean)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Delegates to the public myActivityResult, which reloads only for the edit request code
        // with RESULT_OK.
        myActivityResult(requestCode, resultCode, data)
    }

    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodeHelper.editMyAccountCode && resultCode == Activity.RESULT_OK) {
            refreshLayout?.autoRefresh()
        }
    }

    private fun initViewModel() {
        lanroVikViewModel = ViewModelProvider(this).get(LanroVikViewModel::class.java)
        lanroVikViewModel?.requestPhoneAccountListResult()?.observe(this, Observer {
            // Both indicators are stopped and load-more is re-enabled for every response, whether
            // it succeeded or failed.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            if (it != null && 200 == it.errcode) {
                if (it.data != null) {
                    val phoneAccountListDataBean = it.data as PhoneAccountListDataBean
                    // Drops the old trailing "add" row before appending, so it stays last. For
                    // example, [A, B, add] plus page [C] becomes [A, B, C, add].
                    if (dataList!!.isNotEmpty()) {
                        if ("add" == dataList!![dataList!!.size - 1].viewType) {
                            dataList!!.removeAt(dataList!!.size - 1)
                        }
                    }
                    val list: ArrayList<MyAccountListBean> = ArrayList()
                    list.clear()
                    if (phoneAccountListDataBean.list.isNotEmpty()) {
                        list.addAll(phoneAccountListDataBean.list)
                        for (i in 0 until list.size) {
                            // Marks server rows as "view", which is what separates them from the
                            // "add" placeholder.
                            list[i].viewType = "view"
                        }
                        dataList.addAll(list)
                    }
                    //末尾追加添加条目
                    setAddItem()
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // A failed page rolls the index back so the next load-more retries it. For
                // example, if page 3 fails, pageIndex goes back to 2 and the next swipe asks for 3
                // again; page 1 never drops lower.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }
}
