package com.vip.fragment

import com.briletra.fragment.PrivilegeListRootFragment

/** 会员: the memberships on offer, as the server lists them. */
class VipSourceRootFragment : PrivilegeListRootFragment("vip/source", "开通会员")
