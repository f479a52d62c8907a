package com.ralvevio.adapter

import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioItemBean

/**
 * 商品表格(一行两件),内容同一行一件的列表
 */
class RalveVioCommodityGridAdapter(data: List<RalveVioItemBean>) :
    RalveVioCommodityHorizontalAdapter(data, R.layout.item_point_shop_commodity_grid)
