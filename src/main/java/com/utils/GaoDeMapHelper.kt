/*
 * Gets one device position from the AMap location SDK and passes it to a callback as (isAgree,
 * longitude, latitude). If the gdAppKey string is empty, the SDK is skipped. Otherwise
 * uploadLocation records privacy consent, replaces any earlier client with a new high-accuracy one
 * and starts it. The listener acts on the first fix only and then destroys the client. The
 * singleton holds one client at a time, so a new call cancels an earlier unfinished request.
 */
package com.utils

import android.content.Context
import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.cyvenia.oem.R

class GaoDeMapHelper private constructor() {
    companion object {
        private var instance: GaoDeMapHelper? = null

        //取得单例对象
        fun getInstance(): GaoDeMapHelper {
            if (instance == null) {
                instance = GaoDeMapHelper()
            }
            return instance as GaoDeMapHelper
        }
    }

    private var getLocationTime = 0
    private var mLocationClient: AMapLocationClient? = null
    /**
     * 获取当前地址
     */
    fun uploadLocation(context: Context?, callBack: (isAgree: Boolean, longitude: Double, latitude: Double) -> Unit) {
        LogHelper.i("GaoDeMapHelper===", "===gdAppKey===" + context?.getString(R.string.gdAppKey))
        if (!TextUtils.isEmpty(context?.getString(R.string.gdAppKey))) {
            // Reset before the new client starts, so its first fix passes the getLocationTime == 0
            // check and the callback runs at most once per request.
            getLocationTime = 0
            // 判断定位服务有没有打开
            if (!PermissionsHelper.isLocServiceEnable(context!!)) {
                ToastHelper.shortToast(context, "未能获取到您当前定位,请手动打开位置信息")
            }
            // 更新隐私权限 第一步
            MapsInitializer.updatePrivacyShow(context, true, true)
            // 更新隐私权限 第二步
            MapsInitializer.updatePrivacyAgree(context, true)


            //初始化定位
            destroyMap()
            // destroyMap above has stopped the previous client, so the listener from an earlier
            // call no longer fires once this client replaces it.
            mLocationClient = AMapLocationClient(context)
            //初始化定位参数
            val mLocationOption = AMapLocationClientOption()
            //设置定位监听，只处理第一次回调
            mLocationClient?.setLocationListener(object : AMapLocationListener{
                override fun onLocationChanged(location: AMapLocation?) {
                    LogHelper.i("GaoDeMapHelper===","===getLocationTime===" + getLocationTime)
                    // With a 1000 ms interval, fixes keep arriving; this guard lets only the first
                    // one through until destroyMap stops the client.
                    if(getLocationTime==0){
                        getLocationTime++
                        if(location!=null){
                            LogHelper.i("GaoDeMapHelper===","===errorCode===" + location.errorCode)
                            if(location.errorCode==0){
                                callBack.invoke(true, location.longitude, location.latitude)
                            }else{
                                LogHelper.i("GaoDeMapHelper===","===errorInfo===" + location.errorInfo)
                                // A failed fix still reports isAgree as true, so the 0.0, 0.0 pair
                                // is the only sign of failure the callback receives.
                                callBack.invoke(true, 0.0, 0.0)
                            }
                        }
                        else{
                            callBack.invoke(true, 0.0, 0.0)
                        }
                        destroyMap()
                    }
                }
            })
            //设置定位模式为高精度模式
            mLocationOption.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位间隔
            mLocationOption.setInterval(1000)
            //给定位客户端对象设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
            // 开始定位
            mLocationClient?.startLocation()
        }
        else{
            // With no map key, the callback runs at once with true and zero coordinates, and no
            // location request starts.
            callBack.invoke(true, 0.0, 0.0)
        }
    }

    private fun destroyMap() {
        try {
            if (mLocationClient != null) {
                if (mLocationClient != null) {
                    mLocationClient!!.onDestroy() //销毁定位客户端
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
