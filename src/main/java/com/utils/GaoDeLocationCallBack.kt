/*
 * Location result callback; longitude comes before latitude.
 */
package com.utils

/**
 * describe：定位结果回调；没有权限或定位失败时坐标为 0.0
 */
interface GaoDeLocationCallBack {
    fun back(mAllGranted: Boolean, longitude: Double, latitude: Double)
}
