package com.utils

import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

/**
 * 被拒绝的权限先说明用途，用户同意后再次申请
 */
class PermissionsXExplainCallback(activity: FragmentActivity?) : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
        scope.showRequestReasonDialog(
            deniedList,
            "需要您同意以下权限才能正常使用",
            "允许",
            "以后再说"
        )
    }
}

// permissionsXWithNotice 用同样的说明
typealias PermissionsXNoticeExplainCallback = PermissionsXExplainCallback
