/*
 * Checks the server for a newer app version, shows a VersionDialog when one exists, and, acting as
 * that dialog's listener, fetches and installs the new APK. Forced updates download through
 * DownloadAPI and report progress into the dialog. Optional updates go through the system
 * DownloadManager, and a registered CompleteReceiver matches the finished download by its id.
 * Every path first checks whether an APK that parses and has this app's signature is already
 * present, and installs only such a file. checkVersion must run first, because it sets con,
 * apkUrl, apkName and forceUpdate, which every later step reads.
 */
package obvivia.com.app.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.base.common.baseapp.AppManager;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.ToastUitl;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.CheckVersionResq;
import obvivia.com.app.utils.download.DownloadProgressListener;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VersionUpdates implements VersionDialog.VersionListener {
    /**
     * Context stored by checkVersion and used by every later step; the forced path in SureListener
     * casts it to Activity.
     */
    private Context con = null;
    /**
     * apkName is derived from the server version with dots removed, e.g. "2.1.0" gives
     * "210obvivia.apk".
     */
    private String newVer, currentVer, apkUrl, apkName;
    private boolean forceUpdate;
    private DownloadManager downloadManager;
    /**
     * Zero means no DownloadManager download is pending; SureListener enqueues only then, and
     * CompleteReceiver and haveDownLoad reset it.
     */
    private long downloadId = 0;
    private CompleteReceiver fCompleteReceiver;
    private VersionDialog mDialog;

    public void checkVersion(Context conn) {
        con = conn;

        // Creates the download directory up front so later downloads and file checks have a place
        // to write and look.
        File file = new File(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH);
        if(!file.exists()){
            file.mkdirs();
        }
        currentVer = Utils.getVersion(conn);
        Api.getDefault(1)
                .checkVersopn(new BaseRequest<>(new BaseReq()))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<CheckVersionResq>(null) {

                    @Override
                    protected void Next(CheckVersionResq mResq) {

                        newVer = mResq.getVersion();
                        // Only the server code 2 makes the update forced; any other value is
                        // optional.
                        forceUpdate = mResq.getForceUpdate() == 2 ? true : false;
                        apkUrl = mResq.getUpdateUrl();
                        apkName = newVer.replace(".", "") + "obvivia.apk";

                        // The dialog is shown only when Utils.checkVersion returns true for the
                        // server version against the installed one; otherwise nothing happens.
                        if (Utils.checkVersion(mResq.getVersion(), currentVer)) {

                            mDialog = new VersionDialog(con, VersionUpdates.this);
                            mDialog.show(newVer, mResq.getContent(), forceUpdate);

                        }
                    }

                    // Errors are ignored, so a failed check shows nothing to the user.
                    @Override
                    protected void Error(String message) {

                    }
                }.rxSubscriber);

    }


    /**
     * 显示下载进度条
     */
    protected void showProgressBar() {
        // Despite its name, this enqueues a system download rather than drawing a bar; progress
        // appears in the system notification.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationInExternalPublicDir(ApiConstants.APK_INSTALL_PATH, apkName);
        request.setTitle(Utils.getString(con,R.string.version_down_title));
        request.setDescription(Utils.getString(con,R.string.version_down_des));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/cn.trinea.download.file");
        // Needs downloadManager, which SureListener sets just before calling this; the id is kept
        // so CompleteReceiver can match its broadcast.
        downloadId = downloadManager.enqueue(request);

    }


    protected void haveDownLoad() {

        // Waits 2000 ms, then, on a new thread, drops the receiver and launches the installer.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        try {
                            // Any failure while unregistering, such as a receiver already removed,
                            // is swallowed so installation still proceeds.
                            if (fCompleteReceiver != null)
                                con.unregisterReceiver(fCompleteReceiver);
                        } catch (Exception e) {

                        }
                        fCompleteReceiver = null;
                        // Clearing the id lets a later SureListener start a new download.
                        downloadId = 0;
                        installNewApk();
                    }
                });
    }

    /**
     * 安装apk
     */

    protected void installNewApk() {

        File apkFile = new File(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH, apkName);
        // The installer is launched only for an APK that passes the signature check; otherwise
        // this returns silently.
        if (!hasSameSignature(apkFile.getPath())) {
            return;
        }
        // An ACTION_VIEW intent with the package-archive type and a file URI hands the APK to the
        // system installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        con.startActivity(intent);

    }

    /**
     * Returns true only when the archive parses, declares this app's package name and has
     * signatures equal to the installed ones; any exception gives false.
     */
    private boolean hasSameSignature(String path) {
        try {
            PackageManager pm = con.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(con.getPackageName(), PackageManager.GET_SIGNATURES);
            // Rejecting a missing or empty archive signature array stops two empty arrays from
            // counting as a match.
            if (archive == null || installed == null
                    || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            // Arrays.equals compares the Signature arrays element by element, so the order must
            // match as well as the contents.
            return con.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void ProListener() {

    }

    @Override
    public void SureListener() {

        try {

            // Forced path: an existing verified file is reused, and otherwise DownloadAPI streams
            // the APK while listener feeds progress into the dialog.
            if (forceUpdate) {

                File file = new File(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH + apkName);
                PackageManager pm = con.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH + apkName, PackageManager.GET_ACTIVITIES);
                // The progress update is posted to the UI thread through the Activity cast; if con
                // is not an Activity, the outer catch shows the toast.
                if (file.exists() && info != null && hasSameSignature(file.getPath())) {
                    ((Activity) con).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null)
                                mDialog.downProgress(100);
                        }
                    });
                } else {
                    // On completion the dialog is set to 100 so it can offer installation; on
                    // error it shows its failure state.
                    new DownloadAPI(apkUrl, listener).downloadAPK(apkUrl, new File(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH + apkName), new Subscriber() {
                        @Override
                        public void onCompleted() {
                            if (mDialog != null)
                                mDialog.downProgress(100);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mDialog != null)
                                mDialog.downfail();
                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
                }
            } else {
                File file = new File(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH + apkName);
                PackageManager pm = con.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH + apkName, PackageManager.GET_ACTIVITIES);
                if (file.exists() && info != null && hasSameSignature(file.getPath())) {

                    // Optional path with a verified APK already present: install after the delay,
                    // with no download.
                    haveDownLoad();

                } else {

                    // A download already pending (non-zero id) makes a second confirm do nothing.
                    if (downloadId == 0) {
                        downloadManager = (DownloadManager) con.getSystemService(con.DOWNLOAD_SERVICE);
                        // A receiver left registered by a failed download is used again.
                        if (fCompleteReceiver == null) {
                            fCompleteReceiver = new CompleteReceiver();
                            con.registerReceiver(fCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        }

                        // A file that failed the checks is removed before downloading again to the
                        // same name.
                        if (file.exists()) {
                            file.delete();
                        }

                        showProgressBar();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception in either path ends here and shows the no_sd string as a toast.
            ToastUitl.showLong(Utils.getString(con, R.string.no_sd));
        }

    }

    @Override
    public void InstallListener() {
        // Closes every tracked activity before the installer is launched.
        AppManager.getAppManager().finishAllActivity();
        installNewApk();
    }


    /**
     * apk下载完成监听器
     */
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the broadcast carries no id.
            long completeDownLoadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // A broadcast for another download, or a matching one whose file fails the checks,
            // reaches the reset below; the receiver stays registered for the next attempt.
            if (completeDownLoadId == downloadId) {


                File file = new File(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH + apkName);
                PackageManager pm = con.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH + apkName, PackageManager.GET_ACTIVITIES);
                if (file.exists() && info != null && hasSameSignature(file.getPath())) {

                    haveDownLoad();

                    return;
                }

            }
            downloadId = 0;
        }


    }

    /**
     * Used only by the forced DownloadAPI path.
     */
    DownloadProgressListener listener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            // For example, 512 of 2048 bytes gives 25. The value 100 is not forwarded here;
            // onCompleted reports completion. An unknown (-1) or zero length gives no progress.
            if (contentLength <= 0) return;
            int pro = (int) ((bytesRead * 100) / contentLength);
            if (mDialog != null && pro != 100) {
                mDialog.downProgress(pro);
            }
        }
    };
}
