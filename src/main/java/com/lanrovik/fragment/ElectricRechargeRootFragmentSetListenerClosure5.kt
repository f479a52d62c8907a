/*
 * Opens the default type chooser and, once a type is picked, stores its type in getResType and
 * shows its title in resTypeView.
 */
package com.lanrovik.fragment

import android.view.View
import android.widget.TextView
import cn.rongcloud.im.R
import com.lanrovik.utils.LanroVikTypeChoiceHelper

internal class ElectricRechargeRootFragmentSetListenerClosure5(private val fragment: ElectricRechargeRootFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        LanroVikTypeChoiceHelper.typeChoice(fragment.mBaseActivity(), callBack = {
            fragment.getResType = it.type
            fragment.requireView().findViewById<TextView?>(R.id.resTypeView)?.setText(it.title)
        })
    }
}
