/*
 * Callback bound to a list position; payName is ignored. dataList is indexed at confirm time, so a
 * list refreshed in between changes which order is paid.
 */
package com.zalrolio.fragment

/**
 * Pay dialog of a waiting order: confirm (0) keeps its id for the pay result and pays it with the
 * chosen channel; cancel (1) does nothing.
 */
internal class KtvOrderFragmentInitAdapterClosure2x2(
    private val fragment: KtvOrderFragment,
    private val position: Int
) : (Int, String, String) -> Unit {
    override fun invoke(backType: Int, payType: String, payName: String) {
        if (backType == 0) {
            fragment.getOrderId = fragment.dataList[position].order_id
            fragment.ktvViewModel?.requestPayOrder(fragment.mBaseActivity(), fragment.getOrderId, payType)
        }
    }
}
