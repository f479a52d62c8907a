/*
 * Shared setup and view helpers for the travel tests. It provides a user who asks the server
 * without a position and pays by balance, shorthand lookups and clicks on an activity or the
 * latest dialog, and a poll until a list has bound and laid out a given number of rows.
 */
package com.travel

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pay.bean.PayListBean
import com.utils.PreferenceHelper
import com.utils.StringHelper
import org.robolectric.shadows.ShadowDialog
import testing.waitFor

/** A user who turned the location reminder off (screens ask the server without a position) and pays with the balance. */
fun travelUser(app: Context) {
    PreferenceHelper.getInstance(app).put("remindOpenLocationPermission", false)
    // Makes balance the only pay option, which is why the order and pay requests send pay_type
    // balance.
    StringHelper.setPayList(app, mutableListOf(PayListBean().apply { pay_key = "balance"; pay_name = "余额支付" }))
}

fun <T : View> Activity.view(id: Int): T = findViewById(id)
fun Activity.text(id: Int) = view<TextView>(id).text.toString()
fun Activity.click(id: Int) = view<View>(id).performClick()
fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

/** The rows once the list shows [count] of them. */
fun RecyclerView.rows(count: Int): List<View> {
    // Waits on both counts because the adapter can hold the items before layout has added their
    // child views.
    waitFor { adapter!!.itemCount == count && childCount == count }
    return (0 until childCount).map { getChildAt(it) }
}

fun Activity.texts(list: Int, id: Int, count: Int) = view<RecyclerView>(list).rows(count).map { it.findViewById<TextView>(id).text.toString() }
