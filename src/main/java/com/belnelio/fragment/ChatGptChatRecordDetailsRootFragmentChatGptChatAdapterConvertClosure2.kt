package com.belnelio.fragment

import com.belnelio.bean.ChatGptChatMultipleItem

/** Copies the message of a received row to the clipboard, as a sent row's is copied. */
internal class ChatGptChatRecordDetailsRootFragmentChatGptChatAdapterConvertClosure2(
    adapter: ChatGptChatRecordDetailsRootFragment.ChatGptChatAdapter,
    item: ChatGptChatMultipleItem
) : ChatGptChatRecordDetailsRootFragmentChatGptChatAdapterConvertClosure(adapter, item)
