package com.mivilin.joinme.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.application.AppGlobals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

/**
 * Does the host's part of running the app under Robolectric, as the system would on a device: it
 * launches the manifest's launcher activity (Robolectric has already created the manifest's
 * Application), starts the services and activities that the app asks for, finishes the ones it
 * finishes, and runs the main looper. Nothing of the app is called beyond the component lifecycle.
 */
public final class AppHost {

    private static final Duration STEP = Duration.ofMillis(50);

    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /** The task's activities, the top one last. */
    private final List<Screen> activities = new ArrayList<>();
    private int startId;
    private Consumer<Activity> onNewScreen = activity -> { };

    /**
     * Robolectric keeps the app's static fields from one test to the next in the same JVM; a host
     * starts like a new process, without the app and core that AppService built before.
     */
    public AppHost() {
        AppGlobals.setApp(null);
        AppGlobals.setCommon(null);
        AppGlobals.setDialogManager(null);
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    /** Told of each activity that comes to the top, once it has laid out its first screen. */
    public AppHost onNewScreen(Consumer<Activity> listener) {
        onNewScreen = listener;
        return this;
    }

    /** Starts the launcher activity, as the device's home screen does. */
    public AppHost launch() {
        startActivity(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        return this;
    }

    public Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).controller.get();
    }

    /**
     * Runs the app as time passes, for the given time of the main looper's clock, and on until
     * nothing more happens: no component to start or close and no AsyncTask at work (at most 10 s
     * of real time for that).
     */
    public void run(Duration time) {
        long quietSteps = 0;
        long deadline = System.currentTimeMillis() + 10_000;
        for (long elapsed = 0; elapsed < time.toMillis() || quietSteps < 3; elapsed += STEP.toMillis()) {
            mainLooper.idleFor(STEP);
            boolean busy = step() || backgroundBusy();
            quietSteps = busy && System.currentTimeMillis() < deadline ? 0 : quietSteps + 1;
        }
    }

    /** Whether an AsyncTask runs or waits, whose result the app's main looper is still to get. */
    private static boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
            return false;
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /** Starts, stops and finishes what the app asked for since the last step; true if there was any. */
    private boolean step() {
        boolean acted = false;
        Intent intent;
        while ((intent = shadowOf(application).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
            acted = true;
        }
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            startService(intent);
            acted = true;
        }
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            startActivity(intent);
            acted = true;
        }
        for (Screen screen : new ArrayList<>(activities)) {
            if (screen.controller.get().isFinishing()) {
                close(screen);
                acted = true;
            }
        }
        Screen top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top != null && !top.resumed) {
            if (top.stopped) {
                top.controller.restart();
                top.stopped = false;
            }
            top.controller.resume().topActivityResumed(true);
            top.resumed = true;
            acted = true;
        }
        mainLooper.idle();
        return acted;
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        ServiceController<? extends Service> service = services.get(component);
        if (service == null) {
            Class<? extends Service> type = classOf(component);
            service = Robolectric.buildService(type, intent).create();
            services.put(component, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(application.getPackageManager());
        }
        Screen top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        Screen existing = findSingleInstance(component);
        if (existing != null) {
            // singleTask/singleTop: the running instance takes the intent and comes to the top
            activities.remove(existing);
            activities.add(existing);
            if (existing.resumed) {
                existing.controller.pause();
                existing.resumed = false;
            }
            existing.controller.newIntent(intent);
            if (existing.stopped) {
                existing.controller.restart();
                existing.stopped = false;
            }
            existing.controller.resume();
            existing.resumed = true;
        } else {
            if (top != null && top.resumed) {
                top.controller.pause();
                top.resumed = false;
            }
            Class<? extends Activity> type = classOf(component);
            activities.add(new Screen(Robolectric.buildActivity(type, intent).setup()));
        }
        if (top != null && top != existing && !top.stopped && !top.controller.get().isFinishing()) {
            top.controller.stop();
            top.stopped = true;
        }
        mainLooper.idle();
        onNewScreen.accept(topActivity());
    }

    private Screen findSingleInstance(ComponentName component) {
        try {
            ActivityInfo info = application.getPackageManager().getActivityInfo(component, 0);
            if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (Screen screen : activities) {
            if (screen.controller.get().getComponentName().equals(component) && !screen.controller.get().isFinishing()) {
                return screen;
            }
        }
        return null;
    }

    private void close(Screen screen) {
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
        activities.remove(screen);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(ComponentName component) {
        try {
            return (Class<T>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class for " + component, e);
        }
    }

    /** What the activity shows: its fragments, and the visible texts and controls of its window and dialogs. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity == null) {
            return "(no activity)\n";
        }
        out.append("Screen: ").append(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            List<String> fragments = fragmentsOf(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            out.append(fragments.isEmpty() ? "" : " " + fragments);
        }
        out.append('\n');
        describe(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("Dialog:\n");
                describe(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static List<String> fragmentsOf(List<Fragment> fragments) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                List<String> children = fragmentsOf(fragment.getChildFragmentManager().getFragments());
                names.add(fragment.getClass().getSimpleName() + (children.isEmpty() ? "" : " " + children));
            }
        }
        return names;
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (shown.length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                        .append(shown.toString().replace('\n', ' ')).append('\n');
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": [")
                    .append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file (meaningful under Robolectric's native graphics). */
    public static void saveScreen(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
