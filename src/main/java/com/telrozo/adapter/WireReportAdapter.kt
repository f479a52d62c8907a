/*
 * Binds each SpiderBean to an item_wire_report row. picUrls loads the goods picture, content fills
 * the title, and type picks the platform badge shown on typeImageView.
 */
package com.telrozo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.telrozo.bean.SpiderBean
import com.utils.GlideHelper

class WireReportAdapter(data:List<SpiderBean>?
):BaseQuickAdapter<SpiderBean,BaseViewHolder>(R.layout.item_wire_report,data) {
    override fun convert(helper: BaseViewHolder, bean: SpiderBean) {
        val view = helper.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext,view,bean.picUrls)

        helper.setText(R.id.commodityTitleText,bean.content)

        // "1" Taobao, "2" Tmall, anything else JD
        val typeImageView = helper.getView<ImageView>(R.id.typeImageView)
        // type is matched as an exact string, so any other value, such as "01" or "3", gets the
        // else badge. createTime is written in every branch, so the time text does not depend on
        // type.
        when(bean.type){
            "1" -> {
                typeImageView?.setBackgroundResource(R.mipmap.wire_report_tao_bao)
                helper.setText(R.id.timeTextView,bean.createTime)
            }
            "2" -> {
                typeImageView?.setBackgroundResource(R.mipmap.wire_report_tian_mao)
                helper.setText(R.id.timeTextView,bean.createTime)
            }
            else -> {
                typeImageView?.setBackgroundResource(R.mipmap.wire_report_jing_dong)
                helper.setText(R.id.timeTextView,bean.createTime)
            }
        }
    }
}
