/*
 * Shows one inflated layout as the whole dialog. The constructor inflates the layout, drops the
 * title and clears the window background. The helpers then find views in that layout by id and
 * place the window. A null context throws at once through !!.
 */
package com.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

/**
 * A dialog showing one layout, with no title and a see-through window, so the layout draws the
 * whole dialog; its views are reached by id.
 */
open class CustomDialog(context: Context?, layoutId: Int) : Dialog(context!!) {
    /**
     * This is declared before init, so it is already inflated when init sets it as content. It is
     * inflated with no parent, so the layout root's own width and height are not applied;
     * setGravity sets them on the window instead.
     */
    private val view: View = LayoutInflater.from(context).inflate(layoutId, null)

    init {
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Places the dialog (Gravity.CENTER, Gravity.BOTTOM, ...) across the screen's width. */
    fun setGravity(gravity: Int) {
        window?.setGravity(gravity)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun <V : View> getView(id: Int): V = view.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setOnItemClickListener(id: Int, listener: View.OnClickListener) {
        getView<View>(id).setOnClickListener(listener)
    }
}
