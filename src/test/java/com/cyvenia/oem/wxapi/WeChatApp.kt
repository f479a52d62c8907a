/*
 * Runs the WeChat SDK round trip in tests without WeChat. install must run first in each test: it
 * registers the package and the provider and empties queries. After that, nextRequest pops the
 * app's outgoing intents aimed at WeChat, queries fills as the SDK calls the provider, and answer
 * builds the reply intent for an entry activity. queries is shared state in an object, so it lives
 * across tests until install clears it.
 */
package com.cyvenia.oem.wxapi

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.Shadows.shadowOf

/**
 * Plays WeChat's part in tests: it is installed as com.tencent.mm with the signature the SDK checks,
 * takes the requests the app sends it (activity intents and content provider queries), and answers with the intent WeChat sends back, built by the
 * SDK's own channel.
 */
object WeChatApp {
    const val PACKAGE = "com.tencent.mm"

    fun install() {
        // The constant is not public, so it is read by reflection with access forced on.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        val info = PackageInfo().apply {
            packageName = PACKAGE
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = PACKAGE
                metaData = Bundle().apply {
                    // Metadata naming the pay entry class under the SDK's key, so pay requests
                    // have a target class in this package.
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "$PACKAGE.plugin.wallet_index.ui.OrderHandlerUI")
                }
            }
        }
        // Registers the package with Robolectric's package manager, so the SDK finds WeChat
        // installed.
        shadowOf(app().packageManager).installPackage(info)
        // Registers Provider under the authority that the SDK's provider calls use.
        Robolectric.setupContentProvider(Provider::class.java, "com.tencent.mm.sdk.comm.provider")
        // Cleared on every install, so each test sees only its own queries.
        queries.clear()
    }

    /** The arguments of the requests the SDK hands to WeChat's content provider, by path. */
    val queries = mutableListOf<Pair<String?, List<String>>>()

    class Provider : ContentProvider() {
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor? {
            // Records the path's last segment and the selection args. The returned null cursor
            // gives the SDK no data back.
            queries += uri.lastPathSegment to args.orEmpty().toList()
            return null
        }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The next request the app handed to WeChat, as WeChat's activity would receive it. */
    fun nextRequest(): Intent? {
        // Pops started intents until one targets WeChat's package. Any other started intent is
        // discarded, and null comes back once the queue is empty.
        while (true) {
            val intent = shadowOf(app()).nextStartedActivity ?: return null
            if (intent.component?.packageName == PACKAGE) return intent
        }
    }

    /** The intent WeChat sends back to [entry] with [resp]. */
    fun answer(entry: Class<out Activity>, resp: BaseResp): Intent {
        val bundle = Bundle()
        // The response writes its own fields into the bundle, so the entry activity reads it as a
        // real reply.
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // A context that reports WeChat's package, so the message appears to come from WeChat.
        val weChat = object : ContextWrapper(app()) {
            override fun getPackageName() = PACKAGE
        }
        // The SDK's channel starts the entry activity from this context, and Robolectric records
        // that start on the application.
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app().packageName
            targetClassName = entry.name
            this.bundle = bundle
        })
        // Pops the intent just recorded, which is the one the SDK built.
        return shadowOf(app()).nextStartedActivity
    }

    /**
     * Always the current test's application, because Robolectric creates a new one for each test.
     */
    private fun app() = RuntimeEnvironment.getApplication()
}
