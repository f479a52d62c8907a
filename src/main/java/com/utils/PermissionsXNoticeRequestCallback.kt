/*
 * Lets a Kotlin function type receive PermissionX's final result, in place of the Java
 * PermissionsXCallBackHelper interface.
 */
package com.utils

import com.permissionx.guolindev.callback.RequestCallback

/**
 * PermissionX 的申请结果交给 lambda：是否全部同意、已同意、被拒绝的权限
 */
class PermissionsXNoticeRequestCallback(private val callBack: (Boolean, List<String>, List<String>) -> Unit) : RequestCallback {
    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        callBack(allGranted, grantedList, deniedList)
    }
}
