/*
 * Bridges PermissionX's RequestCallback to the Java PermissionsXCallBackHelper. Implementers, such
 * as the Gaode location permission handler, receive the same three values.
 */
package com.utils

import com.permissionx.guolindev.callback.RequestCallback

/**
 * PermissionX 的申请结果原样交给 callBackHelper
 */
class PermissionsXRequestCallback(private val callBackHelper: PermissionsXCallBackHelper) : RequestCallback {
    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        callBackHelper.back(allGranted, grantedList, deniedList)
    }
}

// getPermissionsXs 的结果同样原样交给 callBackHelper
typealias PermissionsXRequestCallbackWithHelper = PermissionsXRequestCallback
