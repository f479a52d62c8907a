package com.view

import android.content.Context

/** The same dialog as CustomDialog, under the name UpdateManager uses. */
class CustomDialog1(context: Context?, layoutId: Int) : CustomDialog(context, layoutId)
