package com.briletra.fragment

/** 充值中心: what can be recharged. */
class RechargeCenterRootFragment : PrivilegeListRootFragment("privilege/recharge", "充值中心")
