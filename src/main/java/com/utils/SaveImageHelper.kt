/*
 * Saves a remote image: Glide downloads it, MediaStore adds it to the gallery, and a toast reports
 * the outcome.
 */
package com.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.bumptech.glide.Glide

/**
 * describe：把网络图片保存到相册
 */
object SaveImageHelper {

    /** Downloads the image and adds it to the gallery; toasts msg when saved. */
    fun save(context: Context?, file: String?, msg: String?) {
        if (context == null) return
        val appContext = context.applicationContext
        // Glide's blocking get() must not run on the main thread, hence the new thread.
        Thread {
            val saved = try {
                val image = Glide.with(appContext).asFile().load(file).submit().get()
                // insertImage gives null on failure, which counts as not saved.
                MediaStore.Images.Media.insertImage(appContext.contentResolver, image.absolutePath, image.name, null) != null
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // Toasts need the main thread. A null or empty msg shows nothing on success.
            Handler(Looper.getMainLooper()).post {
                ToastHelper.shortToast(context, if (saved) msg else "保存失败")
            }
        }.start()
    }
}
