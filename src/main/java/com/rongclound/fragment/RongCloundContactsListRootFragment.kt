/*
 * Loads the user's IM contacts from the app's server through RongCloundViewModel and lists them.
 * initData observes the contacts LiveData with the view's lifecycle before calling
 * requestContacts, so the answer is not missed and stops arriving once the view is destroyed.
 * Every answer clears the list first. errcode 200 refills it, and any other code toasts errmsg and
 * leaves it empty.
 */
package com.rongclound.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.http.HttpResult
import com.ixbevan.initRecyclerView
import com.rongclound.adapter.RongCloundContactsListAdapter
import com.rongclound.bean.RongCloundContactsBean
import com.rongclound.fragment.RongCloundRootFragment.Companion.withTitle
import com.rongclound.viewmodel.RongCloundViewModel
import com.utils.ToastHelper

/** The user's IM contacts from the app's server; its error text as a toast. */
class RongCloundContactsListRootFragment : RongCloundRootFragment() {

    companion object {
        fun newInstance(showBack: String, title: String) = RongCloundContactsListRootFragment().withTitle(showBack, title)
    }

    private val dataList = arrayListOf<RongCloundContactsBean>()
    private val mAdapter = RongCloundContactsListAdapter(dataList)

    override fun getLayout(): Int = R.layout.fragment_rong_clound_list

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.initRecyclerView(mBaseActivity()).adapter = mAdapter
        val viewModel = ViewModelProvider(this).get(RongCloundViewModel::class.java)
        viewModel.requestContactsResult().observe(viewLifecycleOwner, Observer<HttpResult<*>> { result ->
            dataList.clear()
            // When data is not an ArrayList, the safe cast yields null and nothing is added, so
            // the empty view shows instead of a crash.
            if (result.errcode == 200) {
                (result.data as? ArrayList<RongCloundContactsBean>)?.let { dataList.addAll(it) }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
            // Set after each answer, so the empty hint appears only once loading has finished.
            mAdapter.setEmptyView(R.layout.layout_oil_empty, recyclerView)
            mAdapter.notifyDataSetChanged()
        })
        viewModel.requestContacts(mBaseActivity())
    }
}
