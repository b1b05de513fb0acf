/*
 * Drives the museum map screens under Robolectric. Each test installs the packages it needs,
 * builds an activity and then checks three things: which hall fragment is visible, where that
 * hall's markers sit, and what the hall dialog and exhibit popup list. fragment() finds a hall's
 * fragment by its tag. markers() reads each marker's layout coordinates from the TileView's marker
 * layer. Dialogs and popups are read back through Robolectric after the main looper is idled, so
 * every click that opens one is followed by an idle before the lookup.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.dialogTexts;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.follow;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.popup;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.press;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.tapItem;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.texts;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.title;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.ui.activity.ExhibitionDetailActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.MapActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.SimpleMapActivity;
import com.calvonex.smart.shenyanggy.m.ui.fragment.MapFragment;
import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The museum map: hall maps with the shown exhibits' markers, hall choice, popup, detail. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() {
        // Runs before every test; each test then installs only the packages it names and relies on
        // no others.
        AppTestSupport.freshApp();
    }

    /** Home -> map of hall 1 -> hall 2 -> marker -> popup -> detail -> its one-exhibit map. */
    @Test
    public void mapFromHome() throws Exception {
        // With the map package present the map opens without the download prompt that the second
        // test triggers by leaving it out.
        AppTestSupport.installPackages("Filemanage.zip", "resource.zip", "map.zip");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.map_ll).performClick();
        // follow picks up the MapActivity that the click on the home screen started.
        MapActivity map = follow(home, MapActivity.class);

        assertEquals("大政殿", title(map));
        // Hall 2's fragment already exists but is hidden, so switching halls toggles visibility
        // instead of adding a fragment.
        assertFalse(fragment(map, "1").isHidden());
        assertTrue(fragment(map, "2").isHidden());
        assertEquals(asList("500,300", "300,500"), markers(fragment(map, "1")));
        // the first tile of the fitted scale's level is drawn from its file
        TileView tiles = (TileView) fragment(map, "1").getView();
        // The whole TileView is drawn into an off-screen bitmap so that a single pixel inside the
        // first tile can be compared with the tile image's colour; a tile that was not loaded
        // would not match.
        Bitmap shown = Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888);
        tiles.draw(new Canvas(shown));
        assertEquals(java.awt.Color.getHSBColor(0.37f, 0.3f, 0.85f).getRGB(), shown.getPixel(1, 1));

        map.findViewById(R.id.hall_select_iv).performClick();
        // Idling lets the hall dialog's posted show run before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog halls = ShadowDialog.getLatestDialog();
        RecyclerView hallList = halls.findViewById(R.id.recycler_view);
        assertEquals(asList("大政殿", "崇政殿"), texts(hallList));
        // Tapping row index 1 chooses hall 2: the dialog closes, the title changes and the two
        // fragments swap visibility.
        tapItem(hallList, 1);
        assertFalse(halls.isShowing());
        assertEquals("崇政殿", title(map));
        assertTrue(fragment(map, "1").isHidden());
        assertFalse(fragment(map, "2").isHidden());
        assertEquals(asList("400,200", "600,600"), markers(fragment(map, "2")));

        ((TileView) fragment(map, "2").getView()).getMarkerLayout().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView popupList = (RecyclerView) popup().getContentView();
        assertEquals(asList("匾额"), texts(popupList));
        // Gives the exhibit's audio file a 1000 ms duration in the MediaPlayer shadow, so the
        // detail page can prepare its player for that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ExhibitionEntity.searchExhibition("0201").getRealMp3Path()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        tapItem(popupList, 0);
        ExhibitionDetailActivity detail = follow(map, ExhibitionDetailActivity.class);
        assertEquals("匾额", title(detail));

        // The detail bar's map button opens SimpleMapActivity, whose single fragment shows only
        // this exhibit's marker at the same 400,200 as on the full hall map.
        detail.findViewById(R.id.bar_map_iv).performClick();
        SimpleMapActivity simple = follow(detail, SimpleMapActivity.class);
        assertEquals("匾额", title(simple));
        MapFragment only = (MapFragment) simple.getSupportFragmentManager().getFragments().get(0);
        assertEquals(asList("400,200"), markers(only));
    }

    /** No map package, off Wi-Fi: the map asks, then downloads it; a hall without a map_base row only toasts. */
    @Test
    public void missingMapIsDownloadedAfterWifiDialogAndHallWithoutMapToasts() throws Exception {
        AppTestSupport.installPackages("Filemanage.zip");
        // Deleting the map_base rows with UnitType 2 leaves the second hall without a map row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(HdAppConfig.getDefaultDbFilePath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("map_base", "UnitType = ?", new String[]{"2"});
        db.close();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network that is not Wi-Fi makes MapActivity ask before it downloads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertTrue(dialogTexts().contains(map.getString(R.string.dialog_no_wifi)));
        press(map.getString(R.string.btn_yes));
        // Waits until a fragment has been added and the loading flag is cleared; the fragment
        // count and markers are only stable after both.
        AppTestSupport.idleUntil(() -> !map.getSupportFragmentManager().getFragments().isEmpty() && !HdAppConfig.isLoading());
        // There is a single fragment because hall 2 has no map row to build one from.
        assertEquals(1, map.getSupportFragmentManager().getFragments().size());
        assertEquals(asList("500,300", "300,500"), markers(fragment(map, "1")));

        map.findViewById(R.id.hall_select_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog halls = ShadowDialog.getLatestDialog();
        tapItem(halls.findViewById(R.id.recycler_view), 1);
        // Choosing hall 2 only shows the toast: the dialog stays open and the title keeps hall 1.
        assertEquals(map.getString(R.string.has_no_map), ShadowToast.getTextOfLatestToast());
        assertTrue(halls.isShowing());
        assertEquals("大政殿", title(map));
    }

    /** Recreated with the map present (as on rotation): the restored maps stay, nothing is asked or downloaded. */
    @Test
    public void recreatedMapsKeepTheirFragments() throws Exception {
        AppTestSupport.installPackages("Filemanage.zip", "map.zip");
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // SimpleMapActivity.open is called from a plain activity, and the intent it started is
        // replayed into a controller so that the activity can be recreated.
        SimpleMapActivity.open(from, ExhibitionEntity.searchExhibition("0201"));
        ActivityController<SimpleMapActivity> simple = Robolectric.buildActivity(SimpleMapActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        // The controllers save and restore state as a configuration change would.
        map.recreate();
        simple.recreate();
        // No dialog at all shows that neither the Wi-Fi question nor a download ran after
        // recreation.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(asList("400,200", "600,600"), markers(fragment(map.get(), "2")));
        // Exactly one fragment: the restored one is kept and no second one is stacked on it.
        assertEquals(1, simple.get().getSupportFragmentManager().getFragments().size());
    }

    private static MapFragment fragment(FragmentActivity activity, String hall) {
        // The tag is the hall number as a string; findFragmentByTag gives null for a hall with no
        // fragment.
        return (MapFragment) activity.getSupportFragmentManager().findFragmentByTag(hall);
    }

    /** "x,y" map coordinates of each marker on the fragment's map. */
    private static List<String> markers(MapFragment fragment) {
        MarkerLayout layer = ((TileView) fragment.getView()).getMarkerLayout();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            MarkerLayout.LayoutParams lp = (MarkerLayout.LayoutParams) layer.getChildAt(i).getLayoutParams();
            // Math.round turns the float layout coordinates into whole numbers, so a marker at
            // 500.0,300.0 reads "500,300".
            out.add(Math.round(lp.x) + "," + Math.round(lp.y));
        }
        return out;
    }
}
