package com.calvonex.smart.shenyanggy.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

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
