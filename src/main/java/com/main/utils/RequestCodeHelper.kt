/*
 * Holds the request codes used when starting activities for a result and routes the returned
 * results. The codes must stay distinct from each other so that each result can be told apart.
 */
package com.main.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.travel.fragment.TravelRootFragment
import com.utils.LogHelper

object RequestCodeHelper {
    const val TravelLocationCode = 1000         //获取旅行定位
    const val choiceAddressCode = 1001          //选择地址
    const val myAccountListCode = 1002
    const val electricAccountListCode = 1003
    const val editMyAccountCode = 1004          //编辑账户
    const val editElectricAccountCode = 1005    //编辑账户

    fun onActivityResult(mFragment: Fragment?, requestCode: Int, resultCode: Int, data: Intent?){

        // Only the travel-location code is handled. It is forwarded only on RESULT_OK and only
        // when the fragment is a TravelRootFragment; every other code or result is only logged or
        // ignored.
        if (requestCode == TravelLocationCode){
            if (resultCode == Activity.RESULT_OK){
                LogHelper.i("RequestCodeHelper===","onActivityResult===requestCode===$requestCode")
                if (mFragment != null && mFragment is TravelRootFragment)
                    mFragment.myActivityResult(requestCode, resultCode, data)
            }else{
                LogHelper.i("RequestCodeHelper===","onActivityResult===resultCode != Activity.RESULT_OK===")
            }
        }


    }
}
