/*
 * One selectable recharge type with its title, type and choice state, Serializable so it can be
 * passed along.
 */
package com.lanrovik.bean

import java.io.Serializable

data class LanroVikTypeChoiceListBean(
    var title: String = "",
    var type: String = "", // 充值类型
    var choiceState: Boolean = false
) : Serializable
