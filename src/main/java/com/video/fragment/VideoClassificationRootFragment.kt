/*
 * Shows a category browser: a column of top-level category titles, the children of the selected
 * one, and that category's image in the header. initData sets up the header, creates both adapters
 * over their backing lists, registers the observer and then requests all categories. When the
 * result arrives, the lists are refilled and the first category is selected. Later taps on a title
 * move the selection, swap the image and replace the single entry in the child list. The selection
 * lives in each bean's isChecked flag.
 */
package com.video.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpResult
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.GlobalData
import com.utils.ToastHelper
import com.video.adapter.VideoClassificationListAdapter
import com.video.adapter.VideoClassificationTitleAdapter
import com.video.bean.VideoCategoryBean
import com.video.viewmodel.VideoViewModel
import kotlinx.android.synthetic.main.activity_video_classification.view.*

class VideoClassificationRootFragment : BaseFragment() {

    private var videoViewModel: VideoViewModel? = null
    private var titleAdapter: VideoClassificationTitleAdapter? = null
    private var listAdapter: VideoClassificationListAdapter? = null

    // Holds the full category list from the last successful response. titleDataList holds the same
    // bean objects, so isChecked changes are seen through both.
    private var dataList = ArrayList<VideoCategoryBean>()
    private var titleDataList = ArrayList<VideoCategoryBean>()
    // Holds at most one bean, the selected category. VideoClassificationListAdapter renders it as
    // one row with that category's children.
    private var listDataList = ArrayList<VideoCategoryBean>()

    // Any value other than "show", including a missing argument, hides the back button and makes
    // it do nothing.
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val titleText: String by lazy { arguments().getString("title") ?: "视频分类" }

    companion object {
        /**
         * Passes both values through the arguments bundle, which the lazy properties above read on
         * first use.
         */
        fun newInstance(showBack: String, title: String): VideoClassificationRootFragment {
            val fragment = VideoClassificationRootFragment()
            val bundle = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_video_classification
    }

    override fun initView() {
        val mLayoutParams = LinearLayout.LayoutParams(view?.imageView?.layoutParams)
        val data = GlobalData.getInstance().screenData
        // Image height tracks screen width, so on a 1080-pixel-wide screen it is 1080 * 300 / 750
        // = 432.
        mLayoutParams.height = data.getScreenWidth() * 300 / 750
        view?.imageView?.layoutParams = mLayoutParams

        view?.titleRecyclerView?.initRecyclerView(mBaseActivity(), 0,1, 0,false)?.isFocusable = false
        view?.listRecyclerView?.initRecyclerView(mBaseActivity(), 0,1, 0,false)?.isFocusable = false
    }

    override fun setListener() {
        view?.backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        })
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(),R.color.white))
            view?.backLayout?.showViews()
        } else {
            view?.backLayout?.goneViews()
        }
        view?.centerText?.text = titleText

        // The adapters must exist before the observer is registered, because the result handler
        // notifies them. The request goes last, after the observer is in place.
        initTitleAdapter()

        initListAdapter()

        initViewModel()

        videoViewModel?.requestAllCategory(mBaseActivity())
    }

    private fun initTitleAdapter() {
        titleAdapter = VideoClassificationTitleAdapter(titleDataList)
        view?.titleRecyclerView?.adapter = titleAdapter
        titleAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View,
                position: Int
            ) {
                GlideHelper.loadImage(mBaseActivity(),this@VideoClassificationRootFragment.view?.imageView,titleDataList[position].img)

                // After this loop exactly one title is checked: the tapped one.
                for (index in titleDataList.indices) {
                    if (index == position) {
                        titleDataList[index].isChecked = true
                    }else{
                        titleDataList[index].isChecked = false
                    }
                }
                titleAdapter?.notifyDataSetChanged()

                // The child list is cleared and redrawn empty, then filled with the tapped
                // category and redrawn again, so it shows only one category at a time.
                listDataList.clear()
                listAdapter?.notifyDataSetChanged()
                listDataList.add(titleDataList[position])
                listAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initListAdapter() {
        listAdapter = VideoClassificationListAdapter(listDataList)
        view?.listRecyclerView?.adapter = listAdapter
    }

    private fun initViewModel() {
        videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        videoViewModel?.requestAllCategoryResult()?.observe(this,
            Observer<HttpResult<*>> { response ->
                if (response != null && response.errcode == 200) {
                    if (response.data != null) {
                        val list:ArrayList<VideoCategoryBean> = response.data as ArrayList<VideoCategoryBean>
                        // All three lists are cleared, so a new response fully replaces the old
                        // one even when it is empty.
                        dataList.clear()
                        titleDataList.clear()
                        listDataList.clear()
                        if (list.isNotEmpty()) {
                            dataList.addAll(list)
                        }
                        titleDataList.addAll(dataList)
                        // With at least one category, the first is selected by default, its image
                        // is shown and it becomes the child list's only entry. With none, both
                        // lists stay empty.
                        if(titleDataList.isNotEmpty()){
                            for (index in titleDataList.indices) {
                                if (index == 0) {
                                    titleDataList[index].isChecked = true
                                }else{
                                    titleDataList[index].isChecked = false
                                }
                            }

                            GlideHelper.loadImage(mBaseActivity(), view?.imageView,titleDataList[0].img)
                            listDataList.add(titleDataList[0])
                        }
                        // Both adapters are refreshed whenever data arrives, so rows from an
                        // earlier response disappear.
                        titleAdapter?.notifyDataSetChanged()
                        listAdapter?.notifyDataSetChanged()
                    }
                }else{
                    // Reached when the response is null or errcode is not 200. A 200 with null
                    // data skips both branches and changes nothing.
                    ToastHelper.shortToast(mBaseActivity(),response?.errmsg)
                }
            })
    }


}
