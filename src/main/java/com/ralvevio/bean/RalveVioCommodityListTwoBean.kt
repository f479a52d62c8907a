/*
 * Serializable holder pairing an integer position with a list of child beans.
 */
package com.ralvevio.bean

import java.io.Serializable

/**
 * Defaults are position -1 and an empty list.
 */
data class RalveVioCommodityListTwoBean(
    var position: Int = -1,
    var classDataList: List<RalveVioChildrenBean> = listOf()
) : Serializable
