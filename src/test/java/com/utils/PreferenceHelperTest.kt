package com.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun unsetKeysGiveTheCallersDefaultAndStoredOnesTheValue() {
        val preferences = PreferenceHelper.getInstance(app)
        assertEquals("http://default/", preferences.getString("homeUrl", "http://default/"))
        assertNull(preferences.getString("homeUrl", null))
        assertEquals("", preferences.getString("token"))
        assertEquals(1, preferences.getInt("classShowMode", 1))

        preferences.put("homeUrl", "http://stub.test/")
        preferences.put("classShowMode", 2)
        preferences.put("userAgreement", true)
        preferences.token = "t1"

        val again = PreferenceHelper.getInstance(null)
        assertEquals("http://stub.test/", again.getString("homeUrl", "http://default/"))
        assertEquals(2, again.getInt("classShowMode", 1))
        assertEquals(true, again.getBoolean("userAgreement", false))
        assertEquals("t1", again.token)
    }
}
