package com.telrozo.adapter

import com.base.bean.ControlBean
import com.cyvenia.oem.R

/** 图标组的按钮 */
class BtnGroupAdapter(data: List<ControlBean>?) : ControlItemAdapter(R.layout.item_btn_grid_list, data)
