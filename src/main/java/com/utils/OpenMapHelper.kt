/*
 * Shows a bottom-aligned dialog where the user picks a map app to navigate to a destination given
 * as longitude, latitude and name strings. Each map button gets its own closure that carries the
 * destination, and cancel gets a shared object.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import com.cyvenia.oem.R
import com.view.CustomDialog

object OpenMapHelper {
    /**
     * Replaced on every openMap call, so it refers only to the most recently shown dialog.
     */
    internal var mCustomDialog: CustomDialog? = null

    fun openMap(context: Context?, toLng: String, toLat: String, toName: String) {
        // 自定义dialog
        mCustomDialog = CustomDialog(context, R.layout.dialog_open_map)
        mCustomDialog?.setGravity(Gravity.BOTTOM)
        mCustomDialog?.show()
        // The closures take latitude before longitude, the reverse of openMap's parameter order.
        mCustomDialog?.setOnItemClickListener(R.id.gaoDeMap,
            OpenMapHelperOpenMapClosure(
                context, toLat, toLng, toName
            )
        )
        // 百度
        mCustomDialog?.setOnItemClickListener(R.id.baiDuMap,
            OpenMapHelperOpenMapClosure2(
                toLat, toLng, context, toName
            )
        )
        mCustomDialog?.setOnItemClickListener(R.id.tenCentMap,
            OpenMapHelperOpenMapClosure3(
                context, toLat, toLng, toName
            )
        )
        mCustomDialog?.setOnItemClickListener(
            R.id.cancelTextView, OpenMapHelperOpenMapClosure4
        )
    }
}
