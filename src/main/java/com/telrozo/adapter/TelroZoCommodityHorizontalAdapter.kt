package com.telrozo.adapter

import com.base.bean.TypeArgBean
import com.cyvenia.oem.R

/** The mall's commodities one a row, picture beside the title. */
class TelroZoCommodityHorizontalAdapter(data: List<TypeArgBean>?) : TelroZoCommodityGridAdapter(data, R.layout.item_telro_zo_horizontal)
