package com.draderia.fragment

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder

/** The oil-station block's order: distance or price first, and the stations load again. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure19(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, helper: BaseViewHolder, sortTextView: TextView?, typeTextView: TextView?, typeImageView: ImageView?, sortImageView: ImageView?) :
    DiyOilChoiceClick(telroZoAdapter.fragment, telroZoAdapter.fragment.dataList, telroZoAdapter, helper, true, sortTextView, sortImageView, typeTextView, typeImageView)
