/*
 * Shows one product passed in through the start intent: picture, title run through
 * CommodityImageHelper with the item type, final and original price, coupon amount and an optional
 * share text. startActivity puts the AiSearchBean in the intent under "bean", and initData reads
 * it back and fills the views. Confirm clicks go to a separate listener built from the bean and
 * this activity. initView tints the status bar and the top layout with alpha 150, and the cancel
 * text closes the screen.
 */
package com.main.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.jaeger.library.StatusBarUtil
import com.utils.ColorHelper
import com.utils.CommodityImageHelper
import com.utils.GlideHelper
import com.utils.StringHelper
import com.viewmodel.bean.AiSearchBean

class AiSearchActivity : BaseActivity() {

    companion object {

        /**
         * Static handle to the most recently initialised instance, set in initView. It is
         * lateinit, so reading it before any instance exists throws.
         */
        lateinit var mActivity: AiSearchActivity

        /**
         * A null context returns without starting anything. The bean travels as a Serializable
         * extra under "bean", the key initData reads.
         */
        fun startActivity(context: Context?, bean: AiSearchBean) {
            if (context == null) return
            val intent = Intent(context, AiSearchActivity::class.java)
            intent.putExtra("bean", bean)
            context?.startActivity(intent)
        }
    }

    private var bean: AiSearchBean? = null

    override fun initView() {
        mActivity = this@AiSearchActivity
        StatusBarUtil.setColor(
            this,
            ColorHelper.getColor(
                this@AiSearchActivity,
                R.color.black_3
            ),
            150
        )
        val rootTopLayout = findViewById<LinearLayout>(cn.rongcloud.im.R.id.rootTopLayout)
        // Alpha 150 of 255 makes the top layout background as translucent as the status bar tint
        // set above.
        rootTopLayout?.background?.alpha = 150
    }

    override fun setListener() {
        val cancelTextView = findViewById<TextView>(cn.rongcloud.im.R.id.cancelTextView)
        cancelTextView?.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_ai_search

    override fun initData() {
        bean = intent.getSerializableExtra("bean") as AiSearchBean
        bean?.let {
            GlideHelper.loadImage(
                mBaseActivity(),
                findViewById<ImageView>(cn.rongcloud.im.R.id.commodityImageView),
                it.master_image
            )
            val commodityTitleView = findViewById<TextView>(cn.rongcloud.im.R.id.commodityTitleView)
            commodityTitleView?.text = CommodityImageHelper.setCommodityLeftImage(
                mBaseActivity(),
                it.item_type,
                it.title
            )
            val commodityPriceView = findViewById<TextView>(cn.rongcloud.im.R.id.commodityPriceView)
            commodityPriceView?.text = "¥${it.end_price}"
            val commodityOldPrice = findViewById<TextView>(cn.rongcloud.im.R.id.commodityOldPrice)
            commodityOldPrice?.text = "¥${it.old_price}"
            commodityOldPrice?.setUnderLine()
            val commodityCouponPrice = findViewById<TextView>(cn.rongcloud.im.R.id.commodityCouponPrice)
            // Prefixes the coupon amount with the label StringHelper returns for key "4".
            commodityCouponPrice?.text = "${StringHelper.getBalanceName(mBaseActivity(), "4")}${it.coupon_price}"

            // Only share_show equal to 1 shows share_string; any other value hides the view.
            if (1 == it.share_show) {
                val returnMoneyView = findViewById<TextView>(cn.rongcloud.im.R.id.returnMoneyView)
                returnMoneyView?.text = it.share_string
                findViewById<TextView>(cn.rongcloud.im.R.id.returnMoneyView).showViews()
            } else {
                findViewById<TextView>(cn.rongcloud.im.R.id.returnMoneyView).goneViews()
            }

            val confirmTextView = findViewById<TextView>(cn.rongcloud.im.R.id.confirmTextView)
            confirmTextView?.setOnClickListener(AiSearchActivityInitDataInlinedApplyLambda1(it, this@AiSearchActivity))
        }
    }
}
