/*
 * A single method, so a lambda or an object can receive both results.
 */
package com.main.utils

import androidx.fragment.app.Fragment

/**
 * MainTabViewHelper.getMainTabView hands back the fragment of one bottom tab and its top colour.
 */
interface MainTabViewCallBack {
    fun back(fragment: Fragment?, color: Int)
}
