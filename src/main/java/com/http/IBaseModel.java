package com.http;

/**
 * What HttpHelper hands to an {@link INetListenner#onResult} listener: callers cast it to
 * {@link HttpResult}.
 */
public interface IBaseModel {
}
