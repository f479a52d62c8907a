/*
 * Turns the XXPermissions result into one boolean for PermissionsCallBackHelper.
 */
package com.utils

import com.hjq.permissions.OnPermission

/**
 * XXPermissions 的申请结果：全部同意回调 true，有被拒绝的回调 false（各只一次）
 */
class PermissionsPermissionCallback(private val callBackHelper: PermissionsCallBackHelper) : OnPermission {
    override fun hasPermission(granted: List<String>, all: Boolean) {
        // A partial grant reports nothing here, so only noPermission sends false.
        if (all) {
            callBackHelper.back(true)
        }
    }

    override fun noPermission(denied: List<String>, never: Boolean) {
        callBackHelper.back(false)
    }
}
