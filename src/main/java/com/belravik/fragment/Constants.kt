package com.belravik.fragment

import android.view.View

/** Shared click listeners of the video membership screens. */
object Constants {
    /** The "contact customer service" row: like the same row on the detail screens, a tap does nothing (the number is shown in its text). */
    val ContactCustomerServiceClickListener = View.OnClickListener { }
}
