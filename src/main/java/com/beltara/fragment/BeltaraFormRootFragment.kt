/*
 * Builds a form when the page loads: one inflated EditText per field, in the order the subclass
 * lists them, and a confirm button that checks the inputs and posts them. The post goes to the
 * home URL plus path, with the field names as keys. The reply is parsed as CommonEmptyBean, and
 * its message is always toasted. A progress dialog stays up from the send until the result
 * arrives.
 */
package com.beltara.fragment

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.bean.CommonEmptyBean
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * A form of one input per field (form name to hint, the input tagged with the name) sent to
 * [path]; an empty input is refused with its hint. The server's message is shown, and a page
 * with a back button closes once the server accepts the form.
 */
abstract class BeltaraFormRootFragment(defaultTitle: String, private val path: String, private vararg val fields: Pair<String, String>) :
    BeltaraRootFragment(defaultTitle) {

    override fun getLayout(): Int = R.layout.fragment_beltara_form

    override fun load() {
        val form = requireView().findViewById<LinearLayout>(R.id.formLayout)
        // inputs pairs each field name with its EditText, so the map sent later uses the
        // subclass's names as parameter keys. For example, MerchantEntryFragment sends shop_name,
        // name and mobile.
        val inputs = fields.map { (name, hint) ->
            val input = LayoutInflater.from(mBaseActivity()).inflate(R.layout.item_beltara_input, form, false) as EditText
            input.hint = hint
            input.tag = name
            form.addView(input)
            name to input
        }
        requireView().findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            // Only the first empty input is reported. Spaces count as filled, because only a
            // length of zero is checked.
            val empty = inputs.firstOrNull { it.second.text.isEmpty() }
            if (empty != null) {
                ToastHelper.shortToast(mBaseActivity(), empty.second.hint.toString())
            } else {
                // If two fields shared a name, this map would keep only the last input's value.
                send(inputs.associate { (name, input) -> name to input.text.toString() })
            }
        }
    }

    private fun send(map: Map<String, String>) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + path, map, CommonEmptyBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                // The model is read as an HttpResult to get its errcode and errmsg.
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                // Only a page with a back button closes on success. A form shown as a tab stays
                // open with its inputs unchanged, so the toast is the only feedback.
                if (result.errcode == 200 && "show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        })
    }
}
