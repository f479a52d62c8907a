/*
 * Prompts the user to update the app, downloads the new APK over HTTP on a background thread
 * behind a progress dialog, and then asks the system installer to open it. The constructor fixes
 * the target file path from the download URL. updatePrompt checks connectivity and shows the
 * notice dialog. Its confirm button opens the progress dialog, which starts the download thread at
 * once. The thread writes the file and reports through mHandler, which moves the bar and, after
 * the stream ends, dismisses the dialog and runs installApk. interceptFlag, set by the progress
 * dialog's cancel button, is the only shared signal that stops the thread early.
 */
package com.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.cyvenia.oem.R;
import com.view.CustomDialog1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新工具类
 */

public class UpdateManager {

    // 保存下载文件名称
    private static String saveFileName = "";

    private ProgressBar mProgress;
    private final static int DOWN_UPDATE = 1;
    private final static int DOWN_OVER = 2;
    Dialog dialog;
    private final Activity mActivity;
    private String msg;
    private String urlpathl;

    public UpdateManager(Activity activity, String msg, String urlpathl) {
        this.mActivity = activity;
        this.msg = msg;
        this.urlpathl = urlpathl;
        String pathRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The file name is the URL's last path segment with every dot turned into an underscore,
        // plus .apk. For example, a URL ending in /v2.1.apk gives v2_1_apk.apk in the download
        // folder of external storage. With no slash, lastIndexOf returns -1, so the whole URL is
        // used. The field is static, so a newer instance changes the path that older ones use.
        saveFileName = pathRoot + "/download/" + urlpathl.substring(urlpathl.lastIndexOf("/") + 1, this.urlpathl.length()).replace(".", "_") + ".apk";
    }

    /**
     * notForce decides whether the notice dialog can be cancelled and whether declining it closes
     * the activity. With no network, only a toast appears.
     */
    public void updatePrompt(Context context, boolean notForce) {
        if (NetworkInfoUtil.isAvailable()) {
            showNoticeDialog(context, notForce);
        } else {
            ToastHelper.INSTANCE.shortToast(context, "请先检查网络在重试");
        }
    }

    /**
     * 显示软件更新对话框
     */
    private CustomDialog1 showNoticeDialog;

    private void showNoticeDialog(Context context, boolean notForce) {
        // A notice dialog still on screen from an earlier prompt is dismissed before the field is
        // replaced, so only one shows at a time.
        if (showNoticeDialog != null && showNoticeDialog.isShowing()) {
            showNoticeDialog.dismiss();
        }
        showNoticeDialog = new CustomDialog1(context, R.layout.dialog_show_notice);
        showNoticeDialog.setGravity(Gravity.CENTER);
        showNoticeDialog.setCancelable(notForce);
        showNoticeDialog.show();
        showNoticeDialog.setText(R.id.contentText, msg);
        // Declining a forced update finishes the host activity.
        showNoticeDialog.setOnItemClickListener(R.id.cancelBtn, view -> {
            showNoticeDialog.dismiss();
            if (!notForce) {
                mActivity.finish();
            }
        });
        showNoticeDialog.setOnItemClickListener(R.id.confirmBtn, view -> {
            showNoticeDialog.dismiss();
            // 显示下载对话框
            showDownloadDialog(interceptFlag);
        });
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog(boolean notForce) {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("软件版本更新");
        // 给下载对话框设置布局
        View v = LayoutInflater.from(mActivity).inflate(R.layout.progress, null);
        mProgress = v.findViewById(R.id.progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消", (dialog, which) -> {
            // 设置取消状态
            dialog.dismiss();
            // Signals the download thread through a plain field, and the cancel button also
            // finishes the activity. The thread checks the flag only after writing each buffer, so
            // one more chunk may be written. The partial file stays on disk, and DOWN_OVER is
            // never posted.
            interceptFlag = true;
            mActivity.finish();
        });
        dialog = builder.create();
        dialog.setCancelable(notForce);
        dialog.show();
        // The download starts as soon as the progress dialog is shown.
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // Each call starts a new thread running the same Runnable, which always writes to
        // saveFileName.
        new Thread(mDownApkRunnable).start();
    }

    /**
     * A percentage written by the download thread and read on the handler's thread when
     * DOWN_UPDATE arrives.
     */
    private int progress;// 当前进度

    private boolean interceptFlag = false;// 用户取消下载

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs UpdateManager, and that thread must have one. This is how the download thread
     * gets its UI updates onto that thread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                // Posted one second after end of stream. Dismiss is wrapped in its own try, so
                // installation proceeds even if dismiss throws.
                case DOWN_OVER:
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    installApk();
                    break;

            }
        }

    };
    /**
     * 下载安装包
     */
    private final Runnable mDownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(urlpathl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Byte length from the response header, used only for the percentage. It is -1
                // when the server sends no length.
                long length = conn.getContentLength();
                InputStream isIs = conn.getInputStream();
                File fileUrl = new File(saveFileName);
                // Creates the download folder when it is missing so the output stream can open the
                // file.
                if (!fileUrl.getParentFile().exists()) {
                    fileUrl.getParentFile().mkdirs();
                }
                File ApkFile = new File(saveFileName);

                // Opening the stream truncates any earlier file at the same path, so each run
                // starts from zero bytes.
                FileOutputStream outFileStream = new FileOutputStream(ApkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int numRead = isIs.read(buffer);
                    count += numRead;
                    // 更新进度条
                    progress = (int) (((float) count / length) * 100);
                    LogHelper.INSTANCE.i("UpdateManager===", "===numRead===" + numRead + "===count===" + count + "===length===" + length + "===progress===" + progress);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // End of stream is the only normal exit. DOWN_OVER is posted with a one-second
                    // delay, so the final DOWN_UPDATE is handled before it.
                    if (numRead == -1) {
                        // 下载完了
                        mHandler.sendEmptyMessageDelayed(DOWN_OVER, 1000);
                        break;
                    }
                    outFileStream.write(buffer, 0, numRead);

                    if (interceptFlag) {
                        // 点击取消就停止下载.
                        break;
                    }
                }
                // Runs after both a normal end and a cancel break.
                outFileStream.flush();
                outFileStream.close();
                isIs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 安装APK内容
     *
     */
    private void installApk() {
        // Installation waits for the install-packages permission through PermissionsHelper. If it
        // is refused, the user is sent to the permission settings and nothing is installed.
        PermissionsHelper.INSTANCE.getPermissions(mActivity, isAccess -> {
            if (isAccess) {
                try {
                    // saveFileName starts as an empty static string, so this guards against a path
                    // that no constructor has set.
                    if (mActivity == null
                            || TextUtils.isEmpty(saveFileName)) {
                        LogHelper.INSTANCE.i("UpdateManager===", "mContext或saveFileName为空...");
                        return;
                    }
                    File file = new File(saveFileName);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    //判断是否是AndroidN以及更高的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Log.i("data===", "7.0以上，正在安装apk...");
                        Uri contentUri = FileProvider.getUriForFile(
                                mActivity,
                                GlobalData.getInstance().appInfoUtil.getPackageName() + ".FileProvider",
                                file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        Log.i("data===", "7.0以下，正在安装apk...");
                        // Older releases accept a direct file Uri, which needs only the file
                        // itself to be readable by the installer.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.INSTANCE.shortToast(mActivity, "请打开权限后再使用");
                PermissionsHelper.INSTANCE.gotoPermissionSettings(mActivity);
            }
        }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }

}
