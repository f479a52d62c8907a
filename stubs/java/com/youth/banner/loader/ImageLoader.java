/*
 * Stand-in for ImageLoader of Banner 1.4.x (com.youth.banner.loader): loads one image (an URL or
 * other path object the app gives setImages) into a page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
