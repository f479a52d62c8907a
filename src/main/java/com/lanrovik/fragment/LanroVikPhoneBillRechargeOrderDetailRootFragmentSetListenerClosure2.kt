/*
 * Click listener whose handler ignores the view and does nothing.
 */
package com.lanrovik.fragment

import android.view.View

internal object LanroVikPhoneBillRechargeOrderDetailRootFragmentSetListenerClosure2 : View.OnClickListener {
    override fun onClick(v: View) = Unit
}
