package com.calvonex.smart.shenyanggy.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.utils.ZipUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Shared steps of the tests: the stub server, a fresh app state, waiting, and following screens. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the stub server once per JVM and resets the app's process-wide state. */
    public static StubServer freshApp() {
        StubServer server = StubServer.startDefault();
        server.setNewestVersion(StubServer.DEFAULT_NEWEST_VERSION);
        HResourceDB.release();
        HdAppConfig.setIsLoading(false);
        return server;
    }

    /** Runs the main looper until the condition holds (background threads finish meanwhile). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the activity to start another one and starts that one. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        idleUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Downloads the named packages from the stub server and unpacks them as the app does. */
    public static void installPackages(String... names) throws Exception {
        for (String name : names) {
            String dir = name.startsWith("resource") ? HdAppConfig.getDefaultResFilePath()
                    : name.startsWith("map") ? HdAppConfig.getDefaultMapFilePath() : HdAppConfig.getDefaultFileDir();
            new File(dir).mkdirs();
            File zip = new File(dir, name);
            try (InputStream in = new URL(StubServer.startDefault().getUrl() + name).openStream()) {
                Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            ZipUtil.unZipFolder(zip.getAbsolutePath(), dir);
            zip.delete();
        }
    }

    /** Clicks the last view with the text in the latest dialog (the stub dialogs' buttons come last). */
    public static void press(String text) {
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(views.size() - 1).performClick();
    }

    /** All texts shown in the latest dialog. */
    public static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the list's item at position (down and up at its centre), as a finger does. */
    public static void tapItem(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = (item.getLeft() + item.getRight()) / 2f;
        float y = (item.getTop() + item.getBottom()) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup window shown last (null if none). */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the screen's title bar (bar_title_tv). */
    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.bar_title_tv)).getText().toString();
    }

    /** Whether the view shows the picture of the file as Glide decoded it (same colour in the middle). */
    public static boolean shows(ImageView view, String path) {
        Drawable drawable = view.getDrawable() == null ? null : view.getDrawable().getCurrent();
        if (!(drawable instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((GlideBitmapDrawable) drawable).getBitmap();
        Bitmap file = BitmapFactory.decodeFile(path);
        int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        int b = file.getPixel(file.getWidth() / 2, file.getHeight() / 2);
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** All texts shown under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
