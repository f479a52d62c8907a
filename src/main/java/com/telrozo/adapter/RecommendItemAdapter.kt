package com.telrozo.adapter

import com.base.bean.ControlBean
import com.cyvenia.oem.R

/** 推荐的商品 */
class RecommendItemAdapter(data: List<ControlBean>?) : ControlItemAdapter(R.layout.item_telro_zo_card, data)
