package com.ralvevio.bean

import java.io.Serializable

/**
 * What the confirm-order page is opened with: the order lines, and the chosen specification (from
 * a commodity's detail) or the cart row ids (from the cart).
 */
data class RalveVioConfirmOrderBean(
    var commodityList: List<RalveVioItemBean> = ArrayList(),
    var specificationId: String = "",
    var specificationValue: String = "",
    var ids: String = ""
) : Serializable
