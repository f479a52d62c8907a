/*
 * Holds one answer as HttpHelper fills it. errcode comes from the JSON, or is -1 when no usable
 * answer came. errmsg defaults to "", data is null when absent or unparsable, and text defaults to
 * "". Listeners read these fields through the getters after casting the IBaseModel they receive.
 */
package com.http;

/**
 * The server's envelope {"errcode":200,"errmsg":"","data":...}: {@code data} parsed into the bean
 * class the call named, {@code text} the raw JSON of {@code data}.
 */
public class HttpResult<T> implements IBaseModel {
    /** errcode 200 is success; 30100 asks the user to log in. */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_LOGIN = 30100;
    /** errcode handed back when no answer came (network failure or an answer that is not JSON). */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * Starts at 0, which none of the named codes use; HttpHelper sets it before any result is
     * handed out.
     */
    private int errcode;
    private String errmsg = "";
    private T data;
    private String text = "";

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** True when the server answered that the user is not logged in. */
    public boolean isLogin() {
        return errcode == CODE_NOT_LOGIN;
    }
}
