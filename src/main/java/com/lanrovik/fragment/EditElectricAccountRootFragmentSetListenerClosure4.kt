/*
 * Click handler that opens the type picker and, once a choice is made, writes its type to the
 * fragment's getResType and shows its title in resTypeView.
 */
package com.lanrovik.fragment

import android.view.View
import android.widget.TextView

import cn.rongcloud.im.R
import com.lanrovik.utils.LanroVikTypeChoiceHelper

internal class EditElectricAccountRootFragmentSetListenerClosure4(private val fragment: EditElectricAccountRootFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        LanroVikTypeChoiceHelper.typeChoice(fragment.mBaseActivity()) {
            fragment.getResType = it.type
            val resTypeView = fragment.requireView().findViewById<TextView>(R.id.resTypeView)
            resTypeView?.text = it.title
        }
    }
}
