package com.ralvevio.adapter

import com.ralvevio.bean.RalveVioItemBean

/**
 * 收藏的商品,一行一件
 */
class RalveVioCollectionAdapter(data: List<RalveVioItemBean>) : RalveVioCommodityHorizontalAdapter(data)
