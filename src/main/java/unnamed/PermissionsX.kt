/*
 * Wraps the PermissionX library for Android runtime permissions. hasPermissionX checks whether
 * every permission in a list is granted. requestPermissionsXWithDialog requests them, shows a
 * reason dialog for denied ones and reports the outcome to a callback. The two builders return the
 * lists these calls expect.
 */
package unnamed

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.qq.e.R
import java.util.ArrayList

/**
 * Stops at the first denied permission, and an empty list returns true.
 */
fun Context?.hasPermissionX(list: List<String>): Boolean {
    var ret = true
    for (permission in list) {
        ret = PermissionX.isGranted(this, permission)
        if (!ret) break
    }
    return ret
}

fun FragmentActivity?.requestPermissionsXWithDialog(
    permissions: List<String>,
    callBack: (granted: Boolean, grantedSet: List<String>, deniedSet: List<String>) -> Unit
) {
    PermissionX.init(this)
        .permissions(permissions)
        .onExplainRequestReason { scope, deniedList ->
            scope.showRequestReasonDialog(deniedList, "${this?.getString(R.string.app_name)}需要您同意以下权限才能正常使用", "确定", "取消")
        }
        .request { allGranted, grantedList, deniedList ->
            callBack(allGranted, grantedList, deniedList)
        }
}

/**
 * Each call builds a new mutable list, so callers may change it freely.
 */
fun getCameraStoragePermission(): MutableList<String> {
    val list = ArrayList<String>()
    list.add(Manifest.permission.CAMERA)
    list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    return list
}

fun getCameraPermission(): MutableList<String> {
    val list = ArrayList<String>()
    list.add(Manifest.permission.CAMERA)
    return list
}
