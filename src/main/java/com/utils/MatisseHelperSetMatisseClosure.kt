/*
 * Callback for a permission result that opens the Matisse picker for images and videos when
 * granted is true. The picker allows camera capture and saves shots through a FileProvider
 * authority built from the app's package name. It limits the selection to maxSelectable and
 * returns its result to activity with request code 1.
 */
package com.utils

import android.content.pm.ActivityInfo
import androidx.fragment.app.FragmentActivity
import com.cyvenia.oem.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

// 选择多张图片、视频
class MatisseHelperSetMatisseClosure(private val activity: FragmentActivity?, private val maxSelectable: Int) :
    (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // A denied permission is ignored without any message or further callback.
        if (granted) { // 申请权限成功，打开图片选择
            Matisse.from(activity)
                .choose(MimeType.ofAll(), false)
                .countable(true) // 显示选中的图片数量
                .capture(true)
                .captureStrategy(
                    CaptureStrategy(
                        true, GlobalData.getInstance().appInfoUtil.packageName + ".FileProvider"
                    )
                )
                .maxSelectable(maxSelectable) // 图片选择的最大数量
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(activity?.resources!!.getDimensionPixelSize(R.dimen.grid_expected_size)) // 列表中缩略图的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 图片显示方向
                .thumbnailScale(0.85f) // 缩放比例
                .imageEngine(MyGlideEngine()) // 使用的图片加载引擎
                .forResult(1) // 设置作为标记的请求码
        }
    }
}
