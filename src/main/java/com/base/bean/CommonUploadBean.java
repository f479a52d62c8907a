/*
 * A serializable upload response: errcode and errmsg carry the status, and data holds img_url.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 上传文件(api/common/upload)的整个返回
 */
public class CommonUploadBean implements Serializable {
    public int errcode;
    public String errmsg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String img_url;
    }
}
