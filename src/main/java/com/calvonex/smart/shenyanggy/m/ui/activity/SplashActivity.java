/*
 * Runs the startup sequence: on each resume it applies the saved language, clears the loading
 * flag, and checks for a newer app version when online. Status "2002" leads to an update dialog;
 * any other status, a failed request, or no network goes to toNext. toNext either waits 1.5 s and
 * then opens language choice or home, or, if the database is missing, hands off to
 * ResourceManager.downloadDb. Accepting the update downloads the apk with a progress dialog and
 * then installs it, while cancelling or a download error falls back to toNext.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.app.HdConstants;
import com.calvonex.smart.shenyanggy.m.common.DialogCenter;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.update.CheckCallback;
import com.calvonex.smart.shenyanggy.m.update.CheckResponse;
import com.calvonex.smart.shenyanggy.m.update.HttpRequester;
import com.calvonex.smart.shenyanggy.m.utils.AppUtils;
import com.calvonex.smart.shenyanggy.m.utils.LanguageUtils;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.StatusBarCompat;
import com.calvonex.zwf.hddialog.DialogClickListener;
import com.calvonex.zwf.hddialog.HDialogBuilder;
import com.calvonex.zwf.httputil.download.RxDownload;
import com.calvonex.zwf.httputil.download.entity.DownloadStatus;
import com.calvonex.zwf.httputil.download.function.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    /**
     * Holds the delayed splash navigation so onPause can cancel it.
     */
    private Disposable mDisposable;
    private TextView txtProgress;
    private HDialogBuilder progressDialog;
    /**
     * Holds the apk download subscription so cancelling the progress dialog can stop the transfer.
     */
    private Disposable disposable;
    private HDialogBuilder hasNewVersionDialog;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, both the language setup and the version check repeat
        // every time the activity returns to the foreground.
        LanguageUtils.configLanguage(this, HdAppConfig.getLanguage());
        HdAppConfig.setIsLoading(false);

        checkNewVersion(new CheckCallback() {
            @Override
            public void hasNewVersion(CheckResponse checkResponse) {
                showHasNewVersionDialog(checkResponse);
            }

            @Override
            public void isAlreadyLatestVersion() {
                toNext();
            }
        });

    }

    private void justSplash() {
        // delaySubscription holds off the single emission for 1500 ms, and observeOn then delivers
        // it to toHome on the main thread.
        mDisposable = Flowable.just(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(1500, TimeUnit.MILLISECONDS)
                .subscribe(o -> toHome());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDisposable != null) {
            // Pausing inside the 1.5 s window cancels the pending toHome; the next onResume starts
            // the check over.
            mDisposable.dispose();
        }
    }

    public void toNext() {
        // If the database already exists, only the splash delay remains; otherwise downloadDb
        // takes over, with this activity passed in.
        if (ResourceManager.isDbExist()) {
            justSplash();
        } else {
            ResourceManager.downloadDb(this);
        }
    }

    public void toHome() {
        if (HdAppConfig.isShowLanguage()) {
            startActivity(new Intent(SplashActivity.this, LanguageChoiceActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        }
        // finish removes the splash, so going back from the next screen does not return here.
        finish();
    }

    /**
     * Left empty so the back key does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {

    }

    private void checkNewVersion(CheckCallback callback) {
        if (NetworkUtils.isConnected()) {
            // All handling is done in doOnNext and doOnError; the error consumer in subscribe
            // keeps an error from being delivered as unhandled.
            HttpRequester.getInstance(HdConstants.APP_UPDATE_URL)
                    .checkUpdate()
                    .doOnNext(checkResponse -> dealCheckResponse(callback, checkResponse))
                    .doOnError(throwable -> {
                        Log.e("error", String.valueOf(throwable.getMessage()));
                        // A failed request is treated the same as being up to date, so startup
                        // still continues.
                        callback.isAlreadyLatestVersion();
                    })

                    .subscribe(r -> { }, e -> { });
        } else {
            toNext();
        }
    }

    private void dealCheckResponse(CheckCallback callback, CheckResponse checkResponse) {
        // Only "2002" reaches hasNewVersion; "2001", "4041" and any other status go down the
        // already-latest path.
        switch (checkResponse.getStatus()) {
            case "2001":
                callback.isAlreadyLatestVersion();
                break;

            case "2002":
                callback.hasNewVersion(checkResponse);
                break;

            case "4041":
            default:
                callback.isAlreadyLatestVersion();
                break;
        }
    }

    public void showHasNewVersionDialog(CheckResponse checkResponse) {
        hasNewVersionDialog = DialogCenter.getApkUpdateDialog(this, checkResponse, new DialogClickListener() {
            @Override
            public void p() {
                hasNewVersionDialog.dismiss();
                // The progress dialog must exist before loadAndInstall, because updateProgress
                // writes into txtProgress and the error and completion handlers dismiss
                // progressDialog.
                showDownloadingDialog();
                loadAndInstall(checkResponse);
            }

            @Override
            public void n() {
                hasNewVersionDialog.dismiss();
                // Declining the update continues normal startup.
                toNext();
            }
        });
        hasNewVersionDialog.show();
    }

    private void loadAndInstall(CheckResponse checkResponse) {
        String url = checkResponse.getVersionInfo().getVersionUrl();
        // The file name is everything after the last slash, for example "a/b/app.apk" gives
        // "app.apk"; with no slash, lastIndexOf returns -1, so the whole url becomes the name.
        String saveName = url.substring(url.lastIndexOf("/") + 1);
        String savePath = HdAppConfig.getDefaultFileDir();
        RxDownload.getInstance().download(url, saveName, savePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> disposable = d)
                .doOnNext(status -> updateProgress(status))

                .doOnError(throwable -> {
                    // The error is reported through CrashReport, then the dialog closes and
                    // startup continues without updating.
                    CrashReport.postCatchedException(throwable);
                    progressDialog.dismiss();
                    toNext();
                })
                .doOnComplete(() -> {
                    progressDialog.dismiss();
                    // Completion means the file is fully saved under savePath and saveName, which
                    // installApk joins back together.
                    installApk(saveName, savePath);
                })
                .subscribe(s -> { }, e -> { });
    }

    private void installApk(String saveName, String savePath) {
        // The path is plain concatenation, so savePath must end with a separator, for example
        // "dir/" plus "app.apk" gives "dir/app.apk".
        String apkPath = TextUtils.concat(savePath, saveName).toString();
        AppUtils.installApk(SplashActivity.this, apkPath);
    }

    private void showDownloadingDialog() {
        // A new TextView is inflated for each download and becomes the dialog's content, so
        // updateProgress writes directly into the visible dialog.
        txtProgress = (TextView) View.inflate(SplashActivity.this, R.layout.dialog_custom_view_txt, null);
        txtProgress.setText("下载安装包...");
        progressDialog = DialogCenter.getApkUpdateProgressDialog(this, txtProgress, new DialogClickListener() {
            @Override
            public void n() {
                progressDialog.dismiss();
                toNext();
                // Cancelling closes the dialog, continues startup, and then disposes the download
                // subscription.
                Utils.dispose(disposable);
            }
        });
        progressDialog.show();
    }

    private void updateProgress(DownloadStatus status) {
        // Both the downloaded size and the total size are formatted by AppUtils.getFormatSize
        // before being placed into the progress text.
        txtProgress.setText(String.format("正在下载(%s/%s)", AppUtils.getFormatSize(status
                .getDownloadSize()), AppUtils.getFormatSize(status.getTotalSize())));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted on the root view with a one-second delay and re-run on every focus change, so the
        // stored height is refreshed each time for other screens to read through HdAppConfig.
        findViewById(R.id.activity_splash).postDelayed(() -> {
            int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
            HdAppConfig.setStatusBarHeight(statusBarHeight);
        }, 1000);
    }
}
