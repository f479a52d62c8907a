/*
 * Singleton variant of GaoDeLocationHelper that takes a Kotlin lambda instead of an interface and
 * uses a fixed prompt text. The lambda is handed straight to GaoDeMapHelper for the location.
 */
package com.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * describe：检查定位权限后获取当前位置（高德），回调为 (是否同意, 经度, 纬度)
 */
class GaoDeLocationTwoHelper private constructor() {

    companion object {
        /**
         * Created lazily on first access; getInstance and instance return this same object, which
         * is never null despite the nullable type.
         */
        private val helper by lazy { GaoDeLocationTwoHelper() }

        fun getInstance(): GaoDeLocationTwoHelper? = helper

        /**
         * On the JVM the property's getter would be named getInstance and clash with the function
         * above, so it is renamed to instance.
         */
        @get:JvmName("instance")
        val instance: GaoDeLocationTwoHelper?
            get() = helper
    }

    /**
     * With the permission the location is fetched at once. Without it the permission prompt is
     * shown unless the user turned the reminder off, which reports 0.0, 0.0.
     */
    fun checkLocationPermission(activity: FragmentActivity?, callBack: (isAgree: Boolean, longitude: Double, latitude: Double) -> Unit) {
        if (PermissionsHelper.isHasLocationPermission(activity)) {
            getLocation(activity, callBack)
        } else if (PreferenceHelper.getInstance(activity).getBoolean("remindOpenLocationPermission", true)) {
            PermissionsDialogHelper.permissionsDialog(
                activity, GaoDeLocationTwoHelperCheckLocationPermissionClosure2(activity!!, callBack),
                content = "需要获取您的定位权限，为您提供附近的服务"
            )
        } else {
            callBack(false, 0.0, 0.0)
        }
    }

    internal fun getLocation(context: Context?, callBack: (isAgree: Boolean, longitude: Double, latitude: Double) -> Unit) {
        GaoDeMapHelper.getInstance().uploadLocation(context, callBack)
    }
}
