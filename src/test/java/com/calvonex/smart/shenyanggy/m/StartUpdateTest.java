/*
 * Drives SplashActivity through its start-up checks against the StubServer that freshApp returns.
 * With no active network it asks the user to open one, and it closes when the database package
 * fails to download. It goes on to HomeActivity when the update server is gone, the update is
 * declined or fails, or the answer is unknown. A newer announced version leads to the update
 * dialog, then a progress dialog, the APK download and an install intent. Errors sent to RxJava's
 * handler are collected, and tearDown checks them after restoring the server's files and calling
 * freshApp again.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.SplashActivity;
import com.calvonex.smart.shenyanggy.m.utils.AppUtils;

import io.reactivex.plugins.RxJavaPlugins;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start and update check: no network, a missing or unreachable server, and the update
 * dialog. An Rx error left unhandled (it kills the app on a device) fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {
    private final List<Throwable> crashes = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        server = freshApp();
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.setMissing("Filemanage.zip", false);
        server.setMissing("app-1.0.11.apk", false);
        freshApp();
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void startAsksForNetworkClosesOnFailedDownloadAndGoesOnWithoutUpdateServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the second part of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(dialogTexts().contains(app.getString(R.string.please_open_network)));
        press(app.getString(R.string.btn_yes));
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Pressing yes opened only the wireless settings: no file was downloaded and the splash
        // started no next screen.
        assertEquals(0, new File(HdAppConfig.getDefaultFileDir()).list().length);
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the database package missing on the server, the splash toasts the download error
        // and finishes without starting home.
        server.setMissing("Filemanage.zip", true);
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(failed::isFinishing);
        assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(failed).getNextStartedActivity());

        server.setMissing("Filemanage.zip", false);
        // The database is installed and the language prompt turned off, so with the server stopped
        // the failed update check still leads to home.
        installPackages("Filemanage.zip");
        HdAppConfig.setIsShowLanguage(false);
        server.stop();
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
    }

    @Test
    public void updateDownloadsAndInstallsTheApkOrGoesOn() throws Exception {
        installPackages("Filemanage.zip");
        HdAppConfig.setIsShowLanguage(false);
        server.setNewestVersion("1.0.11");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        String shown = dialogTexts().toString();
        // The update dialog shows the announced version and the server's release notes, line
        // breaks included.
        assertTrue(shown, shown.contains("1.0.11") && shown.contains("1. Sample update from the stub server.\n2. Small fixes."));
        press(splash.getString(R.string.update));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains(splash.getString(R.string.download_update)));
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The install intent is ACTION_VIEW on the downloaded file's file URI, with the APK MIME
        // type.
        Intent install = shadowOf(splash).getNextStartedActivity();
        File apk = new File(HdAppConfig.getDefaultFileDir(), "app-1.0.11.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String size = AppUtils.getFormatSize(apk.length());
        ArrayList<View> views = new ArrayList<>();
        // The progress text shows downloaded and total size in AppUtils' format; matching halves
        // mean it reached the full size before the dialog closed.
        progress.getWindow().getDecorView().findViewsWithText(views, "正在下载(" + size + "/" + size + ")", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, views.size());
        assertFalse(progress.isShowing());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second start shows the update dialog again, and declining it goes straight to home.
        idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
        press(again.getString(R.string.btn_no));
        follow(again, HomeActivity.class);
    }

    @Test
    public void failedApkDownloadOrUnknownUpdateAnswerGoesOn() throws Exception {
        installPackages("Filemanage.zip");
        HdAppConfig.setIsShowLanguage(false);
        server.setNewestVersion("1.0.11");
        server.setMissing("app-1.0.11.apk", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // With the APK missing on the server, pressing update still ends at home with the progress
        // dialog closed.
        press(splash.getString(R.string.update));
        Dialog progress = ShadowDialog.getLatestDialog();
        follow(splash, HomeActivity.class);
        assertFalse(progress.isShowing());

        // an update server that answers with a status of neither kind, such as its not-found code
        server.stop();
        // A plain HTTP server takes over the StubServer's port and answers /update with a status
        // the app does not treat as either answer.
        HttpServer other = HttpServer.create(new InetSocketAddress("localhost", StubServer.DEFAULT_PORT), 0);
        other.createContext("/update", ex -> {
            byte[] body = "{\"status\":\"4041\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        try {
            follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        } finally {
            // Stopped in finally so the port is freed even when follow fails.
            other.stop(0);
        }
    }
}
