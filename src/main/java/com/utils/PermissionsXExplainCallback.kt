/*
 * Explanation handler that PermissionX calls with the permissions the user denied.
 */
package com.utils

import androidx.fragment.app.FragmentActivity
import com.cyvenia.oem.R
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

/**
 * 被拒绝的权限先说明用途，用户确定后再次申请
 */
class PermissionsXExplainCallback(private val activity: FragmentActivity?) : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
        // showRequestReasonDialog lists the denied permissions. Its positive button asks for them
        // again, and the negative one ends the request.
        scope.showRequestReasonDialog(deniedList, "${activity?.getString(R.string.app_name)}需要您同意以下权限才能正常使用", "确定", "取消")
    }
}

// permissionsXWithNotice 用同样的说明
typealias PermissionsXNoticeExplainCallback = PermissionsXExplainCallback
