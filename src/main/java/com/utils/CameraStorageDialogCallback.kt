/*
 * Bridges a dialog's (Int, String) button callback to a single Boolean answer about camera and
 * storage access.
 */
package com.utils

import androidx.fragment.app.FragmentActivity

/**
 * 相机、存储权限说明弹窗的按钮回调：同意（1）后申请权限并回调是否全部获得，不同意回调 false
 */
class CameraStorageDialogCallback(
    private val activity: FragmentActivity,
    private val callBack: (Boolean) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(backType: Int, msg: String) {
        if (backType == 1) {
            // Only allGranted is passed on, so a partial grant reports false.
            PermissionsHelper.getPermissionsX(
                activity,
                PermissionsHelper.getCameraExternalStoragePermission(),
                PermissionsXCallBackHelper { allGranted, _, _ -> callBack(allGranted) }
            )
        } else {
            callBack(false)
        }
    }
}
