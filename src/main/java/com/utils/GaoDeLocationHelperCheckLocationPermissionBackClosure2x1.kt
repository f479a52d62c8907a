/*
 * Permission result handler that reaches the activity and callback through its owner. On denial,
 * the callback gets false and zeros before the toast tells the user how to enable location.
 */
package com.utils

/**
 * 定位权限申请结果：同意后获取位置，拒绝则回调 0.0, 0.0
 */
class GaoDeLocationHelperCheckLocationPermissionBackClosure2x1(private val owner: GaoDeLocationHelperCheckLocationPermissionClosure2) :
    PermissionsXCallBackHelper {

    override fun back(allGranted: Boolean, grantedList: List<String>?, deniedList: List<String>?) {
        if (allGranted) {
            GaoDeLocationHelper.getLocation(owner.activity, owner.callBack)
        } else {
            owner.callBack?.back(false, 0.0, 0.0)
            ToastHelper.shortToast(owner.activity, "若需准确提供服务，请手动打开定位权限")
        }
    }
}
