/*
 * Groups the app's runtime-permission work behind one object and uses two libraries side by side.
 * PermissionX handles the FragmentActivity request flows and the *PermissionX status checks.
 * XXPermissions handles the Activity-based request, the plain status checks and the jump to the
 * system settings page. The permission-list properties build a fresh mutable list on every read,
 * so a caller can change its copy without affecting others. Requests pass their outcome to wrapper
 * callback objects built around the caller's helper or lambda, while the camera/storage path
 * checks first and shows a prompt dialog only when something is missing.
 */
package com.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.XXPermissions
import com.permissionx.guolindev.PermissionX
import com.qq.e.R
import unnamed.hasPermissionX

object PermissionsHelper {


    /**
     * 获取权限
     *
     * @param activity           activity
     * @param permissions        权限列表
     * @param callBackHelper     回调
     */
    fun getPermissionsX(activity: FragmentActivity?, permissions: List<String>, callBackHelper: PermissionsXCallBackHelper) {
        // Plain request with no explain-reason step; the outcome reaches callBackHelper through
        // the PermissionsXRequestCallback wrapper.
        PermissionX.init(activity)
            .permissions(permissions)
            .request(PermissionsXRequestCallback(callBackHelper))
    }

    /**
     * 获取权限
     *
     * @param activity           activity
     * @param permissions        权限列表
     * @param callBackHelper     回调
     */
    fun getPermissionsXs(activity: FragmentActivity?, permissions: List<String>, callBackHelper: PermissionsXCallBackHelper) {
        // Like getPermissionsX, but registers an explain-reason callback built from the activity,
        // which PermissionX invokes when a request needs a rationale; the result goes through a
        // different wrapper.
        PermissionX.init(activity)
            .permissions(permissions)
            .onExplainRequestReason(PermissionsXExplainCallback(activity))
            .request(PermissionsXRequestCallbackWithHelper(callBackHelper))
    }

    /**
     * 申请权限
     *
     * @param activity     activity
     * @param permissions  权限
     * @param callBack     回调
     */
    fun permissionsXWithNotice(activity: FragmentActivity?, permissions: List<String>, callBack: (Boolean, List<String>, List<String>) -> Unit){
        // Lambda variant of getPermissionsXs: the caller's three-parameter lambda is wrapped in
        // PermissionsXNoticeRequestCallback instead of a helper object.
        PermissionX.init(activity)
            .permissions(permissions)
            .onExplainRequestReason(PermissionsXNoticeExplainCallback(activity))
            .request(PermissionsXNoticeRequestCallback(callBack))
    }


    /**
     * 权限状态
     *
     * @param context 上下文
     * @return true 有权限,false 无权限
     */
    fun isHasNetWorkPermissionX(context: Context?): Boolean {
        // True only when both phone-state and network-state are granted; one missing permission
        // gives false.
        return PermissionX.isGranted(context, Manifest.permission.READ_PHONE_STATE) && PermissionX.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE) //有权限
    }

    /**
     * 定位权限状态
     * @param context 上下文
     * @return true 有权限,false 无权限
     */
    fun isHasLocationPermissionX(context: Context?): Boolean {
        // Requires both fine and coarse location, so holding coarse alone returns false.
        return PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) //有权限
    }

    /**
     * 读写储存权限状态
     *
     * @param context 上下文
     * @return true 有权限,false 无权限
     */
    fun isHasExternalStoragePermissionX(context: Context?): Boolean {
        // Both read and write storage must be granted for true.
        return PermissionX.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionX.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) //有权限
    }


    /**
     * 获取权限
     *
     * @param activity    当前activity
     * @param callBackHelper 回调
     * @param permissions 权限
     */
    fun getPermissions(activity: Activity?, callBackHelper: PermissionsCallBackHelper, vararg permissions: String) {
        // When every requested permission is already held, back(true) is called at once and no
        // request is started, so the callback fires synchronously in that case.
        if (XXPermissions.isHasPermission(activity, permissions)) {
            callBackHelper.back(true)
            return
        }
        // Otherwise the whole vararg array is requested, and the result reaches callBackHelper via
        // PermissionsPermissionCallback.
        XXPermissions.with(activity)
            .permission(permissions)
            .request(PermissionsPermissionCallback(callBackHelper))
    }


    /**
     * 跳系统权限设置界面
     *
     * @param context activity
     */
    fun gotoPermissionSettings(context: Context?) {
        // Only opens the settings page; nothing reports back whether the user changed anything.
        XXPermissions.gotoPermissionSettings(context)
    }

    /**
     * GPS是否打开
     * @return true表示开启
     */
    fun isLocServiceEnable(context: Context): Boolean {
        val locationManager = context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) //GPS定位
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) //WLAN或者移动网络定位
        // Either provider counts as enabled: with GPS off but network location on, this still
        // returns true.
        return gps || network
    }

    /**
     * 权限状态
     *
     * @param context 上下文
     * @return true 有权限,false 无权限
     */
    fun isHasNetWorkPermission(context: Context): Boolean {
        // Same two permissions as isHasNetWorkPermissionX but checked through XXPermissions; the
        // if/else just returns the check's result.
        return if (XXPermissions.isHasPermission(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE)) { //有权限
            true
        } else {
            false
        }
    }

    /**
     * 获取欢迎页权限
     *
     * @return 获取欢迎页权限
     */
    val splashPermission: List<String?>
        get() {
            // A new list is built on each read, so callers receive independent copies.
            val permissionList: MutableList<String?> = ArrayList<String?>()
            permissionList.add(Manifest.permission.READ_PHONE_STATE)
            permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE)
            return permissionList
        }


    /**
     * 欢迎页权限状态
     *
     * @param context 上下文
     * @return true 有权限,false 无权限
     */
    fun isHasSplashPermissionX(context: Context?): Boolean {
        // Checks the same pair as splashPermission, via PermissionX.
        return PermissionX.isGranted(context, Manifest.permission.READ_PHONE_STATE) && PermissionX.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE) //有权限
    }

    /**
     * 存储权限
     *
     * @return 存储的权限
     */
    val savePermission: List<String?>
        get() {
            // Same pair that isHasExternalStoragePermissionX checks.
            val permissionList: MutableList<String?> = ArrayList<String?>()
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return permissionList
        }

    /**
     * 录视频权限
     *
     * @return 录视频的权限
     */
    val recorderEditorVideoPermission: List<String?>
        get() {
            // Order is camera, audio, then the two storage permissions.
            val permissionList: MutableList<String?> = ArrayList<String?>()
            permissionList.add(Manifest.permission.CAMERA)
            permissionList.add(Manifest.permission.RECORD_AUDIO)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return permissionList
        }


    /**
     * Same contents as splashPermission.
     */
    val netWorkPermission: List<String?>
        get() {
            val permissionList: MutableList<String?> = ArrayList<String?>()
            permissionList.add(Manifest.permission.READ_PHONE_STATE)
            permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE)
            return permissionList
        }

    /**
     * 获取定位的权限
     *
     * @return 定位的权限
     */
    val locationPermission: List<String>
        get() {
            // Unlike the other list properties, the elements are non-null, so this list matches
            // the List<String> parameter of the PermissionX request methods.
            val permissionList: MutableList<String> = ArrayList<String>()
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)

            return permissionList
        }



    /**
     * 定位权限状态
     * @param context 上下文
     * @return true 有权限,false 无权限
     */
    fun isHasLocationPermission(context: Context?): Boolean {
        return if (XXPermissions.isHasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) { //有权限
            true
        } else {
            false
        }
    }

    /**
     * 电话权限状态
     *
     * @param activity activity
     * @return true 有权限,false 无权限
     */
    private fun isHasPhoneStatePermission(activity: Activity?): Boolean {
        // Checks the single phone-state permission only.
        return XXPermissions.isHasPermission(activity, Manifest.permission.READ_PHONE_STATE)
    }



    /**
     * 申请照相，存储权限
     *
     * @param activity           FragmentActivity
     * @param callBack 回调
     */
    fun requestCameraExternalStoragePermission(activity: FragmentActivity?, callBack: (Boolean) -> Unit) {
        // Uses the list from getCameraExternalStoragePermission, so the check and the later
        // request cover the same three permissions.
        val permissionList = getCameraExternalStoragePermission()

        // The activity must be non-null because !! throws on null; hasPermissionX decides whether
        // the whole list is held.
        val hasPermission = activity!!.hasPermissionX(permissionList)
        LogHelper.i("data===", "===是否有权限===$hasPermission")
        // All held: callBack(true) runs immediately and no dialog is shown.
        if (hasPermission) { //有权限
            LogHelper.i("data===", "===有权限===")
            callBack.invoke(true)
        } else {
            //提示说明拒绝的话该功能将无法使用
            LogHelper.i("data===", "===没权限===")
            // Something missing: shows a prompt with the app name from app_name and refuse/agree
            // buttons, and CameraStorageDialogCallback receives the activity and the original
            // callBack to handle the choice.
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(activity,"权限申请","该功能需要使用到相机、存储权限，为保证您正常使用，请您允许${activity.getString(R.string.app_name)}申请使用相机、存储权限。",
                "不同意","同意", callBack = CameraStorageDialogCallback(activity, callBack)
            )
        }
    }


    /**
     * 获取照相，存储权限
     *
     * @return 照相，存储权限
     */
    fun getCameraExternalStoragePermission(): List<String>  {
        // Order is camera, read storage, write storage.
        val permissionList: MutableList<String> = ArrayList()
        permissionList.add(Manifest.permission.CAMERA)
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return permissionList
    }
}
