/*
 * Runs permission-dependent operations only when their runtime permissions are held. Each public
 * operation puts an op name, a theme and any extra data into a Bundle, and checkPermission decides
 * how to proceed. If the permissions are granted, onPermissionGranted replays the op on the
 * registered callback; otherwise a rationale dialog is shown or the system request is made. While
 * a request is open its Bundle lives in savedData, which is also kept in the instance state, and a
 * second request is refused. The result is processed at once if the fragment is resumed, or
 * otherwise in onResume. A denial with no rationale before or after opens PermissionDeniedDialog.
 */
package com.mivilin.joinme.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.generic.BackgroundType;
import com.mivilin.joinme.generic.BaseFragment;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.PermissionResult;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionGetterFragment
        extends BaseFragment
        implements PermissionCallbacks {

    private static final Logger logger = LoggerFactory.getLogger(PermissionGetterFragment.class);
    /**
     * Receives the replayed operations once permissions are held. While it is null, granted
     * operations are dropped silently.
     */
    private PermissionCallbacks callback;
    /**
     * The op Bundle of the request in flight. While it is non-null, new requests are refused. It
     * is saved under "DATA" so a recreated fragment can still match the system's answer.
     */
    private Bundle savedData;
    /**
     * A result that arrived while the fragment was not resumed; onResume replays it once.
     */
    private PermissionResult pendingResult;

    public static PermissionGetterFragment newInstance() {
        return new PermissionGetterFragment();
    }

    public void setCallback(PermissionCallbacks pCallbacks) {
        callback = pCallbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.trace("onCreate called");
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the open request so a result delivered after recreation still finds its op.
            savedData = savedInstanceState.getBundle("DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("DATA", savedData);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResult != null) {
            logger.trace("onResume called: Executing pendingResult");
            processResult(pendingResult);
            // processResult has already cleared savedData; nulling the pending result prevents a
            // second replay on a later resume.
            pendingResult = null;
        }
    }

    @Override
    public void startCall(String pCallString, Theme pTheme) {
        logger.trace("startCall " + pCallString);

        Bundle startCallBundle = new Bundle();
        startCallBundle.putString("OP", "OP_START_CALL");
        // CALL_STRING is stored because onPermissionGranted needs it to replay the call.
        startCallBundle.putString("CALL_STRING", pCallString);
        startCallBundle.putSerializable("THEME", pTheme);

        checkPermission(new String[]{"android.permission.CALL_PHONE"}, startCallBundle);
    }

    @Override
    public void takePicture(BackgroundType pUploadType, Theme pTheme) {
        logger.trace("takePicture");

        Bundle startCallBundle = new Bundle();
        startCallBundle.putString("OP", "OP_TAKE_PICTURE");
        // The upload type is stored as its int value and turned back into the enum with fromValue
        // when replayed.
        startCallBundle.putInt("UPLOAD_TYPE", pUploadType.getValue());
        startCallBundle.putSerializable("THEME", pTheme);

        checkPermission(new String[]{"android.permission.CAMERA"}, startCallBundle);
    }

    @Override
    public void connectVoIP(Theme pTheme) {
        logger.trace("connectVoIP");

        Bundle args = new Bundle();
        args.putString("OP", "OP_CONNECT_VOIP");
        args.putSerializable("THEME", pTheme);

        checkPermission(new String[]{"android.permission.RECORD_AUDIO"}, args);
    }

    @Override
    public void showBackgroundPicker(Theme pTheme) {
        logger.trace("showBGPicker");

        Bundle startCallBundle = new Bundle();
        startCallBundle.putString("OP", "OP_SHOW_BG_PICKER");
        startCallBundle.putSerializable("THEME", pTheme);

        checkPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, startCallBundle);
    }

    @Override
    public void showAvatarSelector(Theme pTheme) {
        logger.trace("showAvatarSelector");

        Bundle startCallBundle = new Bundle();
        startCallBundle.putString("OP", "OP_SHOW_AVATAR_SELECTOR");
        startCallBundle.putSerializable("THEME", pTheme);

        checkPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, startCallBundle);
    }

    @Override
    public void showVideoPreview(Theme pTheme) {
        logger.trace("showVideoPreview");

        Bundle args = new Bundle();
        args.putString("OP", "OP_SHOW_CAMERA_PREVIEW");
        args.putSerializable("THEME", pTheme);

        // Only the missing permissions are checked and requested. If both are already held, the
        // array is empty, checkGranted returns 0, and the op runs directly.
        checkPermission(filterUngranted(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}), args);
    }

    @Override
    public void connectVideo(Theme pTheme) {
        logger.trace("connectVideo");

        Bundle args = new Bundle();
        args.putString("OP", "OP_CONNECT_VIDEO");
        args.putSerializable("THEME", pTheme);

        checkPermission(filterUngranted(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}), args);
    }

    @Override
    public boolean hasAudioPermission() {
        // checkGranted returns 0 only when every listed permission is granted.
        return checkGranted(new String[]{"android.permission.RECORD_AUDIO"}) == 0;
    }

    @Override
    public void enableAutoConnectVoIP(Theme pTheme) {
        logger.trace("enableAutoConnectVoIP");

        Bundle args = new Bundle();
        args.putString("OP", "OP_ENABLE_AUTO_CONNECT_VOIP");
        args.putSerializable("THEME", pTheme);

        checkPermission(new String[]{"android.permission.RECORD_AUDIO"}, args);
    }

    @Override
    public boolean hasCameraAndAudioPermission() {
        return checkGranted(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}) == 0;
    }

    @Override
    public void enableAutoConnectVideo(Theme pTheme) {
        logger.trace("showVideoPreview");

        Bundle args = new Bundle();
        args.putString("OP", "OP_ENABLE_AUTO_CONNECT_VIDEO");
        args.putSerializable("THEME", pTheme);

        checkPermission(filterUngranted(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}), args);
    }

    @Override
    public boolean hasContactsPermission() {
        return checkGranted(new String[]{"android.permission.READ_CONTACTS"}) == 0;
    }

    @Override
    public boolean shouldShowContactsRationale() {
        return shouldShowAnyRationale(new String[]{"android.permission.READ_CONTACTS"});
    }

    @Override
    public void accessContacts(Theme pTheme) {
        logger.trace("accessContacts");

        Bundle args = new Bundle();
        args.putString("OP", "OP_ACCESS_CONTACTS");
        args.putSerializable("THEME", pTheme);

        checkPermission(filterUngranted(new String[]{"android.permission.READ_CONTACTS"}), args);
    }

    private void checkPermission(String[] pPermissions, Bundle pStartCallBundle) {
        logger.trace("checkPermission " + Arrays.toString(pPermissions));
        int permissionCheck = checkGranted(pPermissions);

        // The rationale state is recorded before any request, so onPermissionDenied can compare it
        // with the state after the user answers.
        pStartCallBundle.putBoolean("RATIONALE_BEFORE", shouldShowAnyRationale(pPermissions));
        // checkGranted returns only -1 (PERMISSION_DENIED) or 0, so any other value means every
        // permission is held.
        if (permissionCheck != -1)
            onPermissionGranted(pPermissions, pStartCallBundle);
        else {
            handleDeniedPermission(pPermissions, pStartCallBundle);
        }
    }

    private void handleDeniedPermission(String[] pPermissions, Bundle pStartCallBundle) {
        logger.trace("handleDeniedPermission " + Arrays.toString(pPermissions));
        // The rationale dialog comes first when the system says at least one permission should be
        // explained; otherwise the request goes straight to the system.
        if (shouldShowAnyRationale(pPermissions))
            showRationale(pPermissions, pStartCallBundle);
        else {
            requestPermission(pPermissions, pStartCallBundle);
        }
    }

    private void showRationale(String[] pPermissions, Bundle pStartCallBundle) {
        logger.trace("showRationale " + Arrays.toString(pPermissions));
        // For the contacts op no dialog is shown and no request is made.
        if (pStartCallBundle.getString("OP", "").equals("OP_ACCESS_CONTACTS")) {
            return;
        }
        RationaleDialogFragment dialog =
                RationaleDialogFragment.newInstance(getThemeFromBundle(pStartCallBundle), pPermissions, pStartCallBundle);
        dialog.show(getFragmentManager(), null);
    }

    public void requestPermission(String[] pPermissions, Bundle pStartCallBundle) {
        logger.trace("requestPermission " + Arrays.toString(pPermissions));

        // A request made while another is open is dropped, not queued, so its op never runs.
        if (savedData != null) {
            logger.debug("requestPermission: another request in progress, bail out");
            return;
        }
        savedData = pStartCallBundle;

        // Request code 23 is stored in PermissionResult, but processResult does not check it.
        requestPermissions(pPermissions, 23);
    }

    @Override
    public void onRequestPermissionsResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {
        logger.trace("onRequestPermissionsResult " + Arrays.toString(pPermissions));
        // The system can deliver the answer while the fragment is paused, and isResumed is false
        // then.
        PermissionResult result = new PermissionResult(pRequestCode, pPermissions, pGrantResults);
        // results arriving while paused are handled in onResume
        if (isResumed())
            processResult(result);
        else
            pendingResult = result;
    }

    private void processResult(PermissionResult pResult) {
        logger.trace("processResult " + pResult);
        // The result is skipped when no request is recorded or when the permission array is empty,
        // as it is for an interrupted request. The grant is judged by rechecking the current
        // state, not by pGrantResults.
        if (pResult != null && savedData != null && pResult.getPermissions().length > 0) {
            if (checkGranted(pResult.getPermissions()) == 0) {
                onPermissionGranted(pResult.getPermissions(), savedData);
            } else {
                onPermissionDenied(pResult.getPermissions(), savedData);
            }
        }
        // savedData is cleared in every case, so the next request is allowed even if this result
        // was skipped.
        savedData = null;
    }

    private void onPermissionGranted(String[] pPermissions, Bundle pData) {
        // A missing op reads as "", which falls to the default branch and is only logged.
        String op = pData.getString("OP", "");
        Theme theme = getThemeFromBundle(pData);
        logger.trace(String.format("onPermissionGranted: permission: %1$s for op: %2$s",
                Arrays.toString(pPermissions),
                op));

        if (callback != null) {

            switch (op) {
                case "OP_START_CALL":
                    String callString = pData.getString("CALL_STRING");
                    if (callString != null)
                        callback.startCall(callString, theme);
                    else
                        logger.warn("No call string found for the Audio only call, after permission has been granted");
                    break;
                case "OP_CONNECT_VOIP":
                    callback.connectVoIP(theme);
                    break;
                case "OP_SHOW_BG_PICKER":
                    callback.showBackgroundPicker(theme);
                    break;
                case "OP_SHOW_AVATAR_SELECTOR":
                    callback.showAvatarSelector(theme);
                    break;
                case "OP_TAKE_PICTURE":
                    // A missing upload type falls back to BackgroundType.Invalid before
                    // conversion.
                    int uploadType = pData.getInt("UPLOAD_TYPE", BackgroundType.Invalid.getValue());
                    BackgroundType backgroundType = BackgroundType.Companion.fromValue(uploadType);
                    callback.takePicture(backgroundType, theme);
                    break;
                case "OP_SHOW_CAMERA_PREVIEW":
                    callback.showVideoPreview(theme);
                    break;
                case "OP_ENABLE_AUTO_CONNECT_VOIP":
                    callback.enableAutoConnectVoIP(theme);
                    break;
                case "OP_ENABLE_AUTO_CONNECT_VIDEO":
                    callback.enableAutoConnectVideo(theme);
                    break;
                case "OP_CONNECT_VIDEO":
                    callback.connectVideo(theme);
                    break;
                case "OP_ACCESS_CONTACTS":
                    callback.accessContacts(theme);
                    break;
                default:
                    logger.info("Unknown permission OP granted!");
            }
        }
    }

    Theme getThemeFromBundle(Bundle bundle) {
        Theme theme = (Theme) bundle.getSerializable("THEME");
        // A Bundle without a theme falls back to the default theme from ThemeUtils.
        if (theme == null)
            theme = ThemeUtils.getDefaultTheme();
        return theme;
    }

    private void onPermissionDenied(String[] pPermissions, Bundle pData) {
        logger.trace("onPermissionDenied " + pData.getString("OP"));
        // For example, false before and true after shows nothing, and false before and false after
        // opens the settings dialog.
        boolean rationaleBefore = pData.getBoolean("RATIONALE_BEFORE", false);
        boolean rationaleAfter = shouldShowAnyRationale(pPermissions);

        // no rationale before or after the request: the user chose not to be asked again
        if (!rationaleBefore && !rationaleAfter) {
            logger.trace("onPermissionDenied: showing Permission denied dialog");

            PermissionDeniedDialog dialog = PermissionDeniedDialog
                    .newInstance(getThemeFromBundle(pData), pPermissions);
            dialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Stops at the first denied permission and returns -1. It returns 0 when none is denied,
     * including for an empty array.
     */
    private int checkGranted(String[] pPermissions) {
        for (String permission : pPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED)
                return PackageManager.PERMISSION_DENIED;
        }
        return 0;
    }

    /**
     * Stops at the first permission the system wants explained; an empty array gives false.
     */
    private boolean shouldShowAnyRationale(String[] pPermissions) {
        boolean shouldShow = false;
        for (String permission : pPermissions) {
            shouldShow = shouldShowRequestPermissionRationale(permission);
            if (shouldShow)
                break;
        }
        return shouldShow;
    }

    /**
     * Keeps the input order and returns an empty array when everything is granted.
     */
    private String[] filterUngranted(String[] pPermissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : pPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED)
                ungranted.add(permission);
        }
        return ungranted.toArray(new String[ungranted.size()]);
    }
}
