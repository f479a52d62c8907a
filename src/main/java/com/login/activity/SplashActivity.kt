/*
 * Startup runs in two stages. initData checks the stored agreement flag and only then calls
 * requestConfig, which starts push and fetches the config. The config observer is registered
 * before the request is sent. Whatever the answer, success or error code, it opens MainActivity
 * and closes the splash screen.
 */
package com.login.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.daldavel.bean.ConfigBean
import com.daldavel.utils.AgreementDialogHelper
import com.daldavel.viewmodel.AppViewModel
import com.login.utils.ConfigHelper
import com.main.activity.MainActivity
import com.melvirex.utils.JGPushHelper
import com.utils.StringHelper
import org.xutils.x

/**
 * The launcher: on the first start the agreement dialog (refusing it closes the app), then the
 * server's config, stored by ConfigHelper, then the main screen. Without an answer the main screen
 * opens on what the last start stored.
 */
class SplashActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        x.Ext.init(application) //xUtils: the refund photos upload through it
        // The flag is stored once the user accepts, so later starts skip the dialog and go
        // straight to the config.
        if (StringHelper.getUserAgreement(this)) {
            requestConfig()
        } else {
            AgreementDialogHelper.agreementDialog(this) {
                // Any answer other than 1 finishes the activity without storing the flag, so the
                // dialog comes back on the next start.
                if (it == 1) {
                    StringHelper.setUserAgreement(this, true)
                    requestConfig()
                } else {
                    finish()
                }
            }
        }
    }

    private fun requestConfig() {
        JGPushHelper.initJPush(application) //push: the login binds its registration id
        val appViewModel = ViewModelProvider(this).get(AppViewModel::class.java)
        appViewModel.requestConfigResult().observe(this, Observer {
            if (it.errcode == 200) {
                ConfigHelper.saveData(this, it.data as ConfigBean)
            }
            MainActivity.startActivity(this)
            finish()
        })
        appViewModel.requestConfig(this)
    }

    override fun onDestroy() {
        // This runs on every destroy, whether or not the dialog was shown.
        AgreementDialogHelper.destroy()
        super.onDestroy()
    }
}
