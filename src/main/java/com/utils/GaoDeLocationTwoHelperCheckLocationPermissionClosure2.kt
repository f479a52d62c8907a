/*
 * Handles the buttons of the location-permission prompt. Confirm asks for location permission
 * through PermissionsHelper and passes this object on to the result closure. Any other button
 * stores a flag so the reminder stops, reports (false, 0.0, 0.0) to callBack and shows a toast.
 */
package com.utils

import androidx.fragment.app.FragmentActivity
import com.cyvenia.oem.R

// 定位权限提示弹框的点击回调
class GaoDeLocationTwoHelperCheckLocationPermissionClosure2(
    internal val activity: FragmentActivity,
    internal val callBack: (isAgree: Boolean, longitude: Double, latitude: Double) -> Unit
) : CommonDialogCallBackHelper {
    override fun back(viewId: Int, msg: String) {
        if (viewId == R.id.confirmTextView) {
            // 申请定位权限
            PermissionsHelper.getPermissionsX( // 申请权限
                activity,
                PermissionsHelper.locationPermission,
                GaoDeLocationTwoHelperCheckLocationPermissionBackClosure2x1(this)
            )
        } else {
            // 不再提醒打开定位权限
            PreferenceHelper.getInstance(activity).put("remindOpenLocationPermission", false)
            callBack.invoke(false, 0.0, 0.0)
            ToastHelper.shortToast(activity, "若需准确提供服务，请手动打开定位权限")
        }
    }
}
