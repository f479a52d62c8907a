/*
 * Launches the library picker from a fragment activity, allowing only one picture, so the picked
 * path comes back to that same activity.
 */
package com.bga

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity

/**
 * describe：选择一张图片；结果以 Activity.RESULT_FIRST_USER 请求码回到调用的 Activity，
 * 用 BGAPhotoPickerActivity.getSelectedPhotos(data) 读取路径
 */
object BGAPhotoPickerHelper {

    fun photoPicker(activity: FragmentActivity?) {
        val intent = BGAPhotoPickerActivity.IntentBuilder(activity).maxChooseCount(1).build()
        // With a null activity the safe call skips the launch and nothing starts.
        activity?.startActivityForResult(intent, Activity.RESULT_FIRST_USER)
    }
}
