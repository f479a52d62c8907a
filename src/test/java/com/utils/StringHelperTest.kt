/*
 * Checks that StringHelper's stored settings return their defaults until a value is stored, then
 * read back what was written. The reads use Robolectric's application context. Writing the token
 * and show type through PreferenceHelper and reading them through StringHelper shows both go
 * through the same store.
 */
package com.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StringHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun settingsFallBackToTheirDefaultsUntilStored() {
        assertEquals("http://localhost:8080/", StringHelper.getHomeUrl(app))
        assertEquals("", StringHelper.getToken(app))
        assertEquals("", StringHelper.getAccount(app))
        assertEquals(0, StringHelper.getRalveVioCommodityShowType(app))
        assertEquals(false, StringHelper.getUserAgreement(app))

        StringHelper.setHomeUrl(app, "http://stub.test/")
        PreferenceHelper.getInstance(app).token = "t1"
        // The show type is stored as the text "2" but read back as the number 2.
        PreferenceHelper.getInstance(app).put("ralveVioCommodityShowType", "2")
        StringHelper.setUserAgreement(app, true)

        assertEquals("http://stub.test/", StringHelper.getHomeUrl(app))
        // Once stored, the token is returned even when the context passed is null.
        assertEquals("t1", StringHelper.getToken(null))
        assertEquals(2, StringHelper.getRalveVioCommodityShowType(app))
        assertEquals(true, StringHelper.getUserAgreement(app))
    }
}
