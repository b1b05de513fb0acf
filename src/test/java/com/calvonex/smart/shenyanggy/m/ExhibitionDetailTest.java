/*
 * Drives the exhibit detail screen under Robolectric, with English set and the three packages
 * installed before each test. One long test walks from home to the first exhibit and checks its
 * text, page, audio controls, call handling, seeking, photo gallery, map and end of playback. Two
 * short tests open exhibit numbers directly to check a failing audio file and an unknown number.
 * The played helper moves the main looper's clock, so every timing assertion depends on the fake
 * media time it advances.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.follow;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.idleUntil;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.shows;
import static com.calvonex.smart.shenyanggy.m.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.entity.Location;
import com.calvonex.smart.shenyanggy.m.ui.activity.ExhibitionDetailActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.FragmentContainerActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.SimpleMapActivity;
import com.qozix.tileview.TileView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** An exhibit's detail page (text, photos following the audio, gallery, player, map). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExhibitionDetailTest {
    /**
     * Folder of hall 1's exhibit files; shown photos and loaded pages are compared against paths
     * under it.
     */
    private String dir;
    private ExhibitionDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        HdAppConfig.setLanguage("ENGLISH");
        AppTestSupport.installPackages("Filemanage.zip", "resource.zip", "map.zip");
        dir = HdAppConfig.getDefaultFileDir() + "Resource/1/";
    }

    @Test
    public void detailShowsTextAndPhotosFollowingTheAudio() {
        // Gives the first exhibit's audio a length of 100000 ms, which is why the total reads
        // 01:40 (100 s) and why the later idles of 40 s and 30 s run past the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "0101.mp3"), new ShadowMediaPlayer.MediaInfo(100000, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.next_btn).performClick();
        FragmentContainerActivity list = follow(home, FragmentContainerActivity.class);
        AppTestSupport.tapItem(list.findViewById(R.id.recycler_view), 0);
        detail = follow(list, ExhibitionDetailActivity.class);

        assertEquals(Arrays.asList("The Throne", "00:00", "01:40"), texts(detail.getWindow().getDecorView()));
        ImageView photo = detail.findViewById(R.id.photo_iv);
        idleUntil(() -> shows(photo, dir + "0101_1.png"));
        String url = shadowOf((WebView) detail.findViewById(R.id.content_web)).getLastLoadedUrl();
        assertEquals(new File(dir + "0101.html"), new File(Uri.parse(url).getPath()));
        // Reading the time after 1 s and again after 2 more seconds gives different text only
        // while audio plays, so assertNotEquals means playing and assertEquals means paused.
        assertNotEquals(played(1000), played(2000));
        click(R.id.play_btn);
        assertEquals(played(1000), played(2000));
        click(R.id.play_btn);
        assertNotEquals(played(1000), played(2000));
        // An outgoing call broadcast pauses playback; the click after it resumes, so the
        // phone-state checks start from playing.
        detail.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertEquals(played(1000), played(2000));
        click(R.id.play_btn);
        // phone state, broadcast twice: playing audio plays on; a call pauses it and its end resumes it
        TelephonyManager phone = detail.getSystemService(TelephonyManager.class);
        for (int i = 0; i < 2; i++) {
            detail.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            assertNotEquals(played(1000), played(2000));
        }
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(played(1000), played(2000));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotEquals(played(1000), played(2000));

        SeekBar seekBar = detail.findViewById(R.id.seekBar);
        // Touch x at 45% of the track between the paddings; with 100 s of audio this seeks to
        // about 45 s, so after another 0.5 s the time reads 00:4x.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 0.45f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, 5, 0));
        assertTrue(played(500).startsWith("00:4"));
        // Past 45 s the second photo follows the audio.
        idleUntil(() -> shows(photo, dir + "0101_2.png"));

        ViewPager gallery = detail.findViewById(R.id.vp_images);
        click(R.id.photo_iv);
        // Tapping the photo opens a gallery of three images, positions 0 to 2.
        assertEquals(3, gallery.getAdapter().getCount());
        click(R.id.iv_right);
        click(R.id.iv_right);
        // Two right taps reach the last position, where the right arrow is hidden; one left tap
        // returns to position 1.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_right).getVisibility());
        click(R.id.iv_left);
        assertEquals(1, gallery.getCurrentItem());
        click(R.id.iv_close);
        assertFalse(gallery.isShown());
        click(R.id.photo_iv);
        assertTrue(gallery.isShown());
        // Back first closes the open gallery and does not leave the screen.
        detail.onBackPressed();
        assertFalse(gallery.isShown() || detail.isFinishing());

        click(R.id.bar_map_iv);
        SimpleMapActivity map = follow(detail, SimpleMapActivity.class);
        TileView tiles = (TileView) ((ViewGroup) map.findViewById(R.id.container_fl)).getChildAt(0);
        Location marker = (Location) tiles.getMarkerLayout().getChildAt(0).getTag();
        // The map shows only the exhibit name and places its single marker at 500, 300.
        assertEquals("[The Throne] 500 300", texts(map.getWindow().getDecorView()) + " " + marker.getX() + " " + marker.getY());

        // From about 45 s, 40 s more reaches the third photo near 85 s; 30 s beyond that passes
        // the 100 s end, and the screen finishes.
        played(40000);
        idleUntil(() -> shows(photo, dir + "0101_3.png"));
        played(30000);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void failingAudioHidesThePlayerAndOnePhotoHasNoGallery() {
        // Preparing this audio throws, so the player row is hidden while the photo and text page
        // still load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(dir + "0102.mp3"), new IOException("bad audio"));
        open("0102");
        assertEquals(View.GONE, detail.findViewById(R.id.mp3_player_ll).getVisibility());
        idleUntil(() -> shows(detail.findViewById(R.id.photo_iv), dir + "0102_1.png"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.content_web)).getLastLoadedUrl().endsWith("0102.html"));
        // With a single photo, a tap opens no gallery.
        click(R.id.photo_iv);
        assertFalse(detail.findViewById(R.id.vp_images).isShown());
    }

    @Test
    public void unknownNumberToastsAndCloses() {
        // The installed data has no exhibit 9999, so the screen toasts and finishes.
        open("9999");
        assertEquals("No information for this exhibit", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    private void open(String fileNo) {
        // A bare activity serves as the caller for the static open method, whose started intent is
        // then followed.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ExhibitionDetailActivity.open(from, fileNo);
        detail = follow(from, ExhibitionDetailActivity.class);
    }

    /** The played time shown after the given time passes. */
    private String played(long ms) {
        // Advances the main looper's clock by ms, letting the player's progress updates run, then
        // reads the first text under the elapsed-time view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return texts(detail.findViewById(R.id.has_play_time)).get(0);
    }

    private void click(int id) {
        // Idling after the click runs whatever the click posted before the next assertion reads
        // the screen.
        detail.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
