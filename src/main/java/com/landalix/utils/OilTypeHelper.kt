/*
 * Shows a bottom-anchored dialog that lists oil types as a two-level grid, with each type's name
 * above a four-column grid of its oils. oilType builds the dialog and the outer adapter. Each
 * outer row then builds an inner adapter for that type's oil_list. The dialog, the current oil
 * number and the callback are handed down through both adapters. Tapping an oil reports its number
 * and name, then closes the dialog.
 */
package com.landalix.utils

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.initRecyclerView
import com.cyvenia.oem.R
import com.landalix.bean.OilListItemBean
import com.landalix.bean.OilOnListBean
import com.utils.ColorHelper
import com.view.CustomDialog

object OilTypeHelper {
    /**
     * Holds only the outer adapter from the latest oilType call, because each call replaces it.
     */
    var mTypeAdapter: OilTypeAdapter? = null
    /**
     * Reassigned on every outer row bind, so it points to the inner adapter of whichever row was
     * bound last, not to every row's adapter.
     */
    var mTypeItemAdapter: OilTypeItemAdapter? = null
    private var mCustomDialog: CustomDialog? = null

    fun oilType(context: Context?, oilNumber: String, list: List<OilOnListBean> = emptyList(), callBack: (String, String) -> Unit) {
        // Each call creates a new dialog and overwrites this field; the earlier dialog is not
        // dismissed here.
        mCustomDialog = CustomDialog(context, R.layout.dialog_type_add_oil)
        mCustomDialog?.run {
            setGravity(Gravity.BOTTOM)
            show()
            getView<RecyclerView>(R.id.typeRecyclerView).run {
                initRecyclerView(context, spanCount = 1)
                // The dialog reference is passed down so the inner adapter can close it once an
                // oil is picked.
                mTypeAdapter = OilTypeAdapter(context, mCustomDialog, list, oilNumber, callBack)
                adapter = mTypeAdapter
            }
        }
    }

    class OilTypeAdapter(var context: Context?, var customDialog: CustomDialog?, data: List<OilOnListBean>, var oilNumber: String = "", var callBack: (String, String) -> Unit) :
            BaseQuickAdapter<OilOnListBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_one, data) {
        override fun convert(helper: BaseViewHolder, item: OilOnListBean) {
            helper.setText(R.id.typeTextView, item.oil_type_name)
            val recyclerView = helper.getView<RecyclerView>(R.id.typeRecyclerView)
            // Every bind gives the row a fresh four-column inner adapter, so a recycled row never
            // keeps the oils of a type it showed before.
            recyclerView?.initRecyclerView(context, spanCount = 4)
            mTypeItemAdapter = OilTypeItemAdapter(context, customDialog, item.oil_list, oilNumber, callBack)
            recyclerView?.adapter = mTypeItemAdapter
        }
    }

    class OilTypeItemAdapter(var context: Context?, var customDialog: CustomDialog?, data: List<OilListItemBean>, var oilNumber: String = "", var callBack: (String, String) -> Unit) :
            BaseQuickAdapter<OilListItemBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {
        override fun convert(helper: BaseViewHolder, item: OilListItemBean) {
            helper.getView<TextView>(R.id.titleTextView)?.run {
                text = item.oil_name
                // An oil is highlighted only when its oil_no equals the passed oilNumber. For
                // example, oilNumber "92" gives white text on the filled background to the item
                // with oil_no "92", and black text on the outlined background to all others.
                if (oilNumber == item.oil_no) {
                    // The adapter needs a non-null context here, because the !! throws if it was
                    // built with null.
                    setTextColor(ColorHelper.getColor(this@OilTypeItemAdapter.context!!, R.color.white))
                    setBackgroundResource(R.drawable.bg_item_oil_station_detail)
                } else {
                    setTextColor(ColorHelper.getColor(this@OilTypeItemAdapter.context!!, R.color.black))
                    setBackgroundResource(R.drawable.bg_item_oil_station_stroke)
                }
                setOnClickListener {
                    // The callback runs before the dismiss and receives the oil number first, then
                    // the name.
                    callBack(item.oil_no, item.oil_name)
                    customDialog?.dismiss()
                }
            }
        }
    }
}
