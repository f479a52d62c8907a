/*
 * Click listener for a recognized AiSearchBean. It opens TelroZoSearchResultActivity with the
 * extras keyWord and item_type taken from the bean.
 */
package com.main.activity

import android.content.Intent
import android.view.View
import com.telrozo.activity.TelroZoSearchResultActivity
import com.viewmodel.bean.AiSearchBean

/**
 * 智能搜索的"搜索"：以识别出的商品标题与类型打开搜索结果页，并关闭本页
 */
internal class AiSearchActivityInitDataInlinedApplyLambda1(private val bean: AiSearchBean, private val activity: AiSearchActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(activity, TelroZoSearchResultActivity::class.java)
        intent.putExtra("keyWord", bean.title)
        intent.putExtra("item_type", bean.item_type)
        activity.startActivity(intent)
        // Finishing here means Back from the results screen skips this screen.
        activity.finish()
    }
}
