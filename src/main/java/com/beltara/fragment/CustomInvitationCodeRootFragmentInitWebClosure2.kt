package com.beltara.fragment

import android.webkit.WebChromeClient

/**
 * The invitation code page's chrome client, with the system's handling.
 */
internal class CustomInvitationCodeRootFragmentInitWebClosure2 : WebChromeClient()
