/*
 * Lists api/privilege/member through the shared list fragment. A tapped row's content, or "" when
 * null, goes to the open-member helper.
 */
package com.briletra.fragment

import com.briletra.bean.PrivilegeListBean
import com.briletra.utils.PrivilegeOpenMemberHelper

/** 开通特权: the memberships to open; a tapped one asks to open membership (PrivilegeOpenMemberHelper). */
class OpenPrivilegeRootFragment : PrivilegeListRootFragment("privilege/member", "开通特权") {
    override fun onItemClick(bean: PrivilegeListBean) {
        PrivilegeOpenMemberHelper.openMember(mBaseActivity(), bean.content ?: "")
    }
}
