/*
 * Handles a button tap in the location-permission prompt. Confirm starts a permission request
 * whose listener holds this instance. Any other button stores remindOpenLocationPermission as
 * false, reports failure with coordinates 0.0, 0.0 and shows a toast.
 */
package com.utils

import androidx.fragment.app.FragmentActivity
import com.cyvenia.oem.R

/**
 * 位置权限弹出提示框
 */
class GaoDeLocationHelperCheckLocationPermissionClosure2 internal constructor(internal val activity: FragmentActivity, internal val callBack: GaoDeLocationCallBack?) : CommonDialogCallBackHelper {

    override fun back(viewId: Int, msg: String?) {
        when (viewId) {
            R.id.confirmTextView -> { //申请定位权限
                PermissionsHelper.getPermissionsX(
                        activity,
                        PermissionsHelper.locationPermission,
                        GaoDeLocationHelperCheckLocationPermissionBackClosure2x1(this)
                )
            }
            else -> { //其他分支
                // Storing false here records that the user turned the reminder down.
                PreferenceHelper.getInstance(activity).put("remindOpenLocationPermission", false)
                callBack?.back(false, 0.0, 0.0)
                ToastHelper.shortToast(activity, "若需准确提供服务，请手动打开定位权限")
            }
        }
    }
}
