package com.briletra.fragment

/** 特权中心: the privileges the user has. */
class PrivilegeRootFragment : PrivilegeListRootFragment("privilege/index", "特权中心")
