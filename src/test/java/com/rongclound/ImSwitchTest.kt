/*
 * Runs the app's config request against a stubbed config, saves the answer through ConfigHelper
 * and reads back the IM switch that StringHelper holds. A config with im_open "1" turns the switch
 * on. A later one without the key turns it back to "0" instead of leaving it on.
 */
package com.rongclound

import com.daldavel.bean.ConfigBean
import com.daldavel.viewmodel.AppViewModel
import com.login.utils.ConfigHelper
import com.utils.StringHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Backend
import testing.await

/** The IM screens open only while the server's IM switch (config im_open) reads "1". */
@RunWith(RobolectricTestRunner::class)
class ImSwitchTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    private fun configWith(imOpen: String): String {
        // [imOpen] is appended right after the privilege member, so it must begin with a comma or
        // be empty.
        backend.ok("api/app/config", """{"privilege":{"buy_list":{}}$imOpen}""")
        val viewModel = AppViewModel(app)
        viewModel.requestConfig(app)
        // Waits for the request's result and saves its data, which must be a ConfigBean.
        ConfigHelper.saveData(app, viewModel.requestConfigResult().await().data as ConfigBean)
        return StringHelper.getImOpen(app)
    }

    @Test
    fun theServerTurnsImOnAndAConfigWithoutTheSwitchTurnsItOff() {
        assertEquals("1", configWith(""","im_open":"1""""))
        assertEquals("0", configWith(""))
    }
}
