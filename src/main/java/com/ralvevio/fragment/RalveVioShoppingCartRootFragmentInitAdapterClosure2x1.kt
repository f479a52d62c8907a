/*
 * Handles the delete dialog's answer for one cart row. Only backType 1 sends that row's id to
 * requestCartDelete, whose answer arrives on the cart-delete LiveData; any other backType does
 * nothing.
 */
package com.ralvevio.fragment

/** "是否删除此商品" dialog: confirm (1) deletes the cart row at [position]. */
internal class RalveVioShoppingCartRootFragmentInitAdapterClosure2x1(
    private val closure: RalveVioShoppingCartRootFragmentInitAdapterClosure2,
    private val position: Int
) : (Int, String) -> Unit {
    override fun invoke(backType: Int, msg: String) {
        if (backType == 1) {
            closure.fragment.ralveVioViewModel?.requestCartDelete(closure.fragment.mBaseActivity(), closure.fragment.dataList[position].id)
        }
    }
}
