/*
 * Stand-in for QRCodeView of BGA QRCode (cn.bingoogolapple.qrcode.core), which no registry serves:
 * a camera preview (android.hardware.Camera on a SurfaceView) with a ScanBoxView over it. While
 * spotting, preview frames are decoded (by the subclass) until one holds a code, which goes to
 * the delegate once; the frames' brightness is reported when it turns dark or light. A camera that
 * cannot be opened is reported as an open error.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int DARK_LUMINANCE = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final SurfaceView surfaceView;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean spotting;
    private volatile boolean decoding;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Built without attrs, so scan-box attributes set on this view in a layout have no effect
        // here, unlike the library, where the scan box reads them.
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(INVISIBLE);
        addView(scanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The text of a code in a camera frame (luminance first), or null. */
    protected abstract String processData(byte[] data, int width, int height);

    /** The text of a code in a picture, or null. */
    protected abstract String processBitmap(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        startPreview();
    }

    public void stopCamera() {
        spotting = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Starts decoding camera frames; may be called from any thread. */
    public void startSpot() {
        mainHandler.post(() -> {
            spotting = true;
            requestFrame();
        });
    }

    public void startSpotAndShowRect() {
        mainHandler.post(() -> scanBoxView.setVisibility(VISIBLE));
        startSpot();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
        decoder.shutdownNow();
    }

    /** Decodes the code in the picture file at this path; the delegate gets its text, or null. */
    public void decodeQRCode(final String picturePath) {
        decoder.execute(() -> {
            String text = null;
            try {
                byte[] bytes = Files.readAllBytes(new File(picturePath).toPath());
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                text = bitmap == null ? null : processBitmap(bitmap);
            } catch (IOException | RuntimeException e) {
                text = null;
            }
            final String result = text;
            mainHandler.post(() -> {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            });
        });
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            // No display orientation or focus mode is set here, so the preview keeps the camera's
            // defaults; the library's preview turns the picture to the screen and keeps the camera
            // focusing.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void requestFrame() {
        if (camera != null && spotting && surfaceReady && !decoding) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        decoder.execute(() -> {
            final boolean isDark = averageLuminance(data, width, height) < DARK_LUMINANCE;
            final String result = processData(data, width, height);
            mainHandler.post(() -> {
                decoding = false;
                if (delegate != null && (dark == null || dark != isDark)) {
                    dark = isDark;
                    delegate.onCameraAmbientBrightnessChanged(isDark);
                }
                if (result != null && spotting) {
                    spotting = false;
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(result);
                    }
                } else {
                    requestFrame();
                }
            });
        });
    }

    private static int averageLuminance(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        int pixels = Math.min(width * height, data.length);
        for (int i = 0; i < pixels; i += 10) {
            sum += data[i] & 0xFF;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public interface Delegate {
        /** The text of the code found, or null when a picture held none. */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
