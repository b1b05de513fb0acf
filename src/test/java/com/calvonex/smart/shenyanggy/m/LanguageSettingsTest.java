/*
 * Exercises the language choice, the settings list and the download paths started from settings
 * and from home, under Robolectric with a fresh app per test. Helpers set the active network type,
 * tap a list row with touch events, check that texts appear in any order, and wait for a toast
 * named by a string resource. Downloads are observed through dialogs, toasts, the loading flag in
 * HdAppConfig and the files left on disk.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.activity.FragmentContainerActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.LanguageChoiceActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The language choice, the settings and the home download prompt, from the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {

    @Before
    public void setUp() {
        freshApp();
    }

    private static void network(int type) {
        // Makes a connected network of the given ConnectivityManager type the active one, which
        // decides whether the no-Wi-Fi warning appears.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the settings list's item at the position. */
    private static void tap(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View item = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        // Down then up with the same timestamp, 5 px inside the row's top-left corner, so the list
        // sees a tap on that row.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, item.getX() + 5, item.getY() + 5, 0));
        }
    }

    private static void assertShows(List<String> texts, String... expected) {
        // The whole list is the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(expected)));
    }

    private static void awaitToast(int text) {
        // Takes a resource id, resolves it each time and waits until the latest toast matches.
        idleUntil(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chineseChosenInSettingsReloadsHomeAndSurvivesRestart() throws Exception {
        // Only Filemanage.zip is installed here, and English is set before home is built.
        installPackages("Filemanage.zip");
        HdAppConfig.setLanguage("ENGLISH");
        HdAppConfig.setIsShowLanguage(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertShows(texts(home.getWindow().getDecorView()), "Shenyang Palace Museum", "Dazheng Hall", "Chongzheng Hall");
        home.findViewById(R.id.setting_ll).performClick();
        FragmentContainerActivity settings = follow(home, FragmentContainerActivity.class);
        // Settings row 0 opens the language choice.
        tap(settings, 0);
        LanguageChoiceActivity choice = follow(settings, LanguageChoiceActivity.class);
        choice.findViewById(R.id.chinese_iv).performClick();
        // Choosing Chinese starts HomeActivity; newIntent delivers that intent to the existing
        // home, whose texts must then be Chinese.
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
        String[] chinese = {"沈阳故宫博物院", "大政殿", "崇政殿", "点击参观"};
        assertShows(texts(home.getWindow().getDecorView()), chinese);

        // A restart begins in the device's language; the saved choice skips the picker and applies again.
        RuntimeEnvironment.setQualifiers("en-rUS");
        // Confirms system resources resolve to English again, so Chinese texts after the splash
        // can come only from the saved choice.
        assertEquals("Shenyang Palace Museum", RuntimeEnvironment.getApplication().getString(R.string.home_museum_name));
        HomeActivity restarted = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        assertShows(texts(restarted.getWindow().getDecorView()), chinese);
    }

    @Test
    public void settingsDownloadAllClearCacheAndAbout() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // Settings opened directly by container type, on mobile data.
        ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("KEY_BUNDLE_TYPE_ID", FragmentContainerActivity.TYPE_SETTING)).setup();
        FragmentContainerActivity settings = controller.get();
        // Row 3 is About, row 1 downloads everything, row 2 clears the cache.
        tap(settings, 3);
        assertShows(dialogTexts(), "Current version: 1.0.10");

        tap(settings, 1);
        assertShows(dialogTexts(), settings.getString(R.string.dialog_no_wifi));
        press(settings.getString(R.string.btn_yes));
        awaitToast(R.string.has_download_all);
        assertTrue(ResourceManager.isDbExist() && ResourceManager.isMapExist() && ResourceManager.isResExist());
        // Five dialogs by now; the count is pinned so the Wi-Fi tap below can be checked to open
        // none.
        assertEquals(5, ShadowDialog.getShownDialogs().size());

        network(ConnectivityManager.TYPE_WIFI);
        ShadowToast.reset();
        // With everything present and Wi-Fi active, the tap toasts at once without a dialog.
        tap(settings, 1);
        assertEquals(settings.getString(R.string.has_download_all), ShadowToast.getTextOfLatestToast());
        assertEquals(5, ShadowDialog.getShownDialogs().size());

        // Held to check that clearing replaces the database instance.
        HResourceDB db = HResourceDB.getInstance();
        tap(settings, 2);
        assertShows(dialogTexts(), settings.getString(R.string.sure_to_clear_cache));
        press(settings.getString(R.string.btn_yes));
        assertEquals(settings.getString(R.string.has_delete), ShadowToast.getTextOfLatestToast());
        assertNotSame(db, HResourceDB.getInstance());
        assertFalse(new File(HdAppConfig.getDeleteFileDir()).exists());
        // Once loading ends, the default folder must hold exactly these entries; the TreeSet sorts
        // them for a stable comparison.
        idleUntil(() -> !HdAppConfig.isLoading());
        assertEquals("[Filemanage.db, Picture, chinese_1002.html, english_1002.html]",
                new TreeSet<>(Arrays.asList(new File(HdAppConfig.getDefaultFileDir()).list())).toString());

        // leaving the screen during the download stops it and frees the next one
        tap(settings, 2);
        press(settings.getString(R.string.btn_yes));
        assertTrue(HdAppConfig.isLoading());
        // Destroying the screen mid-download must clear the loading flag.
        controller.pause().stop().destroy();
        assertFalse(HdAppConfig.isLoading());
    }

    @Test
    public void homeDownloadsMapThenResourcesAfterWifiCheck() throws Exception {
        installPackages("Filemanage.zip");
        // Mobile network, so accepting the download prompt leads to the no-Wi-Fi warning.
        network(ConnectivityManager.TYPE_MOBILE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertShows(dialogTexts(), home.getString(R.string.dialog_download_res));
        press(home.getString(R.string.btn_yes));
        assertShows(dialogTexts(), home.getString(R.string.dialog_no_wifi));
        press(home.getString(R.string.btn_yes));
        List<String> messages = new ArrayList<>();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                messages.add(s.toString());
            }
        });
        awaitToast(R.string.has_download_all);
        // The map runs from 0.00% to 100.00%, and decompressing is the last message.
        assertEquals("Downloading map 0.00%", messages.get(0));
        assertTrue(messages.contains("Downloading map 100.00%"));
        assertEquals(home.getString(R.string.decompress), messages.get(messages.size() - 1));
        // Files from both packages must exist: hall 2's map image and exhibit 0202's audio.
        assertTrue(new File(HdAppConfig.getDefaultMapFilePath(), "Map/2/img.png").exists());
        assertTrue(new File(HdAppConfig.getDefaultResFilePath(), "2/0202.mp3").exists());
        // Done means the loading flag is off and the progress dialog closed.
        assertFalse(HdAppConfig.isLoading() || ShadowDialog.getLatestDialog().isShowing());
    }
}
