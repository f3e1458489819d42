// Stand-in for the maker's native meeting core (libraries c++_shared, uac, common, MediaClientLib), which
// can't be had: the state that the Robolectric shadows of this folder delegate to. Like the real library it
// keeps the callbacks that the app hands to initCommon and answers through them on the app's main looper;
// the meeting servers behind it are not rebuilt. It starts the core and keeps a guest account (never
// registered, never paid); meetings are MeetingService's; chat and the rest come with the jobs that use them.
package com.mivilin.joinme.nativecore;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.ChangeUIOperations;
import com.mivilin.joinme.common.callback.CommonCallback;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.common.generated.FAccount;
import com.mivilin.joinme.common.generated.FProfile;
import com.mivilin.joinme.common.generated.Feature;
import com.mivilin.joinme.common.generated.LaunchOptions;
import com.mivilin.joinme.common.generated.SessionDesc;
import com.mivilin.joinme.common.generated.SubscriptionType;
import com.mivilin.joinme.common.generated.TrialState;
import com.mivilin.joinme.common.generated.WebViewParams;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

public final class MeetingCore {

    private static MeetingCore instance;

    public static synchronized MeetingCore get() {
        if (instance == null) {
            instance = new MeetingCore();
        }
        return instance;
    }

    /** A new device and service (between tests): the next call starts a fresh core. */
    public static synchronized void clear() {
        instance = null;
    }

    // What the app handed to initCommon
    private Handler handler;
    private Runnable queueRunnable;
    ChangeUIOperations ui;
    private CommonCallback callback;
    private IPreferences preferences;
    private final Queue<Runnable> pending = new ArrayDeque<>();

    // The core's own settings, as the app last set them
    boolean runtimeStarted;
    boolean running;
    CommonLogSeverityLevel logSeverity = CommonLogSeverityLevel.Info;
    boolean networkAvailable = true;
    boolean backgroundMode;
    boolean voipTraceLog;
    int capabilities;

    /** The account: a guest on the site that the preferences name. */
    final Account account = new Account();

    /** The meetings, this device's and the other participants'. */
    final MeetingService service = new MeetingService(this);

    static final class Account {
        String site = "";
        boolean registered;
        String email = "";
        String userIdHash = "";
        String firstName = "";
        String lastName = "";
        /** Only a test sets it (setAccount): the purchase service answers unpaid. */
        boolean paid;

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    /**
     * Tests only: the account as the sign-in and purchase services leave it, a registered one with that
     * e-mail, paid or not. The app learns of it when the core starts or next reports the account.
     */
    public void setAccount(String email, boolean paid) {
        account.registered = true;
        account.email = email;
        account.paid = paid;
    }

    /** The log level that the app set last. */
    public CommonLogSeverityLevel logSeverity() {
        return logSeverity;
    }

    public boolean initRuntime(CommonLogSeverityLevel level) {
        logSeverity = level;
        runtimeStarted = true;
        return true;
    }

    public boolean initCommon(Handler handler, Runnable queueRunnable, ChangeUIOperations ui,
                              CommonCallback callback, IPreferences preferences, String clientVersion) {
        if (!runtimeStarted) {
            return false;
        }
        this.handler = handler;
        this.queueRunnable = queueRunnable;
        this.ui = ui;
        this.callback = callback;
        this.preferences = preferences;
        account.site = preferences.getJoinMeSite();
        running = true;
        // A started core reports its account: a guest until someone signs in. The service refuses
        // clients older than its minimum version.
        reset(older(clientVersion, minVersion) ? EErrorCode.VersionTooOld : EErrorCode.NoError);
        return true;
    }

    /** The oldest client version that the service takes ("" for any). */
    private String minVersion = "";

    /** Whether dotted version a is older than b. */
    static boolean older(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length && !left[i].isEmpty() ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length && !right[i].isEmpty() ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return l < r;
            }
        }
        return false;
    }

    /** A "server ..." step: the service's own settings. */
    public String server(String setting) {
        String[] words = setting.split("\\s+");
        if (words.length == 2 && words[0].equals("min-version")) {
            minVersion = words[1];
            return "Server: clients older than " + minVersion + " are refused";
        }
        throw new IllegalArgumentException("No server setting \"" + setting + "\"");
    }

    /** A "peer ..." step: another participant acts through the service. */
    public String peer(String action) {
        return service.peer(action);
    }

    /** A "signin EMAIL" step on the sign-in page that the app shows. */
    public void signIn(String email, WebView page, WebViewClient client) {
        throw new IllegalArgumentException("The sign-in service takes no sign-in yet");
    }

    /** The core starts over: no session, the current account, and the error that caused it. */
    void reset(EErrorCode error) {
        byte[] accountBuffer = packAccount();
        byte[] params = packWebViewParams();
        post(() -> ui.opReset(accountBuffer, error.getValue(), params));
    }

    void updateAccountInfo() {
        byte[] accountBuffer = packAccount();
        post(() -> ui.opUpdateAccount(accountBuffer));
    }

    void updateProfile(byte[] buffer) {
        FProfile profile = FProfile.getRootAsFProfile(ByteBuffer.wrap(buffer));
        account.firstName = profile.firstName();
        account.lastName = profile.lastName();
        post(() -> ui.opProfileUpdated(buffer));
        service.renamed();
    }

    void requestShutdown() {
        running = false;
        post(() -> callback.opRequestShutdownCallbackHandler());
    }

    /**
     * The one way answers reach the app: queued, then run on the app's handler by the queue runnable
     * that it handed in (EmbeddedQueueRunnable), as the real library does.
     */
    void post(Runnable answer) {
        if (handler == null) {
            return;
        }
        synchronized (pending) {
            pending.add(answer);
        }
        handler.post(queueRunnable);
    }

    /** Runs the queued answers; EmbeddedQueueRunnable.run. */
    void runPending() {
        while (true) {
            Runnable next;
            synchronized (pending) {
                next = pending.poll();
            }
            if (next == null) {
                return;
            }
            next.run();
        }
    }

    byte[] packAccount() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int empty = builder.createString("");
        int site = builder.createString(account.site);
        int email = builder.createString(account.email);
        int userIdHash = builder.createString(account.userIdHash);
        int launchOptions = LaunchOptions.createLaunchOptions(builder, false, false, false, false);
        int personalUrl = SessionDesc.createSessionDesc(builder, false, 0, empty, empty, empty, empty, 0,
                empty, 0, empty, empty, empty, empty, 0, launchOptions);
        int profile = FProfile.createFProfile(builder, empty, empty, builder.createString(account.firstName),
                builder.createString(account.lastName), email, empty, empty, 0, empty);
        // a registered account is offered one-time codes and its personal link; a free one's trial is over
        int features = FAccount.createFeatureSetVector(builder, !account.registered ? new int[0] : new int[]{
                Feature.createFeature(builder, builder.createString("FS_ONETIMECODE"), true),
                Feature.createFeature(builder, builder.createString("FS_PERSONAL_URL"), true),
                Feature.createFeature(builder, builder.createString("FS_IOS_PRESENTER"), account.paid)});
        int meetings = FAccount.createMeetingListVector(builder, new int[0]);
        FAccount.startFAccount(builder);
        FAccount.addIsInitialized(builder, true);
        FAccount.addSite(builder, site);
        FAccount.addIsRegistered(builder, account.registered);
        FAccount.addEmail(builder, email);
        FAccount.addUserIdHash(builder, userIdHash);
        FAccount.addTrackingId(builder, empty);
        FAccount.addEncryptedUserInfo(builder, empty);
        FAccount.addFeatureSet(builder, features);
        FAccount.addPurlDescription(builder, personalUrl);
        FAccount.addPersonalBgUri(builder, empty);
        FAccount.addIsDefaultPersonalBackground(builder, true);
        FAccount.addMeetingList(builder, meetings);
        FAccount.addProfile(builder, profile);
        FAccount.addSubscriptionType(builder, (account.paid ? SubscriptionType.Pro : SubscriptionType.Free).getValue());
        FAccount.addTrialState(builder, (account.registered && !account.paid ? TrialState.Expired
                : TrialState.NotTrial).getValue());
        builder.finish(FAccount.endFAccount(builder));
        return builder.sizedByteArray();
    }

    /** No login or paywall page is pending, so every parameter is empty. */
    private static byte[] packWebViewParams() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        WebViewParams.startWebViewParams(builder);
        builder.finish(WebViewParams.endWebViewParams(builder));
        return builder.sizedByteArray();
    }
}
