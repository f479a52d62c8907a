package com.telrozo.adapter

import com.base.bean.ControlBean
import com.cyvenia.oem.R

/** 商品列表(两列) */
class TaoCommodityGridAdapter(data: List<ControlBean>?) : ControlItemAdapter(R.layout.item_telro_zo_grid, data)
