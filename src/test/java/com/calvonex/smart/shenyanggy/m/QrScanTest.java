/*
 * Tests QR scanning from the home screen's scan button. frame() writes a PNG to a temp file and
 * passes its path in a system property that QRCodeView takes as the camera frame. scan() opens the
 * scanner the button starts. A decoded exhibit number must vibrate the device and open that
 * exhibit's detail page, while a blank frame or no frame must do neither. tearDown clears the
 * property so that no frame carries over into the next test.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.ui.activity.ExhibitionDetailActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The home screen's scan button, a scanned exhibit number -> vibration -> that exhibit's detail. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        // English is set so the detail title can be checked against the English exhibit name.
        HdAppConfig.setLanguage("ENGLISH");
        AppTestSupport.installPackages("Filemanage.zip", "resource.zip", "map.zip");
    }

    @After
    public void tearDown() {
        System.clearProperty(QRCodeView.FRAME_PROPERTY);
    }

    @Test
    public void scannedNumberVibratesAndOpensThatExhibit() throws Exception {
        frame("0101");
        // Registers a 75 s duration for exhibit 0101's audio so the detail page's player can
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HdAppConfig.getDefaultFileDir() + "Resource/1/0101.mp3"),
                new ShadowMediaPlayer.MediaInfo(75000, 0));
        ExhibitionDetailActivity detail = follow(scan(), ExhibitionDetailActivity.class);

        // The vibrator shadow records 200 ms for the successful scan, and 0 in the other test.
        assertEquals(200, shadowOf(vibrator()).getMilliseconds());
        assertEquals("0101", detail.getIntent().getStringExtra("KEY_DETAIL_ID"));
        assertEquals("The Throne", ((TextView) detail.findViewById(R.id.bar_title_tv)).getText().toString());
    }

    /** A frame without a code, and a camera that does not open (no frame): no vibration, no detail. */
    @Test
    public void frameWithoutCodeOrNoCameraOpensNothing() throws Exception {
        frame(null);
        scan();
        // Clearing the property before the second scan leaves the camera with no frame at all.
        System.clearProperty(QRCodeView.FRAME_PROPERTY);
        scan();
        // Waits until the decode thread named QRCodeView-spot has ended, then idles the main
        // looper so anything it posted runs before the checks.
        AppTestSupport.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("QRCodeView-spot")));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
    }

    /** Starts home and taps its scan button; returns the scanner it opens. */
    private static QrCodeActivity scan() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.scan_iv).performClick();
        return follow(home, QrCodeActivity.class);
    }

    private static Vibrator vibrator() {
        return RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
    }

    /** Writes the camera's frame: a QR code of the text, or a blank white image for null. */
    private static void frame(String text) throws Exception {
        // new BitMatrix(200) is an empty 200×200 matrix, so null gives an all-white frame.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set bits become black pixels (0) and clear bits white (0xFFFFFF).
                img.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(img, "png", file);
        // The temp file is deleted when the JVM exits; the property holds only its path.
        System.setProperty(QRCodeView.FRAME_PROPERTY, file.getPath());
    }
}
