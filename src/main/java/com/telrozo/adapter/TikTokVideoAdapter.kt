package com.telrozo.adapter

import com.base.bean.ControlBean
import com.cyvenia.oem.R

/** 短视频(封面与标题) */
class TikTokVideoAdapter(data: List<ControlBean>?) : ControlItemAdapter(R.layout.item_telro_zo_card, data)
