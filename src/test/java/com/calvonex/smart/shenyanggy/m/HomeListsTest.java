/*
 * Checks the home screen and the screens reached from it under Robolectric, with English chosen
 * and the three resource packages installed before each test builds a new HomeActivity. Tests read
 * on-screen text and started intents: hall pages and menu entries, a hall's exhibit list with its
 * detail and map intents, the catalogue, the visitor guide page, search by number, and the prompt
 * to download missing resources. The download test deletes the resource and map folders and
 * rebuilds home, replacing the activity built in setUp.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.dialogTexts;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.follow;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.idleUntil;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.installPackages;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.press;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.shows;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.tapItem;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.texts;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvonex.smart.shenyanggy.m.adapter.HomeFragmentPageAdapter;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.activity.FragmentContainerActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.utils.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, hall lists, catalogue, visit guide and search, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeListsTest {
    /**
     * Hall 2's exhibits in list order, shared by the hall-button and catalogue tests.
     */
    private static final List<String> HALL_2 = Arrays.asList("Inscribed Board", "Crane Candlestick");

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        HdAppConfig.setLanguage("ENGLISH");
        installPackages("Filemanage.zip", "resource.zip", "map.zip");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void homeShowsHallPagesAndMenuEntriesOpenTheirScreens() {
        HomeFragmentPageAdapter pages = (HomeFragmentPageAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        // Texts in view order: each hall page gives name, description and button label, then the
        // museum name follows.
        assertEquals(Arrays.asList("Dazheng Hall", "The main building of the East Route, where the early Qing court held great ceremonies.",
                "Click to visit", "Chongzheng Hall", "The main hall of the Middle Route, where Hong Taiji handled state affairs.",
                "Click to visit", "Shenyang Palace Museum"), texts(home.getWindow().getDecorView()));
        for (int hall = 1; hall <= 2; hall++) {
            ImageView background = pages.getItem(hall - 1).getView().findViewById(R.id.background_iv);
            // Copied to an effectively final local because the lambda cannot capture the changing
            // loop variable.
            int type = hall;
            idleUntil(() -> shows(background, HdAppConfig.getDefaultPicFilePath(type)));
        }
        // One indicator dot per hall page, so two here.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());

        home.findViewById(R.id.menu_iv).performClick();
        // The drawer slide only advances when the decor is drawn, so after one second of idling
        // the decor is drawn into a bitmap of its own size and the looper idled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = home.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888))); // runs the slide
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(home.findViewById(R.id.menu_rl)));
        assertTrue(texts(decor).containsAll(Arrays.asList("Catalogue", "Visitor Guide", "Museum Map", "Settings")));

        List<String> opened = new ArrayList<>();
        // Each entry is clicked in turn and its started intent recorded as short class name plus
        // type extra.
        for (int id : new int[] {R.id.scan_iv, R.id.map_ll, R.id.map_iv, R.id.introduction_ll, R.id.guide_ll, R.id.search_iv,
                R.id.setting_ll}) {
            // The map icon opens the map of the current hall page, so page 1 is selected first to
            // get type 2, while the menu's map entry gives type 1.
            if (id == R.id.map_iv) {
                ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
            }
            home.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click only after this
            Intent next = shadowOf(home).getNextStartedActivity();
            // KEY_TYPE is read first, then KEY_BUNDLE_TYPE_ID, then 0; the scanner intent gives 0,
            // hence QrCodeActivity 0.
            opened.add(next.getComponent().getShortClassName() + " " + next.getIntExtra("KEY_TYPE",
                    next.getIntExtra("KEY_BUNDLE_TYPE_ID", 0)));
        }
        // In click order the container types map to catalogue 92002, guide 92001, search 92003 and
        // settings 92000.
        assertEquals(Arrays.asList(".ui.activity.QrCodeActivity 0", ".ui.activity.MapActivity 1", ".ui.activity.MapActivity 2",
                ".ui.activity.FragmentContainerActivity 92002", ".ui.activity.FragmentContainerActivity 92001",
                ".ui.activity.FragmentContainerActivity 92003", ".ui.activity.FragmentContainerActivity 92000"), opened);
    }

    @Test
    public void hallButtonListsItsExhibitsWhichOpenTheirDetailAndMap() {
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Page 1 is hall 2, Chongzheng Hall.
        pager.setCurrentItem(1);
        ((HomeFragmentPageAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.next_btn).performClick();
        FragmentContainerActivity list = follow(home, FragmentContainerActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertEquals("Chongzheng Hall", title(list));
        assertEquals(HALL_2, texts(recycler));
        ImageView icon = recycler.getChildAt(1).findViewById(R.id.icon_iv);
        // Icons load from Resource/<hall>/<number>_icon.png; the second row is exhibit 0202.
        idleUntil(() -> shows(icon, HdAppConfig.getDefaultFileDir() + "Resource/2/0202_icon.png"));

        tapItem(recycler, 1);
        // Tapping row 1 starts the detail screen with that exhibit's number as a string extra.
        assertEquals("0202", shadowOf(list).getNextStartedActivity().getStringExtra("KEY_DETAIL_ID"));
        list.findViewById(R.id.bar_map_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list's map button passes the hall number, 2, as KEY_TYPE.
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("KEY_TYPE", 0));
    }

    @Test
    public void catalogueListsHallsWhichOpenTheirExhibits() {
        home.findViewById(R.id.introduction_ll).performClick();
        FragmentContainerActivity catalogue = follow(home, FragmentContainerActivity.class);
        RecyclerView recycler = catalogue.findViewById(R.id.recycler_view);
        // The catalogue title comes first, then one row per hall.
        assertEquals(Arrays.asList("Catalogue", "Dazheng Hall", "Chongzheng Hall"), texts(catalogue.getWindow().getDecorView()));

        // Row 1 is hall 2, whose list must show the same title and rows as the hall-button route.
        tapItem(recycler, 1);
        FragmentContainerActivity list = follow(catalogue, FragmentContainerActivity.class);
        List<String> shown = texts(list.getWindow().getDecorView());
        assertEquals("Chongzheng Hall", shown.get(0));
        assertEquals(HALL_2, shown.subList(1, shown.size()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.bar_map_iv).getVisibility());
    }

    @Test
    public void visitGuideLoadsTheLanguagesPage() {
        home.findViewById(R.id.guide_ll).performClick();
        FragmentContainerActivity guide = follow(home, FragmentContainerActivity.class);
        assertEquals(Arrays.asList("Visitor Guide"), texts(guide.getWindow().getDecorView()));
        String url = shadowOf((WebView) guide.findViewById(R.id.content_guide_wv)).getLastLoadedUrl();
        File page = new File(Uri.parse(url).getPath());
        // The guide page must be english_1002.html directly in the default file folder, matching
        // the English setting; the URL is the failure message.
        assertTrue(url, page.isFile() && page.getName().equals("english_1002.html")
                && page.getParentFile().equals(new File(HdAppConfig.getDefaultFileDir())));
    }

    @Test
    public void searchListsExhibitsMatchingTheNumber() {
        home.findViewById(R.id.search_iv).performClick();
        FragmentContainerActivity search = follow(home, FragmentContainerActivity.class);
        EditText edit = search.findViewById(R.id.search_edit);
        assertTrue(edit.isShown());
        assertEquals(View.GONE, search.findViewById(R.id.bar_title_tv).getVisibility());

        // Submitting empty text toasts a prompt instead of searching.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter an exhibit number", ShadowToast.getTextOfLatestToast());
        // "010" matches three exhibits; the third row starts detail 0103.
        edit.setText("010");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = search.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("The Throne", "Carved Dragon Screen", "Bronze Incense Burner"), texts(recycler));
        tapItem(recycler, 2);
        assertEquals("0103", shadowOf(search).getNextStartedActivity().getStringExtra("KEY_DETAIL_ID"));
    }

    @Test
    public void missingResourcesAreAskedForOutsideTheExemptScreensAndDownloadedFromHome() throws Exception {
        // Deleting both folders makes home ask on creation.
        FileUtils.deleteFile(HdAppConfig.getDefaultResFilePath());
        FileUtils.deleteFile(HdAppConfig.getDefaultMapFilePath());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String ask = "Exhibit resources and maps need to be downloaded. Download now?";
        assertTrue(dialogTexts().contains(ask));
        press("Cancel");
        // Dialog count after cancelling, the baseline for which screens ask again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The catalogue and guide are exempt: opening them adds no dialog.
        for (int id : new int[] {R.id.introduction_ll, R.id.guide_ll}) {
            home.findViewById(id).performClick();
            follow(home, FragmentContainerActivity.class);
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.next_btn).performClick();
        follow(home, FragmentContainerActivity.class);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialogTexts().contains(ask));

        // A new home asks again; accepting leads to the mobile-data warning, and accepting that
        // downloads both packages until the final toast.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(dialogTexts().contains(ask));
        press("OK");
        assertTrue(dialogTexts().contains("You are not on Wi-Fi; the download will use mobile data. Continue?"));
        press("OK");
        idleUntil(() -> "All resources downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ResourceManager.isMapExist() && ResourceManager.isResExist());
    }
}
