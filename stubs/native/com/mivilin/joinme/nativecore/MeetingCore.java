// Stand-in for the maker's native meeting core (libraries c++_shared, uac, common, MediaClientLib), which
// can't be had: the state that the Robolectric shadows of this folder delegate to. Like the real library it
// keeps the callbacks that the app hands to initCommon and answers through them on the app's main looper;
// the meeting servers behind it are not rebuilt. It starts the core and keeps the account: a guest until
// the login flow signs in with a ticket of the sign-in service stand-in (SignInService), then that
// service's account (free: never paid, its trial over), its profile, avatar, personal background and
// personal link; meetings and their chat are MeetingService's, audio, video and call-in lines MediaService's
// and CallInService's, scheduled meetings SchedulerService's, push registration PushService's.
package com.mivilin.joinme.nativecore;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.ChangeUIOperations;
import com.mivilin.joinme.common.callback.CommonCallback;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.common.enums.EPURLValidationResult;
import com.mivilin.joinme.common.enums.PersonalBackgroundUploadResult;
import com.mivilin.joinme.common.generated.FAccount;
import com.mivilin.joinme.common.generated.FProfile;
import com.mivilin.joinme.common.generated.Feature;
import com.mivilin.joinme.common.generated.LaunchOptions;
import com.mivilin.joinme.common.generated.PurlState;
import com.mivilin.joinme.common.generated.SessionDesc;
import com.mivilin.joinme.common.generated.SubscriptionType;
import com.mivilin.joinme.common.generated.TrialState;
import com.mivilin.joinme.common.generated.WebViewParams;
import com.mivilin.joinme.onboarding.OnboardingKeys;

import org.joda.time.DateTime;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    CommonCallback callback;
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

    /** The account: a guest on the site that the preferences name, or the one signed in. */
    Account account = new Account();
    final SignInService signInService = new SignInService();

    /** The meetings, this device's and the other participants'. */
    final MeetingService service = new MeetingService(this);
    /** This device's call and camera stream, and the call-in lines. */
    final MediaService media = new MediaService(this);
    final CallInService callIn = new CallInService(this);
    final SchedulerService scheduler = new SchedulerService(this);
    final PushService push = new PushService(this);

    static final class Account {
        String site = "";
        boolean registered;
        String email = "";
        String userIdHash = "";
        String firstName = "";
        String lastName = "";
        String avatarUri = "";
        String personalUrl = "";
        String personalBgUri = "";
        /** Only a test sets it (setPaid): a service where the account has bought a subscription. */
        boolean paid;
        /** A free account's trial is over; only a test sets another state (setTrial). */
        TrialState trial = TrialState.Expired;

        String name() {
            return (firstName + " " + lastName).trim();
        }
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
        // A started core reports its account: a guest until someone signs in, or the account of the
        // ticket that the app stored (a link's autologin ticket, or the last sign-in). The service
        // refuses clients older than its minimum version.
        reset(older(clientVersion, minVersion) ? EErrorCode.VersionTooOld : autoLogin());
        return true;
    }

    private static final String TICKET = "AutologinTicket";

    /** Signs in with the stored ticket, if any; a ticket that the service refuses is dropped. */
    private EErrorCode autoLogin() {
        String ticket = preferences.getSecureAppSetting(account.site, TICKET);
        if (ticket.isEmpty() || signInWith(ticket)) {
            return EErrorCode.NoError;
        }
        preferences.saveSecureAppSetting(account.site, TICKET, "");
        return EErrorCode.InvalidTicket;
    }

    /**
     * A ticket that the service issued signs its account in, which the core keeps for the next start;
     * the first sign-in of an e-mail is a sign-up, which the core records in the app's settings for
     * its onboarding. False for a ticket that the service refuses.
     */
    private boolean signInWith(String ticket) {
        boolean signUp = signInService.signsUp(ticket);
        Account known = signInService.accept(ticket, account.site);
        if (known == null) {
            return false;
        }
        account = known;
        preferences.saveSecureAppSetting(account.site, TICKET, ticket);
        if (signUp) {
            preferences.setSignupDate(DateTime.now());
            preferences.setOnboardingState(OnboardingKeys.INSTANCE.getSeenSignupKey());
        }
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

    /** What the other participants got from this device since the last look (the run prints it). */
    private final List<String> heard = new ArrayList<>();

    synchronized void heard(String line) {
        heard.add(line);
    }

    public synchronized List<String> takeHeard() {
        List<String> lines = new ArrayList<>(heard);
        heard.clear();
        return lines;
    }

    /** A "peer ..." step: another participant acts through the service. */
    public String peer(String action) {
        return service.peer(action);
    }

    /** A "signin EMAIL" step on the sign-in page that the app shows. */
    public void signIn(String email, WebView page, WebViewClient client) {
        signInService.signIn(email, page, client, account.site);
    }

    /** A ticket of the sign-in service for the e-mail, as a link that it sends would carry. */
    public String ticketFor(String email) {
        return signInService.issue(email);
    }

    /** For tests only: the signed-in account gets (or loses) a paid subscription, as the service tells the core. */
    public void setPaid(boolean paid) {
        account.paid = paid;
        updateAccountInfo();
    }

    /**
     * For tests only: the signed-in free account's trial is in that state, as the service tells the
     * core; a trial that has just run out (ExpiredNow) is a hard trial's, which the service's next
     * reset reports with the paywall page.
     */
    public void setTrial(TrialState state) {
        account.trial = state;
        updateAccountInfo();
    }

    void startLoginFlow(String email) {
        String start = SignInService.startUrl(account.site) + (email.isEmpty() ? "" : "?email=" + Uri.encode(email));
        String end = SignInService.endUrl(account.site);
        post(() -> callback.opStartLoginFlowCallBackHandler(start, end, ""));
    }

    /** The login flow's ticket: signed in, the core starts over with the account; else refused. */
    void login(String ticket) {
        boolean signedIn = signInWith(ticket);
        post(() -> callback.opLoginCallBackHandler(signedIn));
        if (signedIn) {
            reset(EErrorCode.NoError);
        }
    }

    void logout() {
        Account guest = new Account();
        guest.site = account.site;
        account = guest;
        preferences.saveSecureAppSetting(guest.site, TICKET, "");
        reset(EErrorCode.NoError);
    }

    void updateProfile(byte[] buffer) {
        FProfile profile = FProfile.getRootAsFProfile(ByteBuffer.wrap(buffer));
        account.firstName = profile.firstName();
        account.lastName = profile.lastName();
        byte[] updated = packProfile();
        post(() -> ui.opProfileUpdated(updated));
        service.renamed();
    }

    void uploadAvatar(String path) {
        String stored = store(path, "avatar");
        if (stored != null) {
            account.avatarUri = stored;
        }
        post(() -> callback.opUploadAvatarCallBackHandler(stored != null, stored == null ? "" : stored));
        updateAccountInfo();
    }

    void deleteAvatar() {
        account.avatarUri = "";
        post(() -> callback.opDeleteAvatarCallBackHandler(true));
        updateAccountInfo();
    }

    /** The upload goes in two halves; a free account may not have a personal background. */
    void setPersonalBackground(String path) {
        post(() -> callback.opSetPersonalBackgroundProgressCallBackHandler(0.5f));
        String stored = account.paid ? store(path, "background") : null;
        PersonalBackgroundUploadResult result = !account.paid ? PersonalBackgroundUploadResult.Unauthorized
                : stored == null ? PersonalBackgroundUploadResult.InvalidPersonalBackground
                : PersonalBackgroundUploadResult.NoError;
        if (result == PersonalBackgroundUploadResult.NoError) {
            account.personalBgUri = stored;
            post(() -> callback.opSetPersonalBackgroundProgressCallBackHandler(1f));
        }
        String guid = account.userIdHash;
        post(() -> callback.opSetPersonalBackgroundCallBackHandler(result.getValue(), guid,
                stored == null ? "" : stored, stored == null ? "" : stored));
    }

    void disablePersonalBackground() {
        account.personalBgUri = "";
        post(() -> callback.opDisablePersonalBackgroundCallBackHandler(true));
    }

    /** Checks a personal link by the service's rules and links, and makes it the account's when asked. */
    void checkOrSetPersonalLink(String link, boolean set) {
        EPURLValidationResult result = signInService.checkLink(account, link);
        if (set && (result == EPURLValidationResult.Ok || result == EPURLValidationResult.ReservedByMyself)) {
            account.personalUrl = link;
            result = EPURLValidationResult.Ok;
        }
        int value = result.getValue();
        post(() -> callback.opCheckOrSetPURLCallBackHandler(link, set, value));
    }

    /** The service keeps its own copy of an uploaded image; null if the file is no image. */
    private String store(String path, String kind) {
        try {
            byte[] image = Files.readAllBytes(new File(path).toPath());
            if (BitmapFactory.decodeByteArray(image, 0, image.length) == null) {
                return null;
            }
            File copy = File.createTempFile(kind + "-" + account.userIdHash + "-", ".img");
            copy.deleteOnExit();
            Files.write(copy.toPath(), image);
            return Uri.fromFile(copy).toString();
        } catch (IOException e) {
            return null;
        }
    }

    /** The core starts over: no session, the current account, and the error that caused it. */
    void reset(EErrorCode error) {
        byte[] accountBuffer = packAccount();
        byte[] params = packWebViewParams();
        post(() -> ui.opReset(accountBuffer, error.getValue(), params));
        callIn.reportAccountLine();
    }

    void updateAccountInfo() {
        byte[] accountBuffer = packAccount();
        post(() -> ui.opUpdateAccount(accountBuffer));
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

    /**
     * The account as the core reports it. A registered account starts one-time-code meetings; a paid
     * one is a pro presenter with a personal link; a free one's trial is over.
     */
    byte[] packAccount() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int empty = builder.createString("");
        int site = builder.createString(account.site);
        int email = builder.createString(account.email);
        int userIdHash = builder.createString(account.userIdHash);
        int launchOptions = LaunchOptions.createLaunchOptions(builder, false, false, false, false);
        int personalUrl = SessionDesc.createSessionDesc(builder, false, 0, empty, empty, empty,
                builder.createString(account.personalUrl), 0, empty, 0, empty, empty, empty, empty, 0, launchOptions);
        int profile = packProfile(builder);
        List<String> granted = new ArrayList<>();
        if (account.registered) {
            granted.addAll(Arrays.asList("FS_ONETIMECODE", "FS_PERSONAL_URL"));
        }
        if (account.paid) {
            granted.add("FS_IOS_PRESENTER");
        }
        int[] featureOffsets = new int[granted.size()];
        for (int i = 0; i < featureOffsets.length; i++) {
            featureOffsets[i] = Feature.createFeature(builder, builder.createString(granted.get(i)), true);
        }
        int features = FAccount.createFeatureSetVector(builder, featureOffsets);
        int backgroundUri = builder.createString(account.personalBgUri);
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
        FAccount.addPurlState(builder, !account.registered ? PurlState.None
                : account.personalUrl.isEmpty() ? PurlState.HaveNotYet : PurlState.Enable);
        FAccount.addPurlDescription(builder, personalUrl);
        FAccount.addPersonalBgUri(builder, backgroundUri);
        FAccount.addIsDefaultPersonalBackground(builder, account.personalBgUri.isEmpty());
        FAccount.addMeetingList(builder, meetings);
        if (account.registered) {
            FAccount.addSubscriptionType(builder, (account.paid ? SubscriptionType.Pro
                    : account.trial == TrialState.NotExpired ? SubscriptionType.Trial : SubscriptionType.Free).getValue());
            FAccount.addTrialState(builder, (account.paid ? TrialState.NotTrial : account.trial).getValue());
            FAccount.addIsHardTrial(builder, !account.paid && account.trial == TrialState.ExpiredNow);
        }
        FAccount.addProfile(builder, profile);
        builder.finish(FAccount.endFAccount(builder));
        return builder.sizedByteArray();
    }

    private byte[] packProfile() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(packProfile(builder));
        return builder.sizedByteArray();
    }

    private int packProfile(FlatBufferBuilder builder) {
        int empty = builder.createString("");
        return FProfile.createFProfile(builder, builder.createString(account.avatarUri), empty,
                builder.createString(account.firstName), builder.createString(account.lastName),
                builder.createString(account.email), empty, empty, 0, empty);
    }

    /** The paywall page of a hard trial that has run out, if the account's is; no other page is pending. */
    private byte[] packWebViewParams() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int url = builder.createString(account.registered && !account.paid && account.trial == TrialState.ExpiredNow
                ? "https://" + account.site + "/ExpiredHardTrial.aspx" : "");
        WebViewParams.startWebViewParams(builder);
        WebViewParams.addUrl(builder, url);
        builder.finish(WebViewParams.endWebViewParams(builder));
        return builder.sizedByteArray();
    }
}
