/*
 * One poster, given as an image value for loading.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 一张分享海报(api/user/poster)
 */
public class SharePosterBean implements Serializable {
    public String image;
}
