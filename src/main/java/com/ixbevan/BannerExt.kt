/*
 * Sets up a Banner with a Glide image loader and starts it. start() runs last, so the loader, the
 * images and the listener are all in place before it plays.
 */
package com.ixbevan

import com.utils.GlideImageLoader
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

/** Turns the images (urls) round; [listener] gets the position of a tapped one. */
fun Banner.initBanner(images: List<String>?, listener: OnBannerListener? = null) {
    setImageLoader(GlideImageLoader())
    setImages(images ?: emptyList<String>())
    if (listener != null) setOnBannerListener(listener)
    start()
}
