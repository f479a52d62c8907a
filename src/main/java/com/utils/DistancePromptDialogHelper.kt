/*
 * Shows a bottom-anchored dialog that offers three map buttons and a cancel button for a
 * destination. Each map button gets its own listener, built from the isGaoDe flag, the context,
 * the destination coordinates and the destination name. distancePromptDialog is replaced on every
 * call.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * 距离较远提示弹窗
 */
object DistancePromptDialogHelper {

    //声明变量
    internal var distancePromptDialog: CustomDialog? = null

    /**
     * 距离较远提示
     * @param context 环境
     * @param toLng 经度
     * @param toLat 纬度
     * @param toName 目的地详细地址
     * @param isGaoDe 是否是高德地图 默认高德地图
     */
    fun distancePromptDialog(context: Context?, toLng: String, toLat: String, toName: String, isGaoDe: Boolean = true) {
        //对弹窗进行初始化
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog?.setGravity(Gravity.BOTTOM)
        distancePromptDialog?.show()
        distancePromptDialog?.setOnItemClickListener(R.id.gaoDeMapBtn, DistancePromptDialogHelperDistancePromptDialogClosure(isGaoDe, context, toLat, toLng, toName))
        // This listener takes toLat and toLng before context, unlike the other two map listeners.
        // Keep this parameter order when editing.
        distancePromptDialog?.setOnItemClickListener(R.id.baiDuMapBtn, DistancePromptDialogHelperDistancePromptDialogClosure2(isGaoDe, toLat, toLng, context, toName))
        distancePromptDialog?.setOnItemClickListener(R.id.tenCentMapBtn, DistancePromptDialogHelperDistancePromptDialogClosure3(isGaoDe, context, toLat, toLng, toName))
        distancePromptDialog?.setOnItemClickListener(R.id.cancelBtn, DistancePromptDialogHelperDistancePromptDialogClosure4)
    }
}
