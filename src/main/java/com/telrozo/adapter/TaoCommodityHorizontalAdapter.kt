package com.telrozo.adapter

import com.base.bean.ControlBean
import com.cyvenia.oem.R

/** 横向商品列表 */
class TaoCommodityHorizontalAdapter(data: List<ControlBean>?) : ControlItemAdapter(R.layout.item_telro_zo_horizontal, data)
