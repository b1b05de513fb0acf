/*
 * Checks whether the content database, resource files and map files are on local storage, and
 * downloads and unpacks any of them as zip archives. Each download method runs an RxDownload
 * stream on the io scheduler, handles progress, errors and completion on the main thread, and
 * registers its subscription with the activity's CompositeDisposable. All six share the isLoading
 * flag in HdAppConfig: each returns early while it is set, sets it before starting, and clears it
 * on error, on disposal or after unpacking. unZip deletes each archive after extracting, so the
 * existence checks read a leftover archive as an unfinished download.
 */
package com.calvonex.smart.shenyanggy.m.resource;

import android.util.Log;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.common.DialogCenter;
import com.calvonex.smart.shenyanggy.m.ui.activity.BaseActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.MapActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.SplashActivity;
import com.calvonex.smart.shenyanggy.m.ui.view.HProgressDialog;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.ToastUtils;
import com.calvonex.smart.shenyanggy.m.utils.ZipUtil;
import com.calvonex.zwf.hddialog.HDialogBuilder;
import com.calvonex.zwf.httputil.download.RxDownload;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ResourceManager {

    /**
     * Returns true only when the database file is already present. When it is absent, the default
     * file directory is created so that downloadDb has a folder to write Filemanage.zip into. The
     * result reflects the state before mkdirs runs.
     */
    public static boolean isDbExist() {
        File dbFile = new File(HdAppConfig.getDefaultDbFilePath());
        boolean isDbExist = dbFile.exists();
        if (!isDbExist) {
            File fileDir = new File(HdAppConfig.getDefaultFileDir());
            fileDir.mkdirs();
        }
        return isDbExist;
    }

    /**
     * A leftover resource.zip counts as not present, because unZip deletes the archive once
     * extraction has run. The folder must also hold more than one entry, so a folder with exactly
     * one file still reports false. The folder is created only when the first test fails.
     */
    public static boolean isResExist() {
        File dbFile = new File(HdAppConfig.getDefaultResFilePath());
        File resFile = new File(HdAppConfig.getDefaultResFilePath() + "resource.zip");
        boolean isResExist = dbFile.exists() && !resFile.exists();
        if (!isResExist) {
            dbFile.mkdirs();
        } else {
            int size = dbFile.list().length;
            if (size <= 1) {
                isResExist = false;
            }
        }
        return isResExist;
    }

    /**
     * Uses the same rules as isResExist, for the map folder and map.zip. A missing folder or a
     * leftover archive gives false and creates the folder, and a folder with zero or one entry
     * also gives false.
     */
    public static boolean isMapExist() {
        File dbFile = new File(HdAppConfig.getDefaultMapFilePath());
        File resFile = new File(HdAppConfig.getDefaultMapFilePath() + "map.zip");
        boolean isMapExist = dbFile.exists() && !resFile.exists();
        if (!isMapExist) {
            dbFile.mkdirs();
        } else {
            int size = dbFile.list().length;
            if (size <= 1) {
                isMapExist = false;
            }
        }
        return isMapExist;
    }

    /**
     * With no network only a dialog is shown, and while any download is running the call does
     * nothing. The archive is unpacked on the io thread, before completion reaches the main thread.
     */
    public static void downloadDb(BaseActivity activity) {
        if (NetworkUtils.isConnected()) {
            if (!HdAppConfig.isLoading()) {
                // Set before the download starts and cleared on error, completion or disposal.
                HdAppConfig.setIsLoading(true);
                // Unlike downloadRes and downloadMap, no dismiss listener is attached to this
                // dialog, so closing it does not dispose the stream. Only the activity's
                // CompositeDisposable can do that.
                final HProgressDialog pd = DialogCenter.getLoadingDialog(activity, false);
                pd.show();
                // The empty onError consumer passed to subscribe keeps an error, already handled
                // in doOnError, from being treated by RxJava as unhandled.
                RxDownload.getInstance()
                        .context(activity)
                        .download(HdAppConfig.getDbUrl(), "Filemanage.zip", HdAppConfig.getDefaultFileDir())
                        .subscribeOn(Schedulers.io())
                        .doOnComplete(() -> unZip(HdAppConfig.getDefaultFileDir() + "Filemanage.zip", HdAppConfig.getDefaultFileDir()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> HdAppConfig.setIsLoading(false))
                        .doOnSubscribe(s -> {
                            // Registering the Disposable with the activity means that clearing the
                            // activity's composite disposes the download. That fires doOnDispose,
                            // which clears the loading flag.
                            activity.getCompositeDisposable().add(s);
                        })
                        .doOnNext(s -> {
                            // Progress is only logged here; this variant shows no percentage in
                            // the dialog.
                            Log.e("DOWN", s.getFormatStatusString());
                        })
                        .doOnError(e -> {
                            // A failure finishes the calling activity whatever its type, unlike
                            // the res and map downloads, which keep a HomeActivity open.
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            CrashReport.postCatchedException(e);
                            ToastUtils.showShortToastSafe(activity.getString(R.string.download_error));
                            activity.finish();
                        })
                        .doOnComplete(() -> {
                            // The archive was unpacked on the io thread before completion got here,
                            // so it is done before toHome is called.
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            // Only a SplashActivity moves on to the home screen; any other caller
                            // just sees the dialog close.
                            if (activity instanceof SplashActivity) {
                                ((SplashActivity) activity).toHome();
                            }
                        }).subscribe(s -> { }, e -> { });
            }
        } else {
            HDialogBuilder dialog = DialogCenter.getNetConnectErrorDialog(activity);
            dialog.show();
        }
    }

    /**
     * Follows the same flow as downloadDb(BaseActivity). The callback runs on the main thread
     * after the archive is unpacked and, for a SplashActivity, after toHome(). It is not called
     * with no network, on a download error, or while another download holds the flag.
     */
    public static void downloadDb(BaseActivity activity,dlCallback callback) {
        if (NetworkUtils.isConnected()) {
            if (!HdAppConfig.isLoading()) {
                HdAppConfig.setIsLoading(true);
                final HProgressDialog pd = DialogCenter.getLoadingDialog(activity, false);
                pd.show();
                RxDownload.getInstance()
                        .context(activity)
                        .download(HdAppConfig.getDbUrl(), "Filemanage.zip", HdAppConfig.getDefaultFileDir())
                        .subscribeOn(Schedulers.io())
                        .doOnComplete(() -> unZip(HdAppConfig.getDefaultFileDir() + "Filemanage.zip", HdAppConfig.getDefaultFileDir()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> HdAppConfig.setIsLoading(false))
                        .doOnSubscribe(s -> {
                            activity.getCompositeDisposable().add(s);
                        })
                        .doOnNext(s -> {
                            Log.e("DOWN", s.getFormatStatusString());
                        })
                        .doOnError(e -> {
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            CrashReport.postCatchedException(e);
                            ToastUtils.showShortToastSafe(activity.getString(R.string.download_error));
                            activity.finish();
                        })
                        .doOnComplete(() -> {
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            if (activity instanceof SplashActivity) {
                                ((SplashActivity) activity).toHome();
                            }
                            callback.onLoaded();
                        }).subscribe(s -> { }, e -> { });
            }
        } else {
            HDialogBuilder dialog = DialogCenter.getNetConnectErrorDialog(activity);
            dialog.show();
        }
    }

    public static void downloadRes(BaseActivity activity) {
        // With no network, only the connection-error dialog is shown; while isLoading is set, the
        // call returns without doing anything.
        if (NetworkUtils.isConnected()) {
            if (!HdAppConfig.isLoading()) {
                HdAppConfig.setIsLoading(true);
                final HProgressDialog pd = DialogCenter.getLoadingDialog(activity, true);
                pd.show();
                // The Disposable is kept so that the dismiss listener below can stop the download.
                Disposable subscribe = RxDownload.getInstance()
                        .context(activity)
                        .download(HdAppConfig.getResUrl(), "resource.zip", HdAppConfig.getDefaultResFilePath())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> HdAppConfig.setIsLoading(false))
                        .doOnSubscribe(s -> {
                            // Registering the Disposable with the activity means that clearing the
                            // activity's composite also disposes this download and clears the flag
                            // through doOnDispose.
                            activity.getCompositeDisposable().add(s);
                        })
                        .doOnNext(s -> {
                            // The progress text is the download_res string followed by the percent
                            // from each status update.
                            pd.withMsg(activity.getString(R.string.download_res) + s.getPercent());
                        })
                        .doOnError(e -> {
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            CrashReport.postCatchedException(e);
                            ToastUtils.showShortToastSafe(activity.getString(R.string.download_error));
                            // A HomeActivity stays open after a failed resource download; any
                            // other caller is finished.
                            if (!(activity instanceof HomeActivity)) {
                                activity.finish();
                            }
                        })
                        .doOnComplete(() -> {
                            // Unlike the db download, the archive is unpacked only after
                            // completion has reached the main thread. The work moves to a new
                            // plain Thread while the dialog switches to the decompress text.
                            pd.withMsg(activity.getString(R.string.decompress));
                            Thread t = new Thread(() -> {
                                unZip(HdAppConfig.getDefaultResFilePath() + "resource.zip", HdAppConfig.getDefaultResFilePath());
                                // isLoading stays true until extraction ends, so no other download
                                // can start while files are still being written. The dialog is
                                // dismissed afterwards, on the UI thread.
                                HdAppConfig.setIsLoading(false);
                                activity.runOnUiThread(() -> {
                                    pd.dismiss();
                                });
                            });
                            t.start();
                        }).subscribe(s -> { }, e -> { });
                // Any dismissal of the dialog disposes the subscription and clears the flag,
                // including the dismiss() calls in the error and unpack paths. After completion or
                // error, the dispose finds the stream already ended. Dismissing during unpacking
                // does not stop the extraction thread.
                pd.setOnDismissListener(dialog -> {
                    subscribe.dispose();
                    HdAppConfig.setIsLoading(false);
                });
            }
        } else {
            HDialogBuilder dialog = DialogCenter.getNetConnectErrorDialog(activity);
            dialog.show();
        }
    }

    /**
     * Works like downloadRes(BaseActivity), plus callback.onLoaded() on the UI thread right after
     * the dialog closes once unpacking finishes. If the dialog is dismissed before the download
     * completes, the stream is disposed and the callback is never reached.
     */
    public static void downloadRes(BaseActivity activity,dlCallback callback) {
        if (NetworkUtils.isConnected()) {
            if (!HdAppConfig.isLoading()) {
                HdAppConfig.setIsLoading(true);
                final HProgressDialog pd = DialogCenter.getLoadingDialog(activity, true);
                pd.show();
                Disposable subscribe = RxDownload.getInstance()
                        .context(activity)
                        .download(HdAppConfig.getResUrl(), "resource.zip", HdAppConfig.getDefaultResFilePath())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> HdAppConfig.setIsLoading(false))
                        .doOnSubscribe(s -> {
                            activity.getCompositeDisposable().add(s);
                        })
                        .doOnNext(s -> {
                            pd.withMsg(activity.getString(R.string.download_res) + s.getPercent());
                        })
                        .doOnError(e -> {
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            CrashReport.postCatchedException(e);
                            ToastUtils.showShortToastSafe(activity.getString(R.string.download_error));
                            if (!(activity instanceof HomeActivity)) {
                                activity.finish();
                            }
                        })
                        .doOnComplete(() -> {
                            pd.withMsg(activity.getString(R.string.decompress));
                            Thread t = new Thread(() -> {
                                unZip(HdAppConfig.getDefaultResFilePath() + "resource.zip", HdAppConfig.getDefaultResFilePath());
                                HdAppConfig.setIsLoading(false);
                                activity.runOnUiThread(() -> {
                                    pd.dismiss();
                                    callback.onLoaded();
                                });
                            });
                            t.start();
                        }).subscribe(s -> { }, e -> { });
                pd.setOnDismissListener(dialog -> {
                    subscribe.dispose();
                    HdAppConfig.setIsLoading(false);
                });
            }
        } else {
            HDialogBuilder dialog = DialogCenter.getNetConnectErrorDialog(activity);
            dialog.show();
        }
    }

    /**
     * The map download is built like downloadRes, but writes map.zip into the map folder and uses
     * the download_map progress text.
     */
    public static void downloadMap(BaseActivity activity) {
        if (NetworkUtils.isConnected()) {
            if (!HdAppConfig.isLoading()) {
                HdAppConfig.setIsLoading(true);
                final HProgressDialog pd = DialogCenter.getLoadingDialog(activity, true);
                pd.show();
                Disposable subscribe = RxDownload.getInstance()
                        .context(activity)
                        .download(HdAppConfig.getMapUrl(), "map.zip", HdAppConfig.getDefaultMapFilePath())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> HdAppConfig.setIsLoading(false))
                        .doOnSubscribe(s -> {
                            activity.getCompositeDisposable().add(s);
                        })
                        .doOnNext(s -> {
                            pd.withMsg(activity.getString(R.string.download_map) + s.getPercent());
                        })
                        .doOnError(e -> {
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            CrashReport.postCatchedException(e);
                            ToastUtils.showShortToastSafe(activity.getString(R.string.download_error));
                            if (!(activity instanceof HomeActivity)) {
                                activity.finish();
                            }
                        })
                        .doOnComplete(() -> {
                            pd.withMsg(activity.getString(R.string.decompress));
                            // Extraction runs off the main thread, and the flag is cleared there
                            // before the UI work is posted.
                            Thread t = new Thread(() -> {
                                unZip(HdAppConfig.getDefaultMapFilePath() + "map.zip", HdAppConfig.getDefaultMapFilePath());
                                HdAppConfig.setIsLoading(false);
                                activity.runOnUiThread(() -> {
                                    pd.dismiss();

                                    // initFragments runs only after the files are unpacked and the
                                    // dialog is dismissed, and only when the caller is a
                                    // MapActivity.
                                    if (activity instanceof MapActivity) {
                                        // 地图数据下载完成，重新初始化
                                        ((MapActivity) activity).initFragments();
                                    }
                                });
                            });
                            t.start();
                        }).subscribe(s -> { }, e -> { });
                pd.setOnDismissListener(dialog -> {
                    subscribe.dispose();
                    HdAppConfig.setIsLoading(false);
                });
            }
        } else {
            HDialogBuilder dialog = DialogCenter.getNetConnectErrorDialog(activity);
            dialog.show();
        }
    }
    /**
     * Works like downloadMap(BaseActivity), with callback.onLoaded() called on the UI thread after
     * the MapActivity refresh.
     */
    public static void downloadMap(BaseActivity activity,dlCallback callback) {
        if (NetworkUtils.isConnected()) {
            if (!HdAppConfig.isLoading()) {
                HdAppConfig.setIsLoading(true);
                final HProgressDialog pd = DialogCenter.getLoadingDialog(activity, true);
                pd.show();
                Disposable subscribe = RxDownload.getInstance()
                        .context(activity)
                        .download(HdAppConfig.getMapUrl(), "map.zip", HdAppConfig.getDefaultMapFilePath())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> HdAppConfig.setIsLoading(false))
                        .doOnSubscribe(s -> {
                            activity.getCompositeDisposable().add(s);
                        })
                        .doOnNext(s -> {
                            pd.withMsg(activity.getString(R.string.download_map) + s.getPercent());
                        })
                        .doOnError(e -> {
                            HdAppConfig.setIsLoading(false);
                            pd.dismiss();
                            CrashReport.postCatchedException(e);
                            ToastUtils.showShortToastSafe(activity.getString(R.string.download_error));
                            if (!(activity instanceof HomeActivity)) {
                                activity.finish();
                            }
                        })
                        .doOnComplete(() -> {
                            pd.withMsg(activity.getString(R.string.decompress));
                            Thread t = new Thread(() -> {
                                unZip(HdAppConfig.getDefaultMapFilePath() + "map.zip", HdAppConfig.getDefaultMapFilePath());
                                HdAppConfig.setIsLoading(false);
                                activity.runOnUiThread(() -> {
                                    pd.dismiss();
                                    if (activity instanceof MapActivity) {
                                        // 地图数据下载完成，重新初始化
                                        ((MapActivity) activity).initFragments();
                                    }
                                    callback.onLoaded();
                                });
                            });
                            t.start();
                        }).subscribe(s -> { }, e -> { });
                pd.setOnDismissListener(dialog -> {
                    subscribe.dispose();
                    HdAppConfig.setIsLoading(false);
                });
            }
        } else {
            HDialogBuilder dialog = DialogCenter.getNetConnectErrorDialog(activity);
            dialog.show();
        }
    }

    /**
     * Extraction errors are printed and swallowed, and the archive is deleted either way, so even
     * a failed unpack leaves no zip behind. isResExist and isMapExist then judge only by the
     * folder contents. The db downloads call this on the io thread; the res and map downloads call
     * it on a plain Thread.
     */
    private static void unZip(String fName, String outPath) {
        File file = new File(fName);
        try {
            ZipUtil.unZipFolder(file.getAbsolutePath(), outPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A completion hook for the download overloads that accept it. It is called on the main thread
     * once the archive has been processed, and never after a download error.
     */
    public interface dlCallback {
        void onLoaded();
    }
}
