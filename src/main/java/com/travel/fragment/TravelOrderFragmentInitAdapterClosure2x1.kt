/*
 * Refund-confirmation callback for one order row; position is looked up in the fragment's dataList
 * when the button is pressed, and any other backType sends nothing.
 */
package com.travel.fragment

/** 申请退款 dialog: confirm (1) asks for the refund of the order at [position]. */
internal class TravelOrderFragmentInitAdapterClosure2x1(
    private val fragment: TravelOrderFragment,
    private val position: Int
) : (Int, String) -> Unit {
    override fun invoke(backType: Int, msg: String) {
        if (backType == 1) {
            fragment.travelViewModel?.requestOrderRefund(fragment.mBaseActivity(), fragment.dataList[position].order_id)
        }
    }
}
