/*
 * Dialog callback bound to a list position. dataList is indexed when the user confirms, so the
 * position must still point at the same order.
 */
package com.zalrolio.fragment

/** 申请退款 dialog: confirm (1) asks for the refund of the order at [position]. */
internal class KtvOrderFragmentInitAdapterClosure2x1(
    private val fragment: KtvOrderFragment,
    private val position: Int
) : (Int, String) -> Unit {
    override fun invoke(backType: Int, msg: String) {
        if (backType == 1) {
            fragment.ktvViewModel?.requestOrderRefund(fragment.mBaseActivity(), fragment.dataList[position].order_id)
        }
    }
}
