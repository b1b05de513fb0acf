/*
 * Tests ResourceManager against the StubServer that freshApp returns. It checks which files make
 * the database, resource and map packages count as present, that a second download is refused
 * while one runs, and how each failed download is reported. Errors sent to RxJava's global handler
 * are collected in crashes and fail the test in tearDown. tearDown also marks all three zips as
 * available on the server again.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.activity.BaseActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.FragmentContainerActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** ResourceManager's rules: when a package counts as present, one download at a time, and failed downloads. */
@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest {
    private static final String[] ZIPS = {"Filemanage.zip", "map.zip", "resource.zip"};
    /**
     * Errors that RxJava would otherwise report as unhandled are collected here by setUp's
     * handler.
     */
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
        for (String zip : ZIPS) {
            server.setMissing(zip, false);
        }
        // Compared as a string so that a failure message lists the collected errors.
        assertEquals("[]", crashes.toString());
    }

    private static FragmentContainerActivity settings() {
        return Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("KEY_BUNDLE_TYPE_ID", FragmentContainerActivity.TYPE_SETTING)).setup().get();
    }

    @Test
    public void packagesCountWhenUnpackedIntoTwoEntries() throws Exception {
        assertFalse(ResourceManager.isDbExist());
        assertTrue(new File(HdAppConfig.getDefaultFileDir()).isDirectory());
        // The database counts as present as soon as the file exists, even when it is empty.
        new File(HdAppConfig.getDefaultDbFilePath()).createNewFile();
        assertTrue(ResourceManager.isDbExist());
        // For resources and maps, one subfolder is not enough and two are, while a leftover zip in
        // the folder makes it absent again. For example, folders 1 and 2 give true, and adding
        // map.zip gives false.
        for (String dir : new String[]{HdAppConfig.getDefaultResFilePath(), HdAppConfig.getDefaultMapFilePath()}) {
            boolean res = dir.equals(HdAppConfig.getDefaultResFilePath());
            BooleanSupplier exists = res ? ResourceManager::isResExist : ResourceManager::isMapExist;
            assertFalse(exists.getAsBoolean());
            assertTrue(new File(dir, "1").mkdir());
            assertFalse(exists.getAsBoolean());
            new File(dir, "2").mkdir();
            assertTrue(exists.getAsBoolean());
            new File(dir, res ? "resource.zip" : "map.zip").createNewFile();
            assertFalse(exists.getAsBoolean());
        }
    }

    @Test
    public void oneDownloadRunsAtATime() {
        FragmentContainerActivity a = settings();
        ResourceManager.downloadRes(a);
        Dialog first = ShadowDialog.getLatestDialog();
        ResourceManager.downloadMap(a);
        ResourceManager.downloadDb(a);
        // The first download's dialog is still the latest, so the map and database requests made
        // while it runs open nothing.
        assertSame(first, ShadowDialog.getLatestDialog());
        idleUntil(() -> !first.isShowing());
        assertFalse(HdAppConfig.isLoading());
        assertTrue(ResourceManager.isResExist());
        // Only the resources arrive: the refused map and database downloads were not kept for
        // later.
        assertFalse(ResourceManager.isMapExist() || ResourceManager.isDbExist());
    }

    @Test
    public void failedDownloadsToastAndCloseAllButHome() throws Exception {
        installPackages("Filemanage.zip");
        for (String zip : ZIPS) {
            server.setMissing(zip, true);
        }
        // Fails the test if a failed download ever reports success to its callback.
        ResourceManager.dlCallback loaded = () -> fail("loaded");
        List<Consumer<BaseActivity>> downloads = Arrays.asList(ResourceManager::downloadDb, a -> ResourceManager.downloadDb(a, loaded),
                ResourceManager::downloadMap, a -> ResourceManager.downloadMap(a, loaded),
                ResourceManager::downloadRes, a -> ResourceManager.downloadRes(a, loaded));
        // Each of the six download calls runs from both the home screen and the settings screen.
        // Indexes 0 and 1 are the two database downloads, which finish either activity, home
        // included. The map and resource downloads finish settings but leave home open; for
        // example, i = 2 from HomeActivity expects isFinishing to be false.
        for (int i = 0; i < downloads.size(); i++) {
            for (BaseActivity a : new BaseActivity[]{Robolectric.buildActivity(HomeActivity.class).setup().get(), settings()}) {
                // Reset so the wait below sees only this download's toast.
                ShadowToast.reset();
                downloads.get(i).accept(a);
                idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals(a.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
                assertEquals(i < 2 || !(a instanceof HomeActivity), a.isFinishing());
                assertFalse(HdAppConfig.isLoading());
            }
        }
    }
}
