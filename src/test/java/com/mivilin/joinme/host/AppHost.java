package com.mivilin.joinme.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Does the host's part of running the app under Robolectric, as the system and the user would on a
 * device: it launches the manifest's launcher activity (Robolectric has already created the
 * manifest's Application), starts the services and activities that the app asks for, finishes the
 * ones it finishes, runs the main looper, and does the user's steps (../shared/JOBS.md) through
 * touches, keys, the input method and the system's answers. What the app hands to other apps is
 * printed, not opened. Nothing of the app is called beyond what the system and the user do.
 */
public final class AppHost {

    private static final Duration STEP = Duration.ofMillis(50);
    /** What a step's effects are given to show, before the run goes on until nothing more happens. */
    private static final Duration SETTLE = Duration.ofMillis(500);

    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /** The task's activities, the top one last. */
    private final List<Screen> activities = new ArrayList<>();
    /** Requests to other apps whose result the app waits for. */
    private final List<Request> otherApps = new ArrayList<>();
    private final Map<String, String> notifications = new LinkedHashMap<>();
    private final Map<String, Integer> denials = new HashMap<>();
    private final Map<String, Indexable> indexed = new LinkedHashMap<>();
    /** Scheduled jobs that the host started and that haven't ended; their services work on their own threads. */
    private final AtomicInteger jobsAtWork = new AtomicInteger();
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private int toastsSeen;
    private int startId;
    private boolean ended;
    private boolean begun;
    /** The app's task is behind the home screen: its activities are stopped and show nothing. */
    private boolean inBackground;
    private Consumer<Activity> onNewScreen = activity -> { };
    private Consumer<String> out = line -> { };

    /**
     * Robolectric keeps static fields from one test to the next in the same JVM; a host starts like
     * a new device, with a new install of the app (without the app and core that AppService built
     * before) and new services behind it. The device has a ready SIM of country "us", its network, and a
     * back and a front camera.
     */
    public AppHost() {
        AppGlobals.setApp(null);
        AppGlobals.setCommon(null);
        AppGlobals.setDialogManager(null);
        MeetingCore.clear();
        FirebaseRemoteConfig.clear();
        dropEarlierReceivers();
        FirebaseAppIndex.clear();
        // the process's snackbar queue, whose timeouts went with the last test's main looper
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        sim("us");
        ShadowCamera.clearCameraInfo();
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        installOtherApps();
        ProcessExit.install();
        // frames come as the app's clock passes, rather than each moving the clock on
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Local broadcasts live in a static manager that outlasts a test: the receivers that an earlier run's
     * screens left there, which this app's broadcast manager did not register, go with that run's process.
     */
    @SuppressWarnings("unchecked")
    private void dropEarlierReceivers() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager local =
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application);
        Map<?, ?> registered = ReflectionHelpers.getField(local, "mReceivers");
        Map<?, ?> own = ReflectionHelpers.getField(AppGlobals.getBroadcastManager(), "receivers");
        for (Object receiver : new ArrayList<>(registered.keySet())) {
            if (!own.containsValue(receiver)) {
                local.unregisterReceiver((android.content.BroadcastReceiver) receiver);
            }
        }
    }

    /** The device's other apps, which take what the app hands on: their names and what they open. */
    private void installOtherApps() {
        otherApp("com.android.browser/.Browser", Intent.ACTION_VIEW, "http", "https");
        otherApp("com.android.vending/.Store", Intent.ACTION_VIEW, "market");
        otherApp("com.android.dialer/.Dialer", Intent.ACTION_DIAL, "tel");
        otherApp("com.android.dialer/.Dialer", Intent.ACTION_CALL, "tel");
        otherApp("com.android.dialer/.Dialer", Intent.ACTION_VIEW, "tel");
        otherApp("com.android.email/.Compose", Intent.ACTION_SENDTO, "mailto");
        otherApp("com.android.email/.Compose", Intent.ACTION_SEND, (String) null);
        otherApp("com.android.settings/.AppInfo", android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        otherApp("com.android.settings/.Overlay", android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package");
        otherApp("com.android.documentsui/.Picker", Intent.ACTION_GET_CONTENT, (String) null);
        otherApp("com.android.documentsui/.Picker", Intent.ACTION_PICK, (String) null);
        otherApp("com.android.documentsui/.Picker", Intent.ACTION_OPEN_DOCUMENT, (String) null);
        otherApp("com.android.camera/.Camera", android.provider.MediaStore.ACTION_IMAGE_CAPTURE, (String) null);
        otherApp("android/com.android.internal.app.ChooserActivity", Intent.ACTION_CHOOSER, (String) null);
    }

    private void otherApp(String name, String action, String... schemes) {
        ComponentName component = ComponentName.unflattenFromString(name);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(component).exported = true;
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            if (scheme != null) {
                filter.addDataScheme(scheme);
            }
        }
        if (schemes[0] == null) {
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;
        boolean stopped;
        /** The activity that started this one for its result, and with what. */
        Request caller;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    private static final class Request {
        final Activity from;
        final Intent intent;

        Request(Activity from, Intent intent) {
            this.from = from;
            this.intent = intent;
        }
    }

    /** A step finds nothing to act on. */
    public static final class StepFailed extends RuntimeException {
        StepFailed(String message) {
            super(message);
        }
    }

    /** Told of each activity that comes to the top, once it has laid out its first screen. */
    public AppHost onNewScreen(Consumer<Activity> listener) {
        onNewScreen = listener;
        return this;
    }

    /** Told of what happens outside the screen: other apps, notifications, toasts, the process ending. */
    public AppHost onEvent(Consumer<String> listener) {
        out = listener;
        return this;
    }

    /** Whether the app ended its process (System.exit, Process.killProcess): the run stops there. */
    public boolean ended() {
        return ended;
    }

    /** Starts the launcher activity, as the device's home screen does. */
    public AppHost launch() {
        return launch("");
    }

    /** Starts the app's launcher entry with that label (the app's own for none), as its icon does. */
    private AppHost launch(String label) {
        PackageManager manager = application.getPackageManager();
        String wanted = label.isEmpty() ? String.valueOf(application.getApplicationInfo().loadLabel(manager)) : label;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        Intent intent = null;
        for (ResolveInfo entry : manager.queryIntentActivities(main, 0)) {
            if (wanted.equalsIgnoreCase(String.valueOf(entry.loadLabel(manager)))) {
                intent = new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        if (intent == null) {
            throw new StepFailed("No launcher entry \"" + wanted + "\"");
        } else if (activities.isEmpty() || !label.isEmpty()) {
            startActivity(intent);
        } else {
            bringToFront();
        }
        return this;
    }

    public Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).controller.get();
    }

    /**
     * Does the user's or the device's steps, ';'-separated, as ../shared/JOBS.md describes them, and
     * runs on after each; the first steps of a host launch first unless they name it. Returns the
     * screen at the end.
     */
    public String steps(String steps) {
        List<String> list = begun ? split(steps) : plan(steps);
        begun = true;
        for (String step : list) {
            if (!ended) {
                perform(step);
            }
        }
        return screen();
    }

    private static List<String> split(String steps) {
        List<String> list = new ArrayList<>();
        for (String step : steps.split(";")) {
            if (!step.isBlank()) {
                list.add(step.trim());
            }
        }
        return list;
    }

    /** The steps one by one, "launch" first unless they name it (so that device steps can come before it). */
    public static List<String> plan(String steps) {
        List<String> list = split(steps);
        if (list.stream().noneMatch(step -> step.split("\\s+")[0].equalsIgnoreCase("launch"))) {
            list.add(0, "launch");
        }
        return list;
    }

    /** Does one step and runs the app on until nothing more happens. */
    public void perform(String step) {
        String[] words = step.trim().split("\\s+", 2);
        String verb = words[0].toLowerCase(Locale.ROOT);
        String rest = words.length > 1 ? words[1].trim() : "";
        try {
            switch (verb) {
                case "launch": launch(rest); run(Duration.ofSeconds(3)); return;
                case "tap": tap(rest); break;
                case "touch": touchScreen(); break;
                case "type": type(rest); break;
                case "clear": clear(); break;
                case "back": back(); break;
                case "menu": menu(rest); break;
                case "wait": run(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000))); return;
                case "open": open(rest); break;
                case "push": push(rest); break;
                case "allow": answerPermissions(true); break;
                case "deny": answerPermissions(false); break;
                case "notification": notification(rest); break;
                case "pick": pick(rest); break;
                case "network": network(rest.equalsIgnoreCase("on")); break;
                case "sim": sim(rest.equalsIgnoreCase("none") ? null : rest); break;
                case "config": config(rest); break;
                case "index": indexUpdate(rest); break;
                case "server": case "peer": case "signin": core(verb, rest); break;
                default: throw new StepFailed("No such step: " + step);
            }
            run(SETTLE);
        } catch (RuntimeException e) {
            if (!ProcessExit.isIn(e)) {
                throw e;
            }
            ended = true;
            // what the app handed on before it ended still reaches the other apps
            Intent intent;
            while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
                ComponentName component = intent.resolveActivity(application.getPackageManager());
                if (component != null && !component.getPackageName().equals(application.getPackageName())) {
                    out.accept("Other app: " + describe(intent));
                }
            }
            out.accept("The app ended its process (System.exit(" + ProcessExit.status(e) + ")); the run stops here.");
        }
    }

    /**
     * Runs the app as time passes, for the given time of the main looper's clock, and on until
     * nothing more happens: no component to start or close and no AsyncTask at work. While an
     * AsyncTask works, the app's clock waits for it (at most 10 s of real time in all), so that what
     * the app shows doesn't depend on how fast this machine is.
     */
    public void run(Duration time) {
        long quietSteps = 0;
        long deadline = System.currentTimeMillis() + 10_000;
        for (long elapsed = 0; !ended; ) {
            if (backgroundBusy() && System.currentTimeMillis() < deadline) {
                // only what the work brings counts, not whether this machine was seen at it
                quietSteps = step() ? 0 : quietSteps;
                continue;
            }
            if (elapsed >= time.toMillis() && quietSteps >= 3) {
                break;
            }
            mainLooper.idleFor(STEP);
            elapsed += STEP.toMillis();
            quietSteps = step() ? 0 : quietSteps + 1;
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                ended = true;
                out.accept("The app ended its process (Process.killProcess); the run stops here.");
            }
        }
        events();
    }

    /**
     * Whether an AsyncTask runs or waits, whose result the app's main looper is still to get, or a
     * background looper (an IntentService's) has work to do, or a job that the host started hasn't ended.
     */
    private boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean loopersIdle = ShadowLooper.getAllLoopers().stream()
                .allMatch(looper -> looper == Looper.getMainLooper() || shadowOf(looper).isIdle());
        if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && loopersIdle && jobsAtWork.get() == 0) {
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
        boolean acted = refuseAskedTwice();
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
        JobScheduler scheduler = application.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            runJob(job, Shadow.<ShadowJobScheduler>extract(scheduler).takeWork(job.getId()));
            acted = true;
        }
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(application).peekNextStartedActivityForResult();
            boolean waits = forResult != null && forResult.intent == intent;
            if (waits) {
                shadowOf(application).getNextStartedActivityForResult();
            }
            startActivity(intent, waits && forResult.requestCode >= 0);
            acted = true;
        }
        for (Screen screen : new ArrayList<>(activities)) {
            if (screen.controller.get().isFinishing()) {
                close(screen);
                acted = true;
            }
        }
        Screen top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top != null && !inBackground && shadowOf(top.controller.get()).isTaskMovedToBack()) {
            toBackground(top);
            acted = true;
        }
        if (top != null && !top.resumed && !inBackground) {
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

    /** The app moved its task to the back (Activity.moveTaskToBack): the system stops it and shows the home screen. */
    private void toBackground(Screen top) {
        ReflectionHelpers.setField(shadowOf(top.controller.get()), "isTaskMovedToBack", false);
        if (top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        if (!top.stopped) {
            top.controller.stop();
            top.stopped = true;
        }
        inBackground = true;
        out.accept("The app went to the background");
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = application.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                out.accept("Other app: service " + describe(intent));
                return;
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        ServiceController<? extends Service> service = services.get(component);
        if (service == null) {
            Class<? extends Service> type = classOf(component);
            service = Robolectric.buildService(type, intent).create();
            services.put(component, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * Runs a scheduled job as the system does: binds the job's service, starts the job through the
     * service's job engine and hands out the job's work as the service asks for it; the job ends,
     * and the service with it, when no work is left or the service finishes the job.
     */
    private void runJob(JobInfo job, Deque<JobWorkItem> work) {
        ServiceController<? extends Service> service = Robolectric.buildService(classOf(job.getService())).create();
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean ended = new AtomicBoolean();
        Runnable end = () -> {
            if (!ended.getAndSet(true)) {
                jobsAtWork.decrementAndGet();
                main.post(service::destroy);
            }
        };
        IJobCallback callback = new IJobCallback.Stub() {
            @Override public JobWorkItem dequeueWork(int jobId) {
                JobWorkItem item = work.poll();
                if (item == null) {
                    end.run();
                }
                return item;
            }
            @Override public boolean completeWork(int jobId, int workId) { return true; }
            @Override public void jobFinished(int jobId, boolean reschedule) { end.run(); }
            @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) {
                if (!ongoing) {
                    end.run();
                }
            }
            @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
            @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long download, long upload) { }
            @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long download, long upload) { }
            @Override public void setNotification(int jobId, int id, Notification notification, int endPolicy) { }
        };
        jobsAtWork.incrementAndGet();
        JobParameters parameters = new JobParameters(callback.asBinder(), null, job.getId(), job.getExtras(), null,
                null, 0, false, false, false, null, null, null);
        try {
            IJobService.Stub.asInterface(service.get().onBind(new Intent().setComponent(job.getService())))
                    .startJob(parameters);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startActivity(Intent intent) {
        startActivity(intent, false);
    }

    private void startActivity(Intent intent, boolean forResult) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(application.getPackageManager());
        }
        if (component == null || !component.getPackageName().equals(application.getPackageName())) {
            otherApp(intent, forResult);
            return;
        }
        inBackground = false;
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
            Screen started = new Screen(Robolectric.buildActivity(type, intent).setup());
            started.caller = forResult && top != null ? new Request(top.controller.get(), intent) : null;
            activities.add(started);
        }
        if (top != null && top != existing && !top.stopped && !top.controller.get().isFinishing()) {
            top.controller.stop();
            top.stopped = true;
        }
        mainLooper.idle();
        onNewScreen.accept(topActivity());
    }

    /** The launcher's intent on a running app brings its task back as it was. */
    private void bringToFront() {
        inBackground = false;
        Screen top = activities.get(activities.size() - 1);
        if (top.stopped) {
            top.controller.restart();
            top.stopped = false;
        }
        if (!top.resumed) {
            top.controller.resume();
            top.resumed = true;
        }
    }

    /**
     * An intent that no component of the app takes is another app's: it is printed, not opened. A
     * screen-capture consent is granted at once; a picker waits for a pick step.
     */
    private void otherApp(Intent intent, boolean forResult) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog, which an allow or deny step answers
        }
        out.accept("Other app: " + describe(intent));
        if (!forResult) {
            return;
        }
        Activity from = topActivity();
        ComponentName component = intent.getComponent();
        if (component != null && component.getClassName().contains("MediaProjectionPermissionActivity")) {
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection()));
        } else if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            // the user lets the app draw over other apps in the settings app and comes back
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            shadowOf(from).receiveResult(intent, Activity.RESULT_CANCELED, null);
        } else {
            otherApps.add(new Request(from, intent));
        }
    }

    /** The system's side of a granted screen capture: the projection that the consent's result carries. */
    private static final class Projection extends android.media.projection.IMediaProjection.Stub {
        @Override public void start(android.media.projection.IMediaProjectionCallback callback) { }
        @Override public void stop() { }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(android.media.projection.IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(android.media.projection.IMediaProjectionCallback callback) { }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public int getTaskId() { return -1; }
        @Override public void setTaskId(int taskId) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        if (intent.getComponent() != null) {
            text.append(' ').append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                String shown = value instanceof Intent ? "{" + describe((Intent) value) + "}"
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
                text.append(' ').append(key.replace("android.intent.extra.", "")).append('=').append(shown.replace('\n', ' '));
            }
        }
        return text.toString();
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
        if (screen.caller != null) {
            // the system hands the finished activity's result to the one that asked for it
            Activity finished = screen.controller.get();
            shadowOf(screen.caller.from).receiveResult(screen.caller.intent, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(ComponentName component) {
        try {
            return (Class<T>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class for " + component, e);
        }
    }

    // What the user does

    /** Touches the shown view whose text or content description is the given one. */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new StepFailed("Nothing shown reads \"" + text + "\"");
        }
        touch(view);
    }

    /** A finger's tap on the view's centre, as the window that holds it takes touches. */
    private void touch(View view) {
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            mainLooper.idle();
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        touch(view.getRootView(), location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
    }

    /** A finger's tap on the middle of the screen that shows: the top window takes it where it lies. */
    public void touchScreen() {
        List<View> roots = shownRoots();
        if (roots.isEmpty()) {
            throw new StepFailed("No screen shows to touch");
        }
        View window = roots.get(roots.size() - 1);
        touch(window, window.getWidth() / 2f, window.getHeight() / 2f);
    }

    /** A down and an up at (x, y) of the window, through its touch dispatch. */
    private void touch(View window, float x, float y) {
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        mainLooper.idleFor(Duration.ofMillis(60));
        window.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        mainLooper.idle();
    }

    /** Types into the focused field, else into the first shown empty one, as the input method does. */
    public void type(String text) {
        EditText field = focusedField();
        if (field == null) {
            for (View view : shownViews()) {
                if (view instanceof EditText && view.isEnabled() && ((EditText) view).getText().length() == 0) {
                    field = (EditText) view;
                    break;
                }
            }
        }
        if (field == null) {
            throw new StepFailed("No field to type \"" + text + "\" into");
        }
        field.requestFocus();
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        input.beginBatchEdit();
        input.commitText(text, 1);
        input.endBatchEdit();
    }

    /** Empties the focused field. */
    public void clear() {
        EditText field = focusedField();
        if (field == null) {
            throw new StepFailed("No focused field to clear");
        }
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        input.setSelection(0, field.getText().length());
        input.commitText("", 1);
    }

    private EditText focusedField() {
        List<View> roots = shownRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View focus = roots.get(i).findFocus();
            if (focus instanceof EditText && focus.isShown()) {
                return (EditText) focus;
            }
        }
        return null;
    }

    /** Presses Back: an app that waits on another app's answer gets none; else the top window takes the key. */
    public void back() {
        if (!otherApps.isEmpty()) {
            Request request = otherApps.remove(otherApps.size() - 1);
            shadowOf(request.from).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            return;
        } else if (inBackground) {
            return; // the home screen takes it
        }
        long time = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Chooses the item from the options menu: shown as an action, else from the overflow. */
    public void menu(String item) {
        View view = find(item);
        if (view == null) {
            View overflow = find("More options");
            if (overflow != null) {
                touch(overflow);
            } else if (topActivity() != null) {
                topActivity().openOptionsMenu();
            }
            run(Duration.ZERO);
            view = find(item);
        }
        if (view == null) {
            throw new StepFailed("No menu item \"" + item + "\"");
        }
        touch(view);
    }

    // What the device and the system do

    /** The system hands the app a VIEW intent for a link tapped elsewhere. */
    public void open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName component = intent.resolveActivity(application.getPackageManager());
        if (component == null || !component.getPackageName().equals(application.getPackageName())) {
            throw new StepFailed("The app takes no link " + uri);
        }
        startActivity(intent.setComponent(component));
    }

    /** Firebase delivers a data message to the manifest's messaging service. */
    public void push(String data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(application.getPackageName());
        for (String pair : data.split(",(?=\\s*\\w+=)")) { // a value may hold commas, as JSON does
            String[] keyValue = pair.split("=", 2);
            intent.putExtra(keyValue[0].trim(), keyValue.length > 1 ? keyValue[1].trim() : "");
        }
        startService(intent);
    }

    /** Firebase App Indexing asks the app to refresh its entries: its UPDATE_INDEX broadcast, to the app's receiver. */
    public void indexUpdate(String what) {
        Intent intent = new Intent(FirebaseAppIndex.ACTION_UPDATE_INDEX).setPackage(application.getPackageName());
        if (!what.equalsIgnoreCase("update")) {
            throw new StepFailed("No such step: index " + what);
        }
        if (application.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new StepFailed("The app takes no " + intent.getAction());
        }
        application.sendBroadcast(intent);
    }

    /** Answers the permission request that shows, for each permission that it asks. */
    public void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = pendingPermissions();
        if (request == null) {
            throw new StepFailed("No permission request shows");
        }
        answeredPermissions = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (allow) {
                shadowOf(application).grantPermissions(permission);
            } else {
                // Android 11+: after a second refusal the system asks no more and shows no rationale
                int count = denials.merge(permission, 1, Integer::sum);
                shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(permission, count == 1);
            }
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // the system's answer ends the activity's request, so that it may ask again
        ReflectionHelpers.setField(Activity.class, topActivity(), "mHasCurrentPermissionsRequest", false);
        topActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private ShadowActivity.PermissionsRequest pendingPermissions() {
        Activity top = topActivity();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        return request == answeredPermissions ? null : request;
    }

    /** Refuses at once a request that the user has refused twice, as the system does. */
    private boolean refuseAskedTwice() {
        ShadowActivity.PermissionsRequest request = pendingPermissions();
        if (request != null) {
            for (String permission : request.requestedPermissions) {
                if (denials.getOrDefault(permission, 0) < 2) {
                    return false;
                }
            }
            answerPermissions(false);
        }
        return request != null;
    }

    /** Taps the posted notification whose title or text is TEXT, or with "TEXT / ACTION" its action button. */
    public void notification(String what) {
        String[] parts = what.split("\\s+/\\s+", 2);
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (!parts[0].equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && !parts[0].equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                continue;
            }
            try {
                if (parts.length == 1) {
                    if (notification.contentIntent == null) {
                        throw new StepFailed("The notification \"" + parts[0] + "\" does nothing when tapped");
                    }
                    notification.contentIntent.send();
                    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        manager.cancel(posted.getTag(), posted.getId());
                    }
                    return;
                }
                for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                    if (parts[1].equalsIgnoreCase(String.valueOf(action.title))) {
                        action.actionIntent.send();
                        return;
                    }
                }
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            throw new StepFailed("The notification \"" + parts[0] + "\" has no action \"" + parts[1] + "\"");
        }
        throw new StepFailed("No notification \"" + parts[0] + "\" is posted");
    }

    /** Answers the other app's picker that the app waits on with an image of the test resources. */
    public void pick(String file) {
        if (otherApps.isEmpty()) {
            throw new StepFailed("No picker waits for a file");
        }
        File picked = new File("src/test/resources", file).getAbsoluteFile();
        if (!picked.isFile()) {
            throw new StepFailed("No file " + picked);
        }
        Request request = otherApps.remove(otherApps.size() - 1);
        shadowOf(request.from).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The device loses or regains its network; the system tells the app as it does. */
    @SuppressWarnings("deprecation")
    public void network(boolean on) {
        ConnectivityManager manager = application.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(1);
        if (on) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(manager).addNetwork(network, info);
            shadowOf(manager).setActiveNetworkInfo(info);
        } else {
            shadowOf(manager).clearAllNetworks();
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            if (on) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    /** The device has no SIM (null) or a ready SIM of the country. */
    public void sim(String country) {
        TelephonyManager manager = application.getSystemService(TelephonyManager.class);
        shadowOf(manager).setSimState(country == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        shadowOf(manager).setSimCountryIso(country == null ? "" : country.toLowerCase(Locale.ROOT));
        shadowOf(manager).setNetworkCountryIso(country == null ? "" : country.toLowerCase(Locale.ROOT));
    }

    /** The Remote Config console sets a key; the app's next fetch brings it. */
    private void config(String keyValue) {
        String[] parts = keyValue.split("\\s+", 2);
        FirebaseRemoteConfig.getInstance().publish(parts[0], parts.length > 1 ? parts[1] : "");
    }

    /** Steps that the meeting-service stand-in takes: the service itself, other participants, sign-in. */
    private void core(String verb, String rest) {
        try {
            if (verb.equals("signin")) {
                WebView page = null;
                for (View view : shownViews()) {
                    page = view instanceof WebView ? (WebView) view : page;
                }
                if (page == null) {
                    throw new StepFailed("No sign-in page shows");
                }
                MeetingCore.get().signIn(rest, page, shadowOf(page).getWebViewClient());
            } else {
                String said = verb.equals("server") ? MeetingCore.get().server(rest) : MeetingCore.get().peer(rest);
                if (said != null) {
                    out.accept(said);
                }
            }
        } catch (IllegalArgumentException e) {
            throw new StepFailed(e.getMessage());
        }
    }

    // What the screen shows

    /** The windows that show, bottom to top: the top activity's and those of its dialogs and popups. */
    public List<View> shownRoots() {
        List<View> roots = new ArrayList<>();
        Activity top = topActivity();
        for (View root : allRoots()) {
            Activity owner = ownerOf(root);
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()
                    && (owner == null ? root.getWidth() > 0 : owner == top && !inBackground)) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static List<View> allRoots() {
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** The activity whose window, dialog or popup the root is, or null. */
    private static Activity ownerOf(View root) {
        Context context = root.getClass().getName().equals("com.android.internal.policy.DecorView")
                ? ReflectionHelpers.<Window>getField(root, "mWindow").getContext() : root.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The shown views, top window first, each in tree order. */
    private List<View> shownViews() {
        List<View> views = new ArrayList<>();
        List<View> roots = shownRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), views);
        }
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    private View find(String text) {
        View label = null;
        for (View view : shownViews()) {
            CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
            if (view instanceof TextView && shown.length() == 0) {
                shown = ((TextView) view).getHint(); // an empty field shows its hint
            }
            CharSequence description = view.getContentDescription();
            // a text of several lines reads as printed (lines joined by spaces), or by its first line
            String lines = shown == null ? "" : shown.toString().trim();
            if (text.equalsIgnoreCase(lines.replace('\n', ' ')) || text.equalsIgnoreCase(lines.split("\n")[0].trim())
                    || (description != null && text.equalsIgnoreCase(description.toString().trim()))) {
                if (tappable(view)) {
                    return view;
                }
                label = label == null ? view : label;
            }
        }
        return label; // a label that reads the same as a button is tapped only when no button does
    }

    private static boolean tappable(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).isClickable()) {
                return true;
            }
        }
        return false;
    }

    /** Prints what happened outside the windows since the last look: toasts and notifications. */
    private void events() {
        MeetingCore.get().takeHeard().forEach(out);
        List<Toast> toasts = shadowOf(application).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = toastText(toast);
            out.accept("Toast: " + (text != null ? text : toast.getView() == null ? "" : texts(toast.getView()).trim()));
        }
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        Map<String, String> now = new LinkedHashMap<>();
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            StringBuilder shown = new StringBuilder()
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                shown.append(" [").append(action.title).append(']');
            }
            now.put(posted.getTag() + "#" + posted.getId(), shown.toString());
        }
        for (Map.Entry<String, String> entry : now.entrySet()) {
            if (!entry.getValue().equals(notifications.get(entry.getKey()))) {
                out.accept("Notification posted: " + entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : notifications.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                out.accept("Notification cancelled: " + entry.getValue());
            }
        }
        notifications.clear();
        notifications.putAll(now);
        // what the device's search finds of the app: the entries of its index, new, written again or gone
        Map<String, Indexable> items = FirebaseAppIndex.getInstance().items();
        for (Map.Entry<String, Indexable> item : items.entrySet()) {
            Indexable before = indexed.put(item.getKey(), item.getValue());
            if (before != item.getValue()) {
                out.accept("Indexed: " + item.getKey() + (before == null ? "" : " (updated)"));
            }
        }
        for (String url : new ArrayList<>(indexed.keySet())) {
            if (!items.containsKey(url)) {
                indexed.remove(url);
                out.accept("Removed from the index: " + url);
            }
        }
    }

    private static String toastText(Toast toast) {
        return ReflectionHelpers.getField(shadowOf(toast), "text");
    }

    /** What the top activity shows: its fragments, the texts and controls of its windows, and what waits on the user. */
    public String screen() {
        Activity activity = topActivity();
        StringBuilder text = new StringBuilder();
        if (activity == null) {
            return "(no activity)\n";
        }
        text.append("Screen: ").append(inBackground ? "(home; in the background) " : "").append(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity && !inBackground) {
            List<String> fragments = fragmentsOf(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            text.append(fragments.isEmpty() ? "" : " " + fragments);
        }
        text.append('\n');
        for (View root : shownRoots()) {
            if (root != activity.getWindow().getDecorView()) {
                text.append(root.getClass().getSimpleName().contains("Popup") ? "Popup:\n" : ownerOf(root) == null ? "Window:\n" : "Dialog:\n");
            }
            text.append(texts(root));
        }
        ShadowActivity.PermissionsRequest permissions = pendingPermissions();
        if (permissions != null) {
            text.append("Permission request: ").append(Arrays.toString(permissions.requestedPermissions)
                    .replace(Manifest.permission.class.getPackage().getName() + ".permission.", "")).append('\n');
        }
        for (Request request : otherApps) {
            text.append("Waiting on another app: ").append(request.intent.getAction()).append('\n');
        }
        return text.toString();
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

    private static String texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        boolean overlay = ownerOf(root) == null; // a window over other apps, whose pictures are all it shows
        StringBuilder out = new StringBuilder();
        for (View view : views) {
            String state = !view.isEnabled() ? " (disabled)" : "";
            if (view instanceof CompoundButton) {
                state += ((CompoundButton) view).isChecked() ? " (on)" : " (off)";
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                state += text.getError() != null ? " (" + text.getError() + ")" : "";
                CharSequence shown = text.getText();
                if (shown.length() == 0 && text.getHint() != null) {
                    shown = "(" + text.getHint() + ")";
                }
                if (shown.length() > 0 || !state.isEmpty()) {
                    out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                            .append(shown.toString().replace('\n', ' ')).append(state).append('\n');
                }
            } else if (view.getContentDescription() != null && (view.isClickable() || !state.isEmpty() || overlay)) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": [")
                        .append(view.getContentDescription()).append(']').append(state).append('\n');
            }
        }
        return out.toString();
    }

    /** Draws the shown windows, each in its place and dimming what lies behind it, into a PNG file (Robolectric's native graphics). */
    public void saveScreen(File file) throws IOException {
        Activity activity = topActivity();
        if (activity == null) {
            return;
        }
        View base = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : shownRoots()) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (root != base && params instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (((WindowManager.LayoutParams) params).dimAmount * 255), 0, 0, 0));
            }
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            canvas.save();
            canvas.translate(location[0], location[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Ending the process is the host's part: System.exit would end the JVM that runs the app, so a
     * security manager refuses it and the host stops the run there (-Djava.security.manager=allow).
     */
    @DoNotInstrument
    static final class ProcessExit extends SecurityException {
        final int status;

        ProcessExit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }

        static synchronized void install() {
            if (!(System.getSecurityManager() instanceof Guard)) {
                System.setSecurityManager(new Guard());
            }
        }

        static boolean isIn(Throwable e) {
            return status(e) != null;
        }

        static Integer status(Throwable e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ProcessExit) {
                    return ((ProcessExit) cause).status;
                }
            }
            return null;
        }

        @DoNotInstrument
        private static final class Guard extends SecurityManager {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            /** Refuses the app's own call only; the test runner ends its JVM as before. */
            @Override
            public void checkExit(int status) {
                boolean byApp = StackWalker.getInstance().walk(frames -> frames.anyMatch(frame ->
                        frame.getClassName().startsWith("com.mivilin.joinme.")
                                && !frame.getClassName().startsWith("com.mivilin.joinme.host.")));
                if (byApp) {
                    throw new ProcessExit(status);
                }
            }
        }
    }
}
