package com.task.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.bean.LayoutBean
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.task.adapter.TaskBtnAdapter
import com.task.adapter.TaskListAdapter
import com.task.bean.TaskBean
import com.task.bean.TaskConfigBean
import com.task.bean.TaskItemBean
import com.task.bean.TaskListBean
import com.task.bean.TaskListItemBean
import com.task.bean.TaskMultipleItem
import com.task.utils.DyAdHelper
import com.task.utils.OpenSetHelper
import com.utils.ColorHelper
import com.utils.GlobalData
import com.utils.ToastHelper
import com.viewmodel.TaskViewModel
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

/**
 * 任务页面
 *
 */
class TaskRootFragment : BaseFragment() {

    /**
     * Callers build the fragment through newInstance, which puts both display options into the
     * fragment's arguments; the lazy showBack and title properties read them back on first use.
     */
    companion object{
        /** 静态实例 */
        lateinit var mFragment: TaskRootFragment
        /**
         * 创建实例
         */
        fun newInstance(showBack : String, title: String): TaskRootFragment {
            val fragment = TaskRootFragment()

            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * ViewModel
     */
    private var taskViewModel : TaskViewModel?=null

    /** 是否显示奖励 */
    private var showReward = false

    /** 列表Adapter */
    private var mAdapter: TaskAdapter?=null

    /** 数据 */
    private var dataList : ArrayList<TaskMultipleItem> = ArrayList()

    /** 数据 */
    private var listDataList : ArrayList<TaskListBean> = ArrayList()

    /** 配置 */
    var taskConfigBean : TaskConfigBean?=null

    /** 是否显示返回键 */
    private val showBack: String by lazy {
        // Any missing argument becomes "hide", and only the exact string "show" counts as showing
        // the back button, so every other value hides it.
        arguments().getString("showBack")?:"hide"
    }

    /** 标题 */
    private val title: String by lazy {
        // If the title argument is missing, the default title "任务" is used; it is read only once,
        // when initView first touches it.
        arguments().getString("title")?:"任务"
    }

    override fun getLayout() = R.layout.activity_task

    /**
     * The title bar and the back layout come from the shared rongcloud resource ids, so this
     * layout must contain those views; the list is set up with a single span.
     */
    override fun initView() {
        requireView().findViewById<RelativeLayout>(cn.rongcloud.im.R.id.titleRootLayout)
            ?.setBackgroundColor(ColorHelper.getColor(mBaseActivity(),R.color.taskBg1))

        // The title bar colour is changed only in "show" mode, while the back layout is made
        // visible or gone on every call.
        if ("show"==showBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.taskBg1))
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews()
        }else{
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text = title

        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(
            mBaseActivity(),
            spanCount = 1)
    }

    override fun setListener() {
        // The click checks showBack again, so even if the hidden back layout is clicked, it
        // finishes the host activity only in "show" mode.
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if ("show"==showBack){
                mBaseActivity().finish()
            }
        }
    }

    /**
     * The observers are registered and the adapter attached before requestConfig fires, so any
     * config result finds them ready; the task list itself is requested only after a successful
     * config triggers autoRefresh.
     */
    override fun initData() {
        //初始化ViewModel
        initViewModel()
        //Adapter
        initAdapter()
        //刷新
        initRefresh()

        //获取基本配置
        taskViewModel?.requestConfig(mBaseActivity())
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter(){
        // The adapter wraps dataList itself rather than a copy, so every clear or add on dataList
        // followed by notifyDataSetChanged is what updates the screen.
        mAdapter = TaskAdapter(dataList)
        //Adapter
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
    }

    /**
     * 刷新
     */
    private fun initRefresh() {
        // A refresh empties the rows before asking for tasks, because the task observer only
        // appends to dataList; without this clear, each refresh would add a duplicate header,
        // banner and category rows.
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout(false,false,
            OnRefreshListener {
                //清空集合
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                //请求数据
                taskViewModel?.requestTask(mBaseActivity())
            })
    }


    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        //初始化
        taskViewModel = ViewModelProvider(this).get(TaskViewModel::class.java)
        //获取基本配置
        taskViewModel?.requestConfigResult()?.observe(this, Observer {
            // Only errcode 200 counts as success; a null result or any other code shows errmsg as
            // a toast, and the message is null when the whole result is null.
            if (it != null && it.errcode == 200) {
                if (it.data!=null){
                    // The cast assumes the view model delivered a TaskConfigBean, and it throws if
                    // the data has another type.
                    taskConfigBean = it.data as TaskConfigBean

                    // The ad helper gets the app id and secret from the config before any task
                    // rows load.
                    DyAdHelper.initDyAd(
                        context,
                        taskConfigBean!!.mt_appid,
                        taskConfigBean!!.mt_app_secret)

                    // autoRefresh starts the refresh layout's refresh, which runs the
                    // OnRefreshListener from initRefresh; that is how a successful config leads to
                    // requestTask.
                    requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                }

            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })


        //任务列表
        taskViewModel?.requestTaskResult()?.observe(this, Observer {
            // The refresh indicator is stopped before the result is checked, so it also stops on
            // failure or null data.
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()

            if (it != null && it.errcode == 200) {
                if (it.data!=null){
                    val data = it.data as TaskBean

                    //清空集合
                    listDataList.clear()
                    // listDataList mirrors the categories, but the adapter reads
                    // item.bean.category directly rather than this list.
                    listDataList.addAll(data.category)

                    // The rows are built as one button header, then one TYPE_THREE row per
                    // category, with the banner row right after the first category. For example, 3
                    // categories give ONE, THREE(0), TWO, THREE(1), THREE(2), which makes 5 rows.
                    // With no categories, only the header appears and no banner.
                    dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_ONE,data,-1))

                    for (i in 0 until listDataList.size){
                        if (i==0){
                            // Only TYPE_THREE rows use their index to look up a category; the -1
                            // and -2 passed to the header and banner are never used as indexes.
                            dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_THREE,data,i))
                            dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_TWO,data,-2))
                        }else{
                            dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_THREE,data,i))
                        }
                    }

                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        //成功后刷新任务列表
        taskViewModel?.requestScTaskResult()?.observe(this, Observer {
            // After a successful task submission, the whole list is reloaded through the same
            // autoRefresh path, which clears dataList and requests the tasks again.
            if (it != null && it.errcode == 200) {
                requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()

            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        //任务记录
        taskViewModel?.requestCjRecResult()?.observe(this, Observer {
            // A successful record result chains into requestScTask with "cj", whose own observer
            // then refreshes the list. The order is record, then submission, then reload.
            if (it != null && it.errcode == 200) {
                //请求cj任务
                taskViewModel?.requestScTask(mBaseActivity(),"cj")

            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    /**
     * Adapter
     */
    inner class TaskAdapter(data: List<TaskMultipleItem>):
        BaseMultiItemQuickAdapter<TaskMultipleItem,BaseViewHolder>(data){

        /**
         * Each TaskMultipleItem's type picks its row layout, and convert below must handle the
         * same three types.
         */
        init {
            addItemType(TaskMultipleItem.TYPE_ONE,R.layout.layout_task_btn)
            addItemType(TaskMultipleItem.TYPE_TWO,R.layout.layout_task_banner)
            addItemType(TaskMultipleItem.TYPE_THREE,R.layout.layout_task_list)
        }

        override fun convert(helper: BaseViewHolder, item: TaskMultipleItem) {
            // Rows are bound by their view type, so the layout and the branch always match.
            when(helper.itemViewType){
                TaskMultipleItem.TYPE_ONE->{
                    val btnRecyclerView = helper.getView<RecyclerView>(R.id.btnRecyclerView)
                    val lineManager = btnRecyclerView?.initRecyclerView(mBaseActivity(),
                        spanCount = 4)
                    lineManager?.isFocusable = false

                    // Each bind builds a new button adapter over a new list, fills in the four
                    // fixed image and label entries, and then notifies it.
                    val taskList = ArrayList<TaskItemBean>()
                    val mAdapter = TaskBtnAdapter(taskList)

                    btnRecyclerView?.adapter = mAdapter

                    mAdapter.setOnItemClickListener { _, _, _ ->
                    }

                    taskList.clear()
                    taskList.add(TaskItemBean(R.mipmap.task_btn_image_1,"新闻赚"))
                    taskList.add(TaskItemBean(R.mipmap.task_btn_image_2,"看小说"))
                    taskList.add(TaskItemBean(R.mipmap.task_btn_image_3,"玩游戏"))
                    taskList.add(TaskItemBean(R.mipmap.task_btn_image_4,"点点赚"))

                    mAdapter.notifyDataSetChanged()
                }
                TaskMultipleItem.TYPE_TWO->{
                    val bannerView = helper.getView<Banner>(R.id.bannerView)
                    //设置高度
                    val param = LinearLayout.LayoutParams(bannerView?.layoutParams)
                    val screenData = GlobalData.getInstance().screenData
                    // The banner height keeps a 70:340 ratio to the screen width, using integer
                    // maths. For example, a width of 1080 gives 75600 / 340 = 222, with the
                    // fraction dropped.
                    param.height = (screenData.screenWidth*70/340)
                    bannerView?.layoutParams = param

                    val bannerList = ArrayList<LayoutBean>()
                    bannerList.clear()

                    // When the bean has no banners, initBanner is not called at all.
                    if (item.bean.banner.isNotEmpty()){
                        bannerList.clear()
                        bannerList.addAll(item.bean.banner)

                        val bannerStrImg = ArrayList<String>()
                        bannerStrImg.clear()

                        if (bannerList.isNotEmpty()){
                            for (data in bannerList){
                                // The image list keeps the banner order, using each entry's
                                // smallimage.
                                bannerStrImg.add(data.smallimage)
                            }
                        }

                        bannerView?.initBanner(bannerStrImg, OnBannerListener { _ ->
                        })
                    }
                }
                TaskMultipleItem.TYPE_THREE->{
                    //标题
                    val titleTextView = helper.getView<TextView>(R.id.titleTextView)
                    // item.index is the loop position from the task observer, so it always falls
                    // between 0 and category.size − 1 for the bean it was built with.
                    titleTextView?.text = item.bean.category[item.index].title

                    val listRecyclerView = helper.getView<RecyclerView>(R.id.listRecyclerView)

                    val taskListLineManager = listRecyclerView?.initRecyclerView(mBaseActivity(),
                        spanCount = 1)
                    taskListLineManager?.isFocusable = false

                    // A new list and adapter are made on every bind, so rows never share item
                    // lists.
                    val taskList = ArrayList<TaskListItemBean>()
                    taskList.clear()
                    // When a category's list is empty the adapter is removed, so a recycled row
                    // never keeps the previous category's items.
                    if (item.bean.category[item.index].list.isNotEmpty()){
                        taskList.addAll(item.bean.category[item.index].list)

                        val mAdapter = TaskListAdapter(taskList)

                        listRecyclerView?.adapter = mAdapter

                        mAdapter.setOnItemClickListener { _, _, _ ->
                        }
                    } else {
                        listRecyclerView?.adapter = null
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // OpenSetHelper.destroyReward runs only when showReward is true; otherwise destroying the
        // fragment does nothing beyond the base class.
        if (showReward){
            OpenSetHelper.destroyReward()
        }
    }
}
