/*
 * Robolectric test of the first launch on a 360x640 dp xhdpi screen. It resets app state and
 * starts the splash, then follows each launched activity through the language choice to home. It
 * checks the hall titles shown there. follow keeps running the main looper until the expected
 * activity is launched, so the background download and unpacking finish first.
 */
package com.calvonex.smart.shenyanggy.m;

import static com.calvonex.smart.shenyanggy.m.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calvonex.smart.shenyanggy.m.adapter.HomeFragmentPageAdapter;
import com.calvonex.smart.shenyanggy.m.ui.activity.HomeActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.LanguageChoiceActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.SplashActivity;
import com.calvonex.smart.shenyanggy.m.ui.fragment.MuseumHomeFragment;

import android.support.v4.view.ViewPager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Start from empty storage: the splash downloads and unpacks Filemanage.zip, the language choice
 * follows, and the home screen shows the halls of the chosen language. It also prints the first
 * screen that waits for the user and saves it as target/start-screen.png (the README's start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Runs before each test, so a resource database or loading flag left by an earlier test does
     * not carry over. The stub server is also set back to its default newest version.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshApp();
    }

    @Test
    public void firstStartDownloadsDbThenLanguageThenHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LanguageChoiceActivity choice = follow(splash, LanguageChoiceActivity.class);
        show(choice);

        // The English titles asserted below follow from this tap.
        choice.findViewById(R.id.english_iv).performClick();
        HomeActivity home = follow(choice, HomeActivity.class);

        // The titles are read from the pager adapter's fragments in page order, so the assertion
        // checks both the names and their order.
        HomeFragmentPageAdapter adapter = (HomeFragmentPageAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (MuseumHomeFragment page : adapter.getmFragmentList()) {
            titles.add(page.getmTitle());
        }
        assertEquals(Arrays.asList("Dazheng Hall", "Chongzheng Hall"), titles);
    }

    /**
     * Prints the screen's visible texts, then draws the decor view into an ARGB bitmap of its size
     * and saves it as a lossless PNG. The FileOutputStream throws if the target directory does not
     * exist.
     */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("First screen: " + activity.getClass().getSimpleName() + " " + AppTestSupport.texts(root));
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
