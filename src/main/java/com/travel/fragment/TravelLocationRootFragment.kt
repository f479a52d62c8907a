/*
 * Screen listing the cities the server offers. Tapping one returns its id and name to the host
 * activity as an OK result and closes that activity. The showBack argument decides both whether
 * the back bar is visible and whether tapping it finishes the activity. Cities come from a
 * fragment-scoped TravelViewModel, and its result is observed before the request is sent.
 */
package com.travel.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.initRecyclerView
import com.travel.adapter.TravelLocationListAdapter
import com.travel.bean.TravelLocationAllBean
import com.travel.viewmodel.TravelViewModel
import com.utils.ToastHelper

/** The cities from the server; a tapped city is handed back to the caller. */
class TravelLocationRootFragment : BaseFragment() {

    companion object {
        fun newInstance(showBack: String, title: String): TravelLocationRootFragment {
            val fragment = TravelLocationRootFragment()
            fragment.arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            return fragment
        }
    }

    /**
     * Lazy, so the arguments are read on first use; a missing value counts as "show".
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "show" }
    private val dataList = ArrayList<TravelLocationAllBean>()
    private var mAdapter: TravelLocationListAdapter? = null

    override fun getLayout(): Int = R.layout.activity_available_stores

    override fun initView() {
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.visibility = if ("show" == showBack) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.centerText)?.text = arguments().getString("title")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.initRecyclerView(mBaseActivity())
        mAdapter = TravelLocationListAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // position indexes dataList, the same list the adapter was built on, so the tapped row and
        // the returned city always match.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("locationId", dataList[position].id)
            intent.putExtra("locationName", dataList[position].city)
            // The result is set before finish, so the caller receives both extras.
            mBaseActivity().setResult(Activity.RESULT_OK, intent)
            mBaseActivity().finish()
        }

        // Scoped to this fragment, so the request's LiveData lives as long as the fragment does.
        val travelViewModel = ViewModelProvider(this).get(TravelViewModel::class.java)
        travelViewModel.requestLocationListResult().observe(this) {
            if (200 == it?.errcode) {
                // Clearing before adding makes a repeated answer replace the list; the data is
                // cast without a type check, and null data leaves the list empty.
                dataList.clear()
                (it.data as ArrayList<TravelLocationAllBean>?)?.let { list -> dataList.addAll(list) }
                mAdapter?.notifyDataSetChanged()
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        // Sent after observe is attached, so the answer cannot arrive while nothing is observing.
        travelViewModel.requestLocationList(mBaseActivity())
    }
}
