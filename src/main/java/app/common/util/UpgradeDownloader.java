/*
 * Walks the user through a forced update. The update dialog's only button starts the download,
 * which shows a LoadingDialog, runs download on ThreadPool and posts the file to onDownloaded on
 * the UI thread. onDownloaded then either shows the same update dialog again or hands the file to
 * the package installer. upgradeDialog and progressDialog are shared across these steps, so
 * showUpgradeDialog must run before startDownload.
 */
package app.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.DeviceUtil;
import app.util.ThreadPool;
import app.util.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update prompt: on confirm it downloads url into dir/fileName, then offers the file to the
 * installer. A failed download brings the prompt back.
 */
public class UpgradeDownloader {
    public final Activity activity;
    public final File dir;
    public final String url;
    public final String fileName;
    /**
     * Kept so a failed download can show the same prompt again.
     */
    public AlertDialog upgradeDialog;
    /**
     * Created in startDownload and closed in onDownloaded.
     */
    public LoadingDialog progressDialog;

    public UpgradeDownloader(Activity activity, File dir, String url, String fileName) {
        this.activity = activity;
        this.dir = dir;
        this.url = url;
        this.fileName = fileName;
    }

    public void showUpgradeDialog(String version, String content, int icon) {
        // The dialog has no negative button and cannot be cancelled, so the user's only way out is
        // to update.
        upgradeDialog = new AlertDialog.Builder(activity).setIcon(icon).setTitle("发现新版本 " + version)
                .setMessage(content).setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload();
                    }
                }).show();
    }

    public void startDownload() {
        progressDialog = LoadingDialog.create(activity);
        progressDialog.setMessage("正在下载新版本……");
        progressDialog.setCancelable(false);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because Android forbids network calls on the main
                // thread.
                final File file = download();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDownloaded(file);
                    }
                });
            }
        });
    }

    /**
     * Returns the downloaded file, or null when the download failed.
     */
    public File download() {
        // The fixed name means a file left by an earlier download is overwritten.
        File file = new File(dir, fileName);
        try {
            // The result of mkdirs is not checked; if the folder is missing, FileOutputStream
            // throws and the catch returns null.
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect step is limited, to 5 seconds.
            conn.setConnectTimeout(5000);
            // Any status other than 200, for example 404, returns before the output file is
            // opened, so no file is written.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            // Removes a partly written file so that a failure leaves no truncated package behind.
            file.delete();
            return null;
        }
    }

    public void onDownloaded(File file) {
        // The spinner is closed first on both the failure path and the success path.
        progressDialog.cancel();
        if (file == null) {
            DeviceUtil.showToast("下载失败，请重试", activity);
            // Showing the stored dialog again lets the user tap update to retry.
            upgradeDialog.show();
            return;
        }
        DeviceUtil.showToast("下载完成", activity);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // If no app accepts the intent, or starting it throws, the toast gives the file's full
            // path.
            DeviceUtil.showToast("请手动安装：" + file.getAbsolutePath(), activity);
        }
    }
}
