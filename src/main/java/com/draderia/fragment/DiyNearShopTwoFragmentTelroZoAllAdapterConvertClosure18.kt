package com.draderia.fragment

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder

/** The oil-station block's oil: choosing another loads its stations. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure18(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, helper: BaseViewHolder, typeTextView: TextView?, typeImageView: ImageView?, sortTextView: TextView?, sortImageView: ImageView?) :
    DiyOilChoiceClick(telroZoAdapter.fragment, telroZoAdapter.fragment.dataList, telroZoAdapter, helper, false, typeTextView, typeImageView, sortTextView, sortImageView)
