/*
 * Every method defaults to doing nothing, so an implementation overrides only what it needs.
 * HttpHelper calls onResult first and then exactly one of onSuccess or onFailure.
 */
package com.http;

import com.android.volley.VolleyError;

/**
 * Listener of HttpHelper.post. The code implements it in two forms: {@code onResult} receives the
 * whole {@link HttpResult} of every call (a network failure included); {@code onSuccess} receives
 * the parsed data of an errcode 200 answer and {@code onFailure} every other outcome. Each
 * implementation overrides the form it uses.
 */
public interface INetListenner<T> {
    default void onResult(T model) {
    }

    default void onSuccess(T data) {
    }

    default void onFailure(VolleyError error) {
    }
}
