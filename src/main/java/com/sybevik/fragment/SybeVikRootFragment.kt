/*
 * Hosts two recharge child pages in a ViewPager2, with swiping turned off so the two tab labels
 * are the only way to change pages. The back button and title come from fragment arguments, which
 * are read lazily. initData wires up a view model and asks it for the home data. Each successful
 * result builds the fast and slow child fragments from the returned data and sets a new adapter on
 * the pager. The companion keeps a static reference to the fragment, and activity results are
 * forwarded to whichever child currentPosition points at.
 */
package com.sybevik.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.sybevik.activity.SybeVikRecordActivity
import com.sybevik.viewmodel.SybeVikViewModel
import com.cyvenia.oem.R
import com.main.adapter.FragmentViewPagerAdapter
import com.utils.ColorHelper
import kotlinx.android.synthetic.main.activity_fast_slow_recharge.view.*

class SybeVikRootFragment:BaseFragment() {
    // Created in initViewModel, so it stays null until initData has run.
    private var sybeVikViewModel: SybeVikViewModel? = null

    // setCurrentItem only ever stores 0 or 1 here, because codes 11 and 12 are turned into 0 and 1
    // first.
    var currentPosition = 0
    // Replaced as a whole on each successful home response, never changed in place.
    private var fragmentDataList = arrayListOf<Fragment>()
    companion object {
        // initView overwrites this, so it points at the last instance whose initView ran.
        @SuppressLint("StaticFieldLeak")
        lateinit var mFragment:SybeVikRootFragment
        fun newInstance(showBack:String, title:String): SybeVikRootFragment {
            val fragment = SybeVikRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            fragment.arguments = bundle
            return fragment
        }
    }
    // Only the exact value "show" turns on the back button and the white title bar. A missing
    // argument falls back to "hide".
    private val showBack:String by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val title:String by lazy {
        arguments().getString("title") ?: "话费充值"
    }


    override fun getLayout(): Int {
        return R.layout.activity_fast_slow_recharge
    }

    override fun initView() {
        mFragment = this
        if("show" == showBack)setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.white))
        showViews(view!!.rightText)

    }

    override fun setListener() {
        // The click listener is always attached, but the click does nothing unless showBack is
        // "show".
        view!!.backLayout?.setOnClickListener {
            if("show" == showBack){
                mBaseActivity().finish()
            }
        }
        view!!.rightLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(),SybeVikRecordActivity::class.java))
        }
        view!!.fastTextView?.setOnClickListener { setCurrentItem(0) }
        view!!.slowTextView?.setOnClickListener { setCurrentItem(1) }
    }

    override fun initData() {
        if("show" == showBack){
            showViews(view!!.backLayout)
        }else{
            goneViews(view!!.backLayout)
        }

        view!!.centerText?.text = title
        view!!.rightText?.text = "充值记录"
        // The observer is registered before the request is made, and the request uses the host
        // activity.
        initViewModel()
        sybeVikViewModel?.requestQsHome(mBaseActivity())
    }

    private fun initViewModel(){
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        sybeVikViewModel = ViewModelProvider(this).get(SybeVikViewModel::class.java)
        sybeVikViewModel?.run {
            //监听充值首页数据返回
            requestQsHomeResult()?.observe(this@SybeVikRootFragment,QsHomeObserver(this@SybeVikRootFragment))
        }
    }


    internal class QsHomeObserver(private val fragment: SybeVikRootFragment) :MyObserver<FQsHomeBean>(fragment) {
        override fun onStart(call: Call) {}

        override fun onSuccess(t: FQsHomeBean?) {
            // The child pages receive only the data field of the bean.
            t?.run {
                // Each success replaces both children and rebuilds the adapter, and a null bean
                // leaves the pager unchanged.
                fragment.fragmentDataList = arrayListOf<Fragment>(
                    FastRechargeFragment.newInstance(this.data),
                    SlowRechargeFragment.newInstance(this.data))
                fragment.initViewPager()
            }
        }

        /**
         * On failure only a toast is shown, so the pager keeps whatever adapter it had, or none at
         * all.
         */
        override fun onFail(status: FStatus?) {
            hToast("获取默认充值界面失败")
        }

        override fun onFinish(call: Call) {}

    }

    internal fun initViewPager(){
        view!!.viewPager?.adapter =
            FragmentViewPagerAdapter(mBaseActivity(), fragmentDataList)
        // With swiping off, the page can only change through setCurrentItem, which keeps
        // currentPosition in step with the visible page.
        view!!.viewPager?.isUserInputEnabled = false //禁止滑动效果
        view!!.viewPager?.registerOnPageChangeCallback(ViewPagerPageChangeCallback())
    }

    // Both overrides are empty, so registering this callback changes no behaviour.
    internal class ViewPagerPageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    // Codes 0 and 1 select that page and restyle both tabs. For example, 12 sets currentPosition
    // to 1, shows page 1 and restyles only the slow tab with white text and the title background,
    // leaving the fast tab as it was. Any other value changes nothing.
    private fun setCurrentItem(item: Int, smoothScroll: Boolean = false) {
     when(item){
         0 -> {
             currentPosition = item
             view!!.viewPager?.setCurrentItem(item,smoothScroll)
         }

         1 -> {
             currentPosition = item
             view!!.viewPager?.setCurrentItem(item,smoothScroll)
         }

         11 -> {
             currentPosition = 0
             view!!.viewPager?.setCurrentItem(0,smoothScroll)
         }

         12 -> {
             currentPosition = 1
             view!!.viewPager?.setCurrentItem(1,smoothScroll)
         }
     }

        /******************修改Tab标签背景及字体颜色****************************/

        when(item){
            0 -> {
                view!!.fastTextView?.setTextColor(Color.parseColor("#FFFFFF"))
                view!!.slowTextView?.setTextColor(Color.parseColor("#FE1D4C"))
                //修改背景
                view!!.fastTextView?.setBackgroundResource(R.drawable.fast_recharge_bg_checked)
                view!!.slowTextView?.setBackgroundResource(R.drawable.slow_recharge_bg_normal)
            }

            1 -> {
                view!!.fastTextView?.setTextColor(Color.parseColor("#FE1D4C"))
                view!!.slowTextView?.setTextColor(Color.parseColor("#FFFFFF"))
                //修改背景
                view!!.fastTextView?.setBackgroundResource(R.drawable.fast_recharge_bg_normal)
                view!!.slowTextView?.setBackgroundResource(R.drawable.slow_recharge_bg_checked)
            }

            11 -> {
                view!!.fastTextView?.setTextColor(Color.parseColor("#FFFFFF"))
                //修改背景
                view!!.fastTextView?.setBackgroundResource(R.drawable.fast_slow_recharge_title_bg)
            }

            12 -> {
                view!!.slowTextView?.setTextColor(Color.parseColor("#FFFFFF"))
                //修改背景
                view!!.slowTextView?.setBackgroundResource(R.drawable.fast_slow_recharge_title_bg)
            }
        }

    }

    //将页面返回结果转发给当前显示的子页面
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes to the child's static reference, not to the entry in fragmentDataList.
        // Position 1 reaches the slow child through the else branch.
        when(currentPosition){
            0,11 -> FastRechargeFragment.mFragment.myActivityResult(requestCode,resultCode,data)
            else -> {
                SlowRechargeFragment.mFragment.myActivityResult(requestCode,resultCode,data)
            }
        }
    }
}
