/*
 * Tests indoor positioning from radio input to screen. BLE adverts or Wi-Fi scan results are fed
 * to Robolectric's shadow scanners, the positioning services turn them into exhibit numbers posted
 * on RxBus as AutoNumEvent, and MapActivity or ExhibitionDetailActivity reacts with markers,
 * popups or dialogs. setUp replaces the RxBus and CustomNoUtil singletons and subscribes a
 * recorder, so posted holds the numbers every later event carries, in order. Timed scanning
 * advances only when idleFor moves the main looper. post() injects events directly to test the
 * screens without scanning, and see() and ssid() build the two kinds of radio input.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.follow;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.popup;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.tapItem;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.texts;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.title;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.entity.AutoNumEvent;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.entity.Location;
import com.calvonex.smart.shenyanggy.m.service.BleNoService;
import com.calvonex.smart.shenyanggy.m.service.WifiNoService;
import com.calvonex.smart.shenyanggy.m.ui.activity.ExhibitionDetailActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.MapActivity;
import com.calvonex.smart.shenyanggy.m.ui.fragment.MapFragment;
import com.calvonex.smart.shenyanggy.m.utils.CustomNoUtil;
import com.calvonex.smart.shenyanggy.m.utils.RxBus;
import com.calvonex.zwf.autonolibrary.beacon.Beacon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.WifiScanResultBuilder;
import org.robolectric.shadows.util.DataSource;

/** Indoor positioning: BLE or Wi-Fi numbers reach the map and the detail page. */
@RunWith(RobolectricTestRunner.class)
public class PositioningTest {
    /**
     * Holds the first minor of each AutoNumEvent on the bus, in posting order; it is filled by the
     * subscription made in setUp.
     */
    private final List<Integer> posted = new ArrayList<>();
    /**
     * The default adapter, switched on in setUp. see() uses it to create devices and reach the LE
     * scanner, and the BLE test checks that it is disabled once the service stops.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        AppTestSupport.installPackages("Filemanage.zip", "resource.zip", "map.zip");
        // fresh process-wide bus and buffer (the buffer loads its thresholds from this test's DB)
        for (Field f : new Field[]{RxBus.class.getDeclaredField("mInstance"), CustomNoUtil.class.getDeclaredField("instance")}) {
            // The nulling must come before the subscription below; otherwise the recorder would
            // attach to the previous test's bus.
            f.setAccessible(true);
            f.set(null, null);
        }
        // Only the first beacon's minor is recorded, so an event that carries several numbers
        // still adds one entry.
        RxBus.getDefault().toFlowable(AutoNumEvent.class).subscribe(e -> posted.add(e.getAutoList().get(0).getMinor()));
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth on and enabled leads HomeActivity to start BleNoService; the Wi-Fi test
        // declares Bluetooth unsupported instead.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
    }

    /** BLE: home starts BleNoService; its pick marks the exhibit or offers the hall; stopping it turns Bluetooth off. */
    @Test
    public void bleMarksExhibitsOnTheMap() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The intent is only captured here; the test builds the service from it later, once the
        // adverts are in place.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(BleNoService.class.getName(), service.getComponent().getClassName());
        home.findViewById(R.id.map_ll).performClick();
        MapActivity map = follow(home, MapActivity.class);

        // Both adverts are queued before any scan runs. Exhibit 2 at -70 is expected to beat
        // exhibit 1 at -81, and its marker is the one at 300,500 in hall 1.
        see(2, -70);
        see(1, -81);
        // startCommand(0, 1) delivers start id 1; the later startCommand(0, 2) is a second start
        // of the same running service.
        ServiceController<BleNoService> ble = Robolectric.buildService(BleNoService.class, service).create().startCommand(0, 1);
        // Advancing the main looper one second lets the service's delayed work run and post its
        // pick.
        idleFor(1);
        assertEquals(asList("300,500"), active(map, "1"));
        assertEquals(asList("雕龙屏风"), texts(popup().getContentView()));

        // Number 4 is in hall 2, so instead of a marker the map shows a dialog offering the change
        // of hall; confirming it moves to hall 2 and marks 400,200.
        see(4, -60);
        idleFor(1);
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change.isShowing());
        change.findViewById(R.id.ok_btn).performClick();
        assertFalse(change.isShowing());
        assertEquals("崇政殿", title(map));
        assertEquals(asList("400,200"), active(map, "2"));
        // The popup for the exhibit needs another second of looper time after the hall switch.
        idleFor(1);
        assertEquals(asList("匾额"), texts(popup().getContentView()));

        // started again (home opened anew): stopping ends every loop
        ble.startCommand(0, 2);
        // Idling two seconds after destroy runs whatever delayed work was still queued, so a loop
        // that survived the stop would show up here.
        ble.destroy();
        assertFalse(adapter.isEnabled());
        idleFor(2);
    }

    /** Wi-Fi (no BLE): WifiNoService's pick of "HD" SSIDs every 5 s: the detail page offers it, unless it is shown. */
    @Test
    public void wifiOffersNearbyExhibitOnDetail() throws Exception {
        // With Bluetooth unsupported, HomeActivity starts WifiNoService instead of the BLE
        // service.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(WifiNoService.class.getName(), service.getComponent().getClassName());
        // Both exhibits' audio gets a duration so that the detail pages for 0101 and 0102 can
        // prepare their players.
        for (String fileNo : new String[]{"0101", "0102"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ExhibitionEntity.searchExhibition(fileNo).getRealMp3Path()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ExhibitionDetailActivity.open(home, "0101");
        ExhibitionDetailActivity detail = follow(home, ExhibitionDetailActivity.class);

        ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        ScanResult foreign = ssid(2, -10);
        // This access point is the strongest in the scan, but with its prefix changed from HD it
        // is not counted.
        foreign.SSID = "XY" + foreign.SSID.substring(2);
        // First scan: 1 at -50 beats 2 at -70, and 1 is the exhibit already shown, so it is posted
        // but nothing is offered.
        wifi.setScanResults(asList(ssid(1, -50), ssid(2, -70), foreign));
        ServiceController<WifiNoService> svc = Robolectric.buildService(WifiNoService.class, service).create().startCommand(0, 1);
        idleFor(5);
        assertEquals(asList(1), posted);
        assertNull(popup());

        // Second scan: 2 now reads -60 and -62 against 1's -80, so 2 is posted and offered in a
        // popup.
        wifi.setScanResults(asList(ssid(1, -80), ssid(2, -60), ssid(2, -62)));
        idleFor(5);
        assertEquals(asList(1, 2), posted);
        RecyclerView offered = (RecyclerView) popup().getContentView();
        assertEquals(asList("雕龙屏风"), texts(offered));
        tapItem(offered, 0);
        // Taking the offer finishes the current detail page and starts the one for the offered
        // exhibit.
        assertTrue(detail.isFinishing());
        ExhibitionDetailActivity next = follow(detail, ExhibitionDetailActivity.class);
        assertEquals("雕龙屏风", title(next));

        // two numbers at once: both exhibits are offered, and the same two again rebuild nothing
        post(1, 3);
        PopupWindow near = popup();
        assertEquals(asList("宝座", "铜香炉"), texts(near.getContentView()));
        post(1, 3);
        // assertSame shows that the same popup window is kept when an identical pair of numbers
        // arrives again.
        assertSame(near, popup());

        svc.startCommand(0, 2);
        // Stopping after a second start, then idling ten seconds, lets any 5 s scan that was still
        // scheduled come due.
        svc.destroy();
        idleFor(10);
    }

    /** CustomNoUtil: exhibits' thresholds (at it kept), unknown numbers out, best average first, buffers emptied. */
    @Test
    public void noUtilRanksAveragesAboveThresholdsAndClears() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(HdAppConfig.getDefaultDbFilePath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Exhibit 3's threshold is set to -60 before getInstance, because the buffer reads its
        // thresholds from the database; its reading of -65 then falls short and it drops out.
        db.execSQL("UPDATE CHINESE SET Threshold = ? WHERE AutoNum = ?", new Object[]{-60, 3});
        db.close();
        CustomNoUtil util = CustomNoUtil.getInstance();
        // Number 9 is the strongest reading but matches no exhibit, so it drops out. Exhibit 1
        // reports -70 from -70 and -81, exhibit 2 reports -70 from -61 and -80, and exhibit 4 at
        // -80 comes last.
        for (int[] s : new int[][]{{1, -70}, {1, -81}, {2, -61}, {2, -80}, {3, -65}, {4, -80}, {9, -50}}) {
            util.addBeacon(new Beacon("", "", "", 0, s[0], s[1], 0, 0));
        }
        List<String> best = new ArrayList<>();
        for (Beacon b : util.getBestBeacons()) {
            best.add(b.getMinor() + ":" + b.getRssi());
        }
        assertEquals(asList("1:-70", "2:-70", "4:-80"), best);
        // A second call returns an empty list, so getBestBeacons also empties the buffer.
        assertTrue(util.getBestBeacons().isEmpty());

        for (ScanResult r : asList(ssid(4, -60), ssid(4, -70), ssid(5, -64))) {
            util.addScanResult(r);
        }
        // For Wi-Fi only the numbers come back: 5 with -64 ranks ahead of 4 with readings of -60
        // and -70; a second call is again empty.
        assertEquals(asList(5, 4), util.getBestWifiNums());
        assertTrue(util.getBestWifiNums().isEmpty());
    }

    /** Map: a repeat gives no popup (one seen under a dialog is none); new marks replace old; a hall switch clears them. */
    @Test
    public void mapIgnoresRepeatsAndClearsMarks() {
        // Only setUp's packages are installed, so MapActivity opens hall 1 straight away.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        post(1);
        assertEquals(asList("宝座"), texts(popup().getContentView()));
        // After the popup is dismissed, the same number again brings no new popup.
        popup().dismiss();
        post(1);
        assertFalse(popup().isShowing());
        post(2);
        assertEquals(asList("300,500"), active(map, "1"));
        popup().dismiss();

        map.findViewById(R.id.hall_select_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog halls = ShadowDialog.getLatestDialog();
        // A number that arrives while the hall dialog is open shows no popup and does not count as
        // seen, so the same number after the dialog closes shows its popup and marker at 500,300.
        post(1);
        assertFalse(popup().isShowing());
        halls.findViewById(R.id.close_iv).performClick();
        post(1);
        assertEquals(asList("宝座"), texts(popup().getContentView()));
        assertEquals(asList("500,300"), active(map, "1"));

        // Switching to hall 2 (index 1) and back to hall 1 (index 0) leaves hall 1 with no active
        // markers.
        for (int hall : new int[]{1, 0}) {
            map.findViewById(R.id.hall_select_iv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), hall);
        }
        assertEquals(asList(), active(map, "1"));
    }

    private static void post(int... numbers) {
        AutoNumEvent event = new AutoNumEvent();
        for (int number : numbers) {
            // Every injected beacon reads -60; idling afterwards lets main-thread subscribers
            // handle the event before the caller asserts.
            event.add(new Beacon("", "", "", 0, number, -60, 0, 0));
        }
        RxBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** "x,y" of the active (positioning) markers on the hall's map. */
    private static List<String> active(MapActivity map, String hall) {
        List<String> out = new ArrayList<>();
        // The positioning markers are kept in getMovingImgList, and each carries its Location as
        // the view tag.
        for (ImageView iv : ((MapFragment) map.getSupportFragmentManager().findFragmentByTag(hall)).getMovingImgList()) {
            out.add(((Location) iv.getTag()).getX() + "," + ((Location) iv.getTag()).getY());
        }
        return out;
    }

    /** An iBeacon advert (minor = the exhibit's number) seen by the running BLE scan, else kept for the next one. */
    private void see(int minor, int rssi) throws Exception {
        // Only the minor byte changes from call to call.
        byte[] frame = new byte[30];
        System.arraycopy(new byte[]{2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15}, 0, frame, 0, 9);
        frame[28] = (byte) minor;
        frame[29] = (byte) -59;
        // ScanRecord.parseFromBytes is not public, so it is reached by reflection.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        // Each minor gets its own device address, with the minor as the last hex pair; for
        // example, minor 4 gives 00:11:22:33:44:04.
        android.bluetooth.le.ScanResult advert = new android.bluetooth.le.ScanResult(adapter.getRemoteDevice(
                String.format("00:11:22:33:44:%02X", minor)), (ScanRecord) parse.invoke(null, (Object) frame), rssi, 0);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // With no scan callback registered yet, the advert waits on the shadow scanner; otherwise
        // it goes straight to the first callback of the running scan.
        if (scanner.getScanCallbacks().isEmpty()) {
            scanner.addScanResult(advert);
        } else {
            scanner.getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
        }
    }

    /** An access point announcing the number: "HD" + its DES cipher text, keyed by the BSSID's last 8 hex digits. */
    private static ScanResult ssid(int number, int level) throws Exception {
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("CCDDEEFF".getBytes(), "DES"));
        // The decimal number is encrypted and Base64-encoded, and the first 11 characters, behind
        // HD and inside quotes, become the SSID. The BSSID is the same for every access point.
        String text = Base64.getEncoder().encodeToString(des.doFinal(String.valueOf(number).getBytes()));
        return new WifiScanResultBuilder().setSsid("\"HD" + text.substring(0, 11) + "\"").setBssid("aa:bb:cc:dd:ee:ff").setRssi(level).build();
    }
}
