package com.beltara.fragment

import android.webkit.WebViewClient

/**
 * The invitation code page's web client: pages open in the view itself.
 */
internal class CustomInvitationCodeRootFragmentInitWebClosure : WebViewClient()
