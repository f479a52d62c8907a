/*
 * Base screen that, on creation, stores itself and the saved state, inflates the subclass layout,
 * tints the status bar white, then calls initView, setListener and initData in that order.
 * Subclasses therefore find views before attaching listeners, and attach listeners before loading
 * data. The remaining helpers wrap view lookup, status bar tinting through two StatusBarUtil
 * classes, ImmersionBar setup and replacing the fragment in a container.
 */
package com.base.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.cyvenia.oem.R
import com.jaeger.library.StatusBarUtil
import com.utils.ColorHelper

abstract class BaseActivity : AppCompatActivity() {
    var mBaseActivity: BaseActivity? = null
    var mSavedInstanceState: Bundle? = null

    /**
     * Throws NullPointerException if called before onCreate has assigned the field.
     */
    fun mBaseActivity(): BaseActivity {
        return mBaseActivity!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSavedInstanceState = savedInstanceState
        mBaseActivity = this
        // A layout id of 0 skips inflation and all three hooks, so nothing is set up.
        if (getLayoutResource() != 0) {
            setContentView(getLayoutResource())
            setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.white))

            initView()
            setListener()
            initData()
        }
    }

    protected abstract fun getLayoutResource(): Int
    protected abstract fun initView()
    protected abstract fun setListener()
    protected abstract fun initData()

    /**
     * The cast to V is unchecked, so a mismatched type shows up as ClassCastException where the
     * caller uses the result.
     */
    protected fun <V> findView(id: Int): V {
        return findViewById<View>(id) as V
    }

    //查找父布局布局的控件
    protected fun <V> findView(view: View?, id: Int): V {
        return view!!.findViewById<View>(id) as V
    }

    /**
     * 设置头部颜色
     *
     * @param color
     */
    protected fun setTitleLayoutColor(activity: AppCompatActivity?, color: Int) {
        // The last argument is the status bar alpha, here 0, passed to the jaeger StatusBarUtil.
        StatusBarUtil.setColor(activity!!, color, 0)
    }

    /**
     * 设置头部背景图
     *
     * @param view
     */
    protected fun setTitleLayoutImage(view: View?, activity: AppCompatActivity?, id: Int) {
        if (view != null) {
            view.background = ContextCompat.getDrawable(activity!!, id)
        }
        // Runs even when view is null and uses the project's own StatusBarUtil, not the one in
        // setTitleLayoutColor.
        com.utils.StatusBarUtil.setTransparentForWindow(this)
    }

    /**
     * 加载根 Fragment , 即第一个显示的 Fragment
     */
    protected fun loadRootFragment(containerId: Int, toFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever the container already holds; commit is asynchronous and throws
        // if state was already saved.
        transaction.replace(containerId, toFragment)
        transaction.commit()
    }

    protected fun setImmersionBar(
        activity: Activity?,
        view: View?,
        statusBarColorTransformEnable: Boolean = false
    ) {
        // transparentBar clears both bar colors, and titleBar offsets the view so it sits below
        // the status bar.
        ImmersionBar.with(activity!!)
            .titleBar(view, statusBarColorTransformEnable)
            .transparentBar()
            .init()
    }

    protected fun setImmersionBar(
        activity: Activity,
        viewId: Int,
        navigationBarColor: Int = R.color.black
    ) {
        // navigationBarColor takes a color resource id, defaulting to black.
        ImmersionBar.with(activity)
            .titleBar(viewId)
            .navigationBarColor(navigationBarColor)
            .init()
    }
}
