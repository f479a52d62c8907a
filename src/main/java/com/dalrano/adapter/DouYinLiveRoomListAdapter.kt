/*
 * Builds each live-room card: the live block is shown or removed according to is_live, and the
 * author avatar, name and fan count are filled. Each bind also creates two nested RecyclerViews,
 * one for the category labels and one for the commodity preview. Taps on intoLiveRoom and
 * copyTextView go to the item child click listener, while a tap on a preview commodity opens
 * DouYinCommodityDetailActivity directly. The footer shows item_num inside an HTML-styled "view
 * all" line.
 */
package com.dalrano.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.bean.DouYinLiveListBean
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.GlideHelper

class DouYinLiveRoomListAdapter(data: List<DouYinLiveListBean>) : BaseQuickAdapter<DouYinLiveListBean, BaseViewHolder>(R.layout.item_dou_yin_live_room_list, data) {

    override fun convert(helper: BaseViewHolder, bean: DouYinLiveListBean) {
        val liveRootLayout = helper.getView<LinearLayout>(R.id.liveRootLayout)
        // Only "1" shows the live layout; any other value, including null, removes it with
        // goneViews.
        if ("1" == bean.is_live) {
            liveRootLayout.showViews()
        } else {
            liveRootLayout.goneViews()
        }

        val iconImageView = helper.getView<ImageView>(R.id.iconImageView)
        GlideHelper.loadImage(mContext, iconImageView, bean.author_pic)
        helper.setText(R.id.userNameView, bean.author_name)
        helper.setText(R.id.fansNumberView, "粉丝 | " + bean.fans_num)

        val labelRecyclerView = helper.getView<RecyclerView>(R.id.labelRecyclerView)
        // Nested lists are rebuilt when there is data and emptied otherwise, so a recycled holder
        // never keeps the previous room's labels or commodities.
        if (bean.product_category.isNotEmpty()) {
            labelRecyclerView.isFocusable = false
            labelRecyclerView.initRecyclerView(mContext, RecyclerView.VERTICAL)
            var adapter = DouYinLiveLabelAdapter(bean.product_category)
            labelRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        } else {
            labelRecyclerView.adapter = null
        }
        helper.addOnClickListener(R.id.intoLiveRoom)
        helper.addOnClickListener(R.id.copyTextView)

        val listRecyclerView = helper.getView<RecyclerView>(R.id.listRecyclerView)
        if (bean.item_list.isNotEmpty()) {
            listRecyclerView.isFocusable = false
            listRecyclerView.initRecyclerView(mContext, spanCount = 3)
            var adapter = DouYinLiveListCommodityListAdapter(bean.item_list)
            listRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
            // The listener captures this bean, and position indexes the same item_list given to
            // the nested adapter, so each tapped cell maps to its own product_id. For example, the
            // third cell opens item_list[2].product_id.
            adapter.setOnItemClickListener { _, _, position ->
                DouYinCommodityDetailActivity.startActivity(mContext, itemId = bean.item_list[position].product_id)
            }
        } else {
            listRecyclerView.adapter = null
        }

        val commodityNumberView = helper.getView<TextView>(R.id.commodityNumberView)
        // Html.fromHtml turns the font tag into a colour span, so only the item_num count is
        // coloured. For example, 25 reads as "view all 25 items", with the 25 in the tag's colour.
        commodityNumberView.text = Html.fromHtml("查看全部<font color='#FF122A'>${bean.item_num}</font>件商品 >")
    }
}
