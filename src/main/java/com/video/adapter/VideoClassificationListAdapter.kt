/*
 * Renders each category as a row with its name and, when it has children, a nested list of those
 * children. Tapping a child opens VideoListActivity for that child. Each row builds its own child
 * adapter from bean.children at bind time.
 */
package com.video.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.LogHelper
import com.video.activity.VideoListActivity
import com.video.bean.VideoCategoryBean

class VideoClassificationListAdapter(data: MutableList<VideoCategoryBean>?) : BaseQuickAdapter<VideoCategoryBean, BaseViewHolder>(
    R.layout.item_video_classification_list, data
) {

    override fun convert(holder: BaseViewHolder, bean: VideoCategoryBean) {
        holder.setText(R.id.titleTextView, bean.name)
        val mRecyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // Rows with no children hide the nested list rather than leaving an empty area.
        if(bean.children.isNotEmpty()){

            mRecyclerView.initRecyclerView(mContext, 0,3, 0,false)!!.isFocusable = false
            // A new child adapter is made on every bind, so a recycled row shows this category's
            // children and not those from its previous binding.
            val adapter = VideoClassificationListItemAdapter(bean.children)
            mRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()

            // position indexes bean.children, the same list given to the child adapter, so the
            // tapped row and the child id passed on stay aligned.
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    mAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View,
                    position: Int
                ) {
                    LogHelper.i("data===","===VideoClassificationListAdapter==="+bean.id)
                    // Opens the list with the parent id and the tapped child's id.
                    VideoListActivity.startActivity(mContext, null, bean.name, bean.id, bean.children[position].id)
                }
            })
            mRecyclerView.showViews()
        } else {
            mRecyclerView.goneViews()
        }
    }
}
