package com.mivilin.joinme.host;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts the app under Robolectric and does the user's steps (-Dsteps="tap Join; type 123 456 789;
 * ...", ../shared/JOBS.md): after the launch and after each step it prints what the screen shows, as
 * the visible texts and controls, and saves it as a picture in target/screens/. README, "Start the
 * app": {@code mvn -q test -Dtest=StartApp -Dsteps="..."}. The build's test run leaves it out (its
 * name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File FOLDER = new File("target/screens");
    private int count;

    @Test
    public void start() {
        File[] old = FOLDER.listFiles();
        for (File png : old == null ? new File[0] : old) {
            png.delete();
        }
        AppHost host = new AppHost()
                .onNewScreen(activity -> System.out.println("(" + activity.getClass().getSimpleName() + " comes up)"))
                .onEvent(System.out::println);
        for (String step : AppHost.plan(System.getProperty("steps", ""))) {
            System.out.println("> " + step);
            try {
                host.perform(step);
            } catch (AppHost.StepFailed e) {
                System.out.println("Step failed: " + e.getMessage() + "\n" + host.screen());
                fail("Step \"" + step + "\": " + e.getMessage());
            }
            if (host.ended()) {
                return;
            }
            show(host, ++count + "-" + step.replaceAll("[^A-Za-z0-9.@-]+", "_"));
        }
    }

    private static void show(AppHost host, String name) {
        System.out.print(host.screen());
        File png = new File(FOLDER, (name.length() > 60 ? name.substring(0, 60) : name) + ".png");
        try {
            host.saveScreen(png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("  -> " + png + "\n");
    }
}
