/*
 * Handles the location permission result. With every permission granted, it asks the
 * GaoDeLocationTwoHelper singleton to locate, using the owner's activity and callback. Otherwise
 * it reports failure with 0.0, 0.0 and shows a toast.
 */
package com.utils

/**
 * 定位权限申请结果：同意后获取位置，拒绝则回调 0.0, 0.0
 */
class GaoDeLocationTwoHelperCheckLocationPermissionBackClosure2x1(private val owner: GaoDeLocationTwoHelperCheckLocationPermissionClosure2) :
    PermissionsXCallBackHelper {

    override fun back(allGranted: Boolean, grantedList: List<String>?, deniedList: List<String>?) {
        if (allGranted) {
            GaoDeLocationTwoHelper.getInstance()?.getLocation(owner.activity, owner.callBack)
        } else {
            owner.callBack(false, 0.0, 0.0)
            ToastHelper.shortToast(owner.activity, "若需准确提供服务，请手动打开定位权限")
        }
    }
}
