/*
 * A click listener bound to one member fragment. It reads the fragment's price and product id when
 * tapped, not when built, so the current choice is what gets ordered.
 */
package com.belnelio.fragment

import android.view.View
import com.pay.utils.CommonPayDialogTwoHelper

/**
 * Buys the chosen chat membership: the pay dialog shows its price, and on confirm (0) the order
 * is created with the chosen pay channel; its result pays (ChatGptChatMemberRootFragmentInitViewModelClosure4).
 */
internal class ChatGptChatMemberRootFragmentSetListenerClosure5(private val fragment: ChatGptChatMemberRootFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonPayDialogTwoHelper.commonPayDialog(fragment.mBaseActivity(), payMoney = fragment.getPayMoney) { code, payType, _ ->
            if (code == 0) {
                // Any other code creates no order. payType goes to the server exactly as the
                // dialog returned it.
                fragment.chatGptViewModel?.requestCreateOrder(fragment.mBaseActivity(), fragment.getProductId, payType)
            }
        }
    }
}
