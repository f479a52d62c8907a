/*
 * Wraps an uploaded image's URL as the item type the image picker shows. The URL is fixed at
 * construction.
 */
package com.beltara.bean;

import com.imagepicker.ImageShowPickerBean;

/**
 * 图片选择控件中的一张已上传图片
 */
public class ImagePickerBean extends ImageShowPickerBean {
    private final String url;

    public ImagePickerBean(String url) {
        this.url = url;
    }

    @Override
    public String getImageShowPickerUrl() {
        return url;
    }
}
