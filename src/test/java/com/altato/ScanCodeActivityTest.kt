/*
 * Robolectric tests of ScanCodeActivity against a scripted Backend. The camera permission is
 * granted before every test, the screen is opened with string extras, and a code reaches it either
 * as a synthetic camera preview frame or as a picked photo. The tests check what is posted to
 * api/app/scanqr, the dialog or toast shown for the server's answer, the result handed back when
 * backType is 1, and the permission prompt when the camera is denied.
 */
package com.altato

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.Uri
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.altato.activity.ScanCodeActivity
import com.cyvenia.oem.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor
import java.io.File

/** Scanning a code with the camera (or from a photo) and what the app does with it. */
@RunWith(RobolectricTestRunner::class)
class ScanCodeActivityTest {
    @get:Rule
    val backend = Backend()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Granted before every test so the scanner can start; the denial test revokes it itself.
     */
    @Before
    fun cameraAllowed() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    /** The scan screen as a button of type sys_scan_qr_callback opens it (CommonClickHelper). */
    private fun open(vararg extras: Pair<String, String>): ScanCodeActivity {
        val intent = Intent(app, ScanCodeActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Idling the main looper runs the work posted during setup, so views and dialogs are in
        // place before a test acts.
        return Robolectric.buildActivity(ScanCodeActivity::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /** The camera sees a QR code holding [text]: one preview frame (luminance first) reaches the view. */
    private fun ScanCodeActivity.cameraSees(text: String) {
        val camera = Camera.open()
        // The frame is sized from the camera's own preview size, so the view reads it as a real
        // preview.
        val size = camera.parameters.previewSize
        // The code is square with a side equal to the preview height, so it fits inside the frame
        // from the top-left corner.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height)
        // The layout is one luminance byte per pixel followed by half as many colour bytes, 3/2 in
        // all; for example, a 640x480 preview gives 460800 bytes, the first 307200 of them
        // luminance. The value -1 is byte 0xFF, full brightness.
        val frame = ByteArray(size.width * size.height * 3 / 2) { -1 }
        // Each dark module writes luminance 0 at index y * width + x; the colour bytes are never
        // touched.
        for (y in 0 until code.height) for (x in 0 until code.width) if (code[x, y]) frame[y * size.width + x] = 0
        findViewById<ZXingView>(R.id.mZXingView).onPreviewFrame(frame, camera)
    }

    /**
     * Null when no dialog has been shown, so assertNull can check that nothing appeared.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun aScannedCodeGoesToTheServerWhoseAnswerIsShownAndConfirmedToClose() {
        backend.answer("api/app/scanqr", """{"errcode":200,"errmsg":"签到成功","data":null}""")
        val scan = open("opType" to "sign")
        assertEquals("扫一扫", scan.findViewById<TextView>(R.id.centerText).text.toString())
        scan.cameraSees("https://example.com/shop/12")
        waitFor { dialogText(R.id.contentText) == "签到成功" }
        // Only optype and qrcode are compared, so other fields the app adds to the request don't
        // matter here.
        assertEquals(mapOf("optype" to "sign", "qrcode" to "https://example.com/shop/12"),
            backend.sent("api/app/scanqr").filterKeys { it == "optype" || it == "qrcode" })

        // Confirming the answer dialog closes the scan screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        assertTrue(scan.isFinishing)
    }

    @Test
    fun code30100IsSilentOtherErrorsAreShownAndAnotherBackTypeHandsTheCodeBack() {
        backend.answer("api/app/scanqr", """{"errcode":30100,"errmsg":"不提示","data":null}""")
        val silent = open("opType" to "sign")
        silent.cameraSees("A-1")
        // Wait for the request to land, then idle the looper so any dialog would already be
        // showing before asserting that none is.
        waitFor { backend.paths().isNotEmpty() }
        ShadowLooper.idleMainLooper()
        assertNull(dialogText(R.id.contentText))

        backend.answer("api/app/scanqr", """{"errcode":400,"errmsg":"二维码已失效","data":null}""")
        open("opType" to "sign").cameraSees("A-2")
        waitFor { dialogText(R.id.contentText) == "二维码已失效" }

        // With backType 1 the scanned text is returned as the result and nothing is posted, so
        // only the two earlier scans reached the server.
        val back = open("backType" to "1")
        back.cameraSees("A-3")
        waitFor { back.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(back).resultCode)
        assertEquals("A-3", shadowOf(back).resultIntent.getStringExtra("result"))
        assertEquals(2, backend.paths().size)
    }

    @Test
    fun withoutTheCameraAgreeingToThePromptAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val scan = open("opType" to "sign")
        // Tapping the prompt's agree button is what triggers the CAMERA request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(scan).lastRequestedPermission?.requestedPermissions?.toList())
    }

    @Test
    fun aPickedPhotoWithoutACodeIsRefused() {
        val scan = open("opType" to "sign")
        scan.findViewById<View>(R.id.rightLayout).performClick()
        val toPicker = shadowOf(scan).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(BGAPhotoPickerActivity::class.java, toPicker.intent).setup().get()
        val photo = File(app.cacheDir, "white.png")
        // A plain white 40x40 PNG holds no code, so decoding it fails.
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker's own child screen is answered with the photo's file URI, then the picker's
        // result is delivered back to the scan screen under the intent that started the picker.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(scan).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { ShadowToast.getTextOfLatestToast() == "解析二维码失败" }
        assertFalse(scan.isFinishing)
        // A failed decode keeps the screen open and posts nothing.
        assertTrue(backend.paths().isEmpty())
    }
}
