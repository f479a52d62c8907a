/*
 * A click listener made for each row, holding the adapter for its context and the row's item. It
 * is open so the received-row listener inherits the same copy and toast.
 */
package com.belnelio.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.belnelio.bean.ChatGptChatMultipleItem
import com.cyvenia.oem.R
import com.utils.ToastHelper

/** Copies the message of a sent row to the clipboard and tells so. */
internal open class ChatGptChatRecordDetailsRootFragmentChatGptChatAdapterConvertClosure(
    private val adapter: ChatGptChatRecordDetailsRootFragment.ChatGptChatAdapter,
    private val item: ChatGptChatMultipleItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clipboard = adapter.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "copy" is only the clip's label. The pasted text is the message content as stored in the
        // bean.
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", item.bean.content))
        ToastHelper.shortToast(adapter.mContext, adapter.mContext.getString(R.string.app_copy_text_success))
    }
}
