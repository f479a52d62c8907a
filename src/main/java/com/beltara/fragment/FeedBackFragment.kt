package com.beltara.fragment

/**
 * 意见反馈（api/user/feedback）
 */
class FeedBackFragment : BeltaraFormRootFragment("意见反馈", "api/user/feedback", "content" to "请输入您的意见或建议")
