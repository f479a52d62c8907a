/*
 * Observer for the travel home result that replaces the fragment's category and today lists and
 * redraws both adapters; any failure shows the server message as a toast.
 */
package com.travel.fragment

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.travel.bean.TravelHomeBean
import com.utils.ToastHelper

/** Shows the home's class buttons and today's list; any other code shows errmsg. */
internal class HomeResultObserver(private val fragment: TravelRootFragment) : Observer<HttpResult<*>?> {
    override fun onChanged(result: HttpResult<*>?) {
        // A null result also fails this test and falls through to the toast, with a null message.
        if (200 == result?.errcode) {
            // Missing data returns early and leaves both lists as they were.
            val home = result.data as TravelHomeBean? ?: return
            fragment.btnDataList.clear()
            fragment.btnDataList.addAll(home.class_list)
            fragment.btnAdapter?.notifyDataSetChanged()
            fragment.todayDataList.clear()
            fragment.todayDataList.addAll(home.today_list)
            fragment.todayAdapter?.notifyDataSetChanged()
        } else {
            ToastHelper.shortToast(fragment.mBaseActivity(), result?.errmsg)
        }
    }
}
