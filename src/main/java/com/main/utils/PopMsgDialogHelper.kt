/*
 * Builds and shows a centred message dialog from a LayoutBean, as either a title-and-content text
 * panel or a single image. Each call creates a new CustomDialog and stores it, together with the
 * views looked up from it, in shared fields of this object. The views are read only after show().
 * Every close control dismisses through the shared dialog field.
 */
package com.main.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.bean.LayoutBean
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.utils.GlobalData
import com.view.CustomDialog

object PopMsgDialogHelper {
    private var textMsgLayout: LinearLayout? = null
    private var titleText: TextView? = null
    private var contentText: TextView? = null
    private var imageCancelLayout: LinearLayout? = null
    private var popImageView: ImageView? = null
    private var popMsgDialog: CustomDialog? = null

    fun popMsgDialog(context: Context, data: LayoutBean){
        popMsgDialog = CustomDialog(context, R.layout.dialog_pop_msg)
        popMsgDialog!!.setGravity(Gravity.CENTER)
        popMsgDialog!!.show()

        textMsgLayout = popMsgDialog!!.getView(R.id.textMsgLayout) as LinearLayout
        titleText = popMsgDialog!!.getView(R.id.titleText) as TextView
        contentText = popMsgDialog!!.getView(R.id.contentText) as TextView
        imageCancelLayout = popMsgDialog!!.getView(R.id.imageCancelLayout) as LinearLayout
        popImageView = popMsgDialog!!.getView(R.id.popImageView) as ImageView

        // The image size comes from the screen width, and integer division truncates. For a width
        // of 1080, the image is 1080*73/100 = 788 wide and 1080*108/125 = 933 tall.
        val params =LinearLayout.LayoutParams(popImageView!!.layoutParams)
        params.width = GlobalData.getInstance().screenData.screenWidth * 73 / 100
        params.height = GlobalData.getInstance().screenData.screenWidth * 108 / 125
        popImageView!!.layoutParams = params

        // The string comparison is null-safe. Only a pop_mode of exactly "0" shows the text panel,
        // and any other value, null included, shows the image and its cancel area.
        if ("0" == data.pop_mode){
            textMsgLayout!!.visibility = View.VISIBLE
            imageCancelLayout!!.visibility = View.GONE
            popImageView!!.visibility = View.GONE
            titleText!!.text = data.title
            contentText!!.text = data.content
        }else{
            textMsgLayout!!.visibility = View.GONE
            GlideHelper.loadImage(context, popImageView, data.image)
            popImageView!!.visibility = View.VISIBLE
            imageCancelLayout!!.visibility = View.VISIBLE
        }
        // These listeners read the shared field when clicked, so they dismiss the most recently
        // created dialog.
        popMsgDialog!!.setOnItemClickListener(R.id.confirmBtn, View.OnClickListener { popMsgDialog?.dismiss() })
        popMsgDialog!!.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener { popMsgDialog?.dismiss() })
        popMsgDialog!!.setOnItemClickListener(R.id.popImageView, View.OnClickListener { popMsgDialog?.dismiss() })
        popMsgDialog!!.setOnItemClickListener(R.id.imageCancelLayout, View.OnClickListener { popMsgDialog?.dismiss() })
    }


}
