package com.mivilin.joinme.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

/**
 * Starts the app under Robolectric and shows what its screen shows: each screen that comes up, and the
 * screen after a few seconds of the app's clock (-Dseconds=N), as the visible texts and controls and
 * as pictures in target/screens/. README, "Start the app": {@code mvn -q test -Dtest=StartApp}. The
 * build's test run leaves it out (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File FOLDER = new File("target/screens");
    private int count;

    @Test
    public void start() {
        long seconds = Long.getLong("seconds", 3);
        AppHost host = new AppHost()
                .onNewScreen(activity -> show(activity, ++count + "-" + activity.getClass().getSimpleName()))
                .launch();
        host.run(Duration.ofSeconds(seconds));
        System.out.println("After " + seconds + " s:");
        show(host.topActivity(), "now");
    }

    private static void show(Activity activity, String name) {
        System.out.print(AppHost.describe(activity));
        File png = new File(FOLDER, name + ".png");
        try {
            AppHost.saveScreen(activity, png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("  -> " + png + "\n");
    }
}
