/*
 * Gets the current GaoDe location behind a permission check and answers through
 * GaoDeLocationCallBack in one of three ways: directly, after the explanation dialog, or with
 * zeros when reminders are off.
 */
package com.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * describe：检查定位权限后获取当前位置（高德）
 */
object GaoDeLocationHelper {

    /**
     * With the permission the location is fetched at once. Without it the permission prompt is
     * shown (content is its text) unless the user turned the reminder off, which reports 0.0, 0.0.
     */
    fun checkLocationPermission(activity: FragmentActivity?, content: String? = null, callBack: GaoDeLocationCallBack?) {
        if (PermissionsHelper.isHasLocationPermission(activity)) {
            getLocation(activity, callBack)
        } else if (PreferenceHelper.getInstance(activity).getBoolean("remindOpenLocationPermission", true)) {
            // The preference defaults to true, so a user who never turned reminders off sees this
            // dialog; activity!! throws here when activity is null.
            PermissionsDialogHelper.permissionsDialog(
                activity, GaoDeLocationHelperCheckLocationPermissionClosure2(activity!!, callBack),
                content = content ?: "需要获取您的定位权限，为您提供附近的服务"
            )
        } else {
            callBack?.back(false, 0.0, 0.0)
        }
    }

    internal fun getLocation(context: Context?, callBack: GaoDeLocationCallBack?) {
        GaoDeMapHelper.getInstance().uploadLocation(context) { isAgree, longitude, latitude ->
            callBack?.back(isAgree, longitude, latitude)
        }
    }
}
