/*
 * Lists the conversations that the IM client's getConversationList returns, requested once per
 * initData. On success the list is cleared and refilled, and a null answer leaves it empty. On
 * error the list is left as it was. Both paths then set the empty view, which the adapter shows
 * while it has no rows.
 */
package com.rongclound.fragment

import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.ixbevan.initRecyclerView
import com.rongclound.adapter.RongCloundConversationListAdapter
import com.rongclound.fragment.RongCloundRootFragment.Companion.withTitle
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/** The user's IM conversations, as the IM client holds them; "暂无数据" while there is none. */
class MainConversationListRootFragment : RongCloundRootFragment() {

    companion object {
        fun newInstance(showBack: String, title: String) = MainConversationListRootFragment().withTitle(showBack, title)
    }

    private val dataList = arrayListOf<Conversation>()
    /**
     * Built over dataList, so the callback refreshes rows by changing that list in place.
     */
    private val mAdapter = RongCloundConversationListAdapter(dataList)

    override fun getLayout(): Int = R.layout.fragment_rong_clound_list

    override fun initData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.initRecyclerView(mBaseActivity()).adapter = mAdapter
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(t: List<Conversation>?) {
                dataList.clear()
                if (t != null) dataList.addAll(t)
                mAdapter.notifyDataSetChanged()
                // The empty view is set only after the answer, so no empty hint shows while the
                // request is pending.
                mAdapter.setEmptyView(R.layout.layout_oil_empty, recyclerView)
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
                mAdapter.setEmptyView(R.layout.layout_oil_empty, recyclerView)
            }
        })
    }
}
