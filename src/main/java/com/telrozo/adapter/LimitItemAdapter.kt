package com.telrozo.adapter

import com.base.bean.ControlBean
import com.cyvenia.oem.R

/** 限时团购的商品 */
class LimitItemAdapter(data: List<ControlBean>?) : ControlItemAdapter(R.layout.item_telro_zo_card, data)
