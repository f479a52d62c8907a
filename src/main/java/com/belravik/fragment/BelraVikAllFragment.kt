/*
 * Shows a home tab built from a BelraVikHomeBean: a banner of small images, a title and content
 * text, a horizontal hot row with a progress bar, and a two-column recommended grid. The bean
 * arrives through transmitDatas and is stored in the fragment arguments. initData then reads it,
 * copies its banner, hot_item and recom_item lists into the fragment's own lists and refreshes the
 * adapters it has just built. Tapping a hot or grid item opens BelraVikDetailActivity with that
 * item's id, and a banner tap is passed to CommonClickHelper with the matching LayoutBean.
 */
package com.belravik.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.base.bean.LayoutBean
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.utils.CommonClickHelper
import com.utils.GlobalData
import com.utils.LogHelper
import com.belravik.activity.BelraVikDetailActivity
import com.belravik.adapter.BelraVikListGridAdapter
import com.belravik.adapter.BelraVikListHotAdapter
import com.belravik.bean.BelraVikHomeBean
import com.belravik.bean.BelraVikListBean
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_video_recharge_all.*

class BelraVikAllFragment : BaseFragment() {

    // Kept in the arguments, so the tab the system recreates after rotation or a restore still
    // shows the home data.
    private var homeBean: BelraVikHomeBean?
        get() = arguments().getSerializable("homeBean") as BelraVikHomeBean?
        set(value) { arguments = Bundle().apply { putSerializable("homeBean", value) } }

    override fun transmitDatas(data: Any?) {
        super.transmitDatas(data)
        // A null payload is ignored, so any homeBean already stored stays in place.
        if (data != null){
            try {
                // A payload that is not a BelraVikHomeBean is caught and logged, leaving
                // homeBean unchanged, so initData then shows nothing from it.
                homeBean = data as BelraVikHomeBean
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var hotAdapter: BelraVikListHotAdapter? = null
    private var mAdapter: BelraVikListGridAdapter? = null

    // These lists are filled only in initData, and the banner click and both item clicks index
    // them by adapter position, so they must stay in step with what is shown.
    private val bannerDataList = ArrayList<LayoutBean>()
    private var hotDataList = ArrayList<BelraVikListBean>()
    private var dataList = ArrayList<BelraVikListBean>()

    override fun initView() {
        val screenData = GlobalData.getInstance().screenData

        // Copies the banner's current layout params into LinearLayout params so that only the
        // height is changed.
        val layoutParams = LinearLayout.LayoutParams(bannerView?.layoutParams)
        // The banner height is 47% of the screen width using integer division; for example, a 1080
        // px wide screen gives 1080*47/100 = 507 px. The global screenData must be set before this
        // view is built.
        layoutParams.height = (screenData!!.screenWidth * 47 / 100)
        bannerView?.layoutParams = layoutParams


        hotRecyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), RecyclerView.HORIZONTAL, false)
        hotRecyclerView?.isFocusable = false
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
    }

    override fun setListener() {
        hotRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var isSlidingToLeft = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                // 当前状态为停止滑动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // This returns -1 when no item is fully visible, which makes the progress
                    // below come out as 0.
                    val lastItemPosition = manager!!.findLastCompletelyVisibleItemPosition()
                    LogHelper.i("data===", "===lastItemPosition===$lastItemPosition")

                    // Progress is the share of hot items up to the last fully visible one; for
                    // example, position 2 of 8 items gives 3/8*100 = 37.5, which is truncated to
                    // 37.
                    val progress: Int = ((lastItemPosition + 1).toDouble() / hotDataList.size * 100).toInt()
                    LogHelper.i("data===", "===progress===$progress")
                    progressBar?.progress = progress

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLeft = dx > 0
            }
        })
        
    }

    override fun initData() {
        // The adapters are created and attached first, so the notifyDataSetChanged calls below
        // have adapters to refresh; each adapter was built from the same list object that is
        // refilled here.
        initVideoHotAdapter()
        initVideoListAdapter()
        homeBean?.let {
            // When the banner list is empty, the banner is not initialised and bannerDataList
            // keeps its earlier entries.
            if (it.banner.isNotEmpty()){
                bannerDataList.clear()
                bannerDataList.addAll(it.banner)

                val imageList = arrayListOf<String>()
                imageList.clear()
                if (bannerDataList.isNotEmpty()){
                    for (bean in bannerDataList) {
                        // The image order matches bannerDataList, so the click position picks the
                        // LayoutBean of the tapped image.
                        imageList.add(bean.smallimage)
                    }
                }
                bannerView?.initBanner(imageList, object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        CommonClickHelper.commonClickListener(mBaseActivity(), "point_shop", position, bannerDataList[position])
                    }
                })
            }

            titleTextView?.text = it.title
            contentTextView?.text = it.content

            if (it.hot_item.isNotEmpty()){
                hotDataList.clear()
                hotDataList.addAll(it.hot_item)

                // Before any scrolling, the bar shows one item's share; for example, 4 hot items
                // give 25.
                val progress: Int = (1.toDouble() / hotDataList.size * 100).toInt()
                progressBar?.progress = progress

                hotAdapter?.notifyDataSetChanged()
            }

            if (it.recom_item.isNotEmpty()){
                dataList.clear()
                dataList.addAll(it.recom_item)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_video_recharge_all
    }

    override fun onResume() {
        super.onResume()
        // Autoplay runs only while the fragment is resumed, and onPause stops it.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }


    /**
     * 视频热门
     */
    private fun initVideoHotAdapter(){
        hotAdapter = BelraVikListHotAdapter(hotDataList)
        hotRecyclerView?.adapter = hotAdapter
        hotAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent(mBaseActivity(), BelraVikDetailActivity::class.java)
                intent.putExtra("id", hotDataList[position].id)
                startActivity(intent)
            }

        })
    }
    

    /**
     * 视频列表
     */
    private fun initVideoListAdapter() {
        mAdapter = BelraVikListGridAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent(mBaseActivity(), BelraVikDetailActivity::class.java)
                intent.putExtra("id", dataList[position].id)
                startActivity(intent)
            }

        })
    }
}
