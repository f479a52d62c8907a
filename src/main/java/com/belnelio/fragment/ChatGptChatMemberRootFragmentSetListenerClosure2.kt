/*
 * A stateless singleton click listener, shared by every view it is set on.
 */
package com.belnelio.fragment

import android.view.View

internal object ChatGptChatMemberRootFragmentSetListenerClosure2 : View.OnClickListener {
    /**
     * The title bar's right area has no action on this page: the tap is only consumed.
     */
    override fun onClick(v: View) = Unit
}
