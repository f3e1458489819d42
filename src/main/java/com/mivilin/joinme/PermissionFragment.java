/*
 * Gates actions behind Android runtime permissions and forwards each one to another
 * SharingController once allowed. Every public action method packs an OP name, the Theme and any
 * extra values into a Bundle and calls checkPermissions. If all permissions are held,
 * onPermissionGranted maps the OP back to the method of the same name on actions. Otherwise a
 * rationale dialog or a system request follows. Only one request is tracked at a time, in
 * pendingData, which survives recreation through saved state; results that arrive while the
 * fragment is not resumed wait in pendingResult until onResume.
 */
package com.mivilin.joinme;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.PermissionResult;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionFragment extends BaseFragment implements SharingController {

    private static final Logger logger = LoggerFactory.getLogger(PermissionFragment.class);
    /**
     * Receiver of the gated calls. While it is null, granted operations are dropped without any
     * log.
     */
    private SharingController actions;

    /**
     * Bundle of the request in flight, or null when none. While it is non-null, new requests are
     * refused, and processResult clears it whatever the outcome.
     */
    private Bundle pendingData;
    /**
     * Result delivered while the fragment was not resumed, replayed in onResume. It is not written
     * to the saved state.
     */
    private PermissionResult pendingResult;

    private void checkPermissions(String[] permissions, Bundle data) {
        logger.debug("checkPermission " + Arrays.toString(permissions));
        int checkResult = checkGranted(permissions);
        // Captures the rationale state before any request so that onPermissionDenied can compare
        // it with the state afterwards.
        data.putBoolean("RATIONALE_BEFORE", hasRationale(permissions));
        // An empty permissions array counts as granted, so an op whose list was filtered down to
        // nothing runs immediately.
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            handleDenied(permissions, data);
        } else {
            onPermissionGranted(permissions, data);
        }
    }

    /**
     * Returns PERMISSION_DENIED at the first denied permission, else PERMISSION_GRANTED. With an
     * empty array the loop never runs and the result is granted.
     */
    private int checkGranted(String[] permissions) {
        int result = PackageManager.PERMISSION_GRANTED;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                result = PackageManager.PERMISSION_DENIED;
                break;
            }
        }
        return result;
    }

    private void handleDenied(String[] permissions, Bundle data) {
        logger.debug("handleDeniedPermission " + Arrays.toString(permissions));
        // A rationale dialog takes precedence over the system request whenever any permission in
        // the set calls for one.
        if (hasRationale(permissions)) {
            showRationale(permissions, data);
        } else {
            requestPermission(permissions, data);
        }
    }

    /**
     * Keeps the denied permissions in input order. Example: RECORD_AUDIO granted and CAMERA denied
     * gives {CAMERA}; if both are granted, the result is an empty array.
     */
    private String[] filterUngranted(String[] permissions) {
        ArrayList<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                result.add(permission);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    private void onPermissionDenied(String[] permissions, Bundle data) {
        logger.debug("onPermissionDenied " + data.getString("OP"));
        // An absent key reads as false, so a bundle without it leads to the settings dialog unless
        // a rationale is now due.
        boolean rationaleBefore = data.getBoolean("RATIONALE_BEFORE", false);
        boolean rationaleAfter = hasRationale(permissions);
        // No rationale before or after the request: the system will not ask again, so point to the settings.
        if (!rationaleBefore && !rationaleAfter) {
            logger.debug("onPermissionDenied: showing Permission denied dialog");
            PermissionSettingsDialogFragment.newInstance(getTheme(data), permissions).show(getFragmentManager(), null);
        }
    }

    private void onPermissionGranted(String[] permissions, Bundle data) {
        // A missing OP becomes the empty string, which falls to the default branch and only logs a
        // warning.
        String op = data.getString("OP", "");
        Theme theme = getTheme(data);
        logger.debug(String.format("onPermissionGranted: permission: %1$s for op: %2$s", Arrays.toString(permissions), op));
        // Each case calls the action method of the same name as the one that built the bundle, so
        // a granted call reaches actions exactly as it was made on this fragment.
        if (this.actions != null) {
            switch (op) {
                case "OP_ACCESS_CONTACTS":
                    actions.pauseTheme(theme);
                    break;
                case "OP_SHOW_AVATAR_SELECTOR":
                    actions.showAvatarSelector(theme);
                    break;
                case "OP_CONNECT_VOIP":
                    actions.updateTheme(theme);
                    break;
                case "OP_SHOW_BG_PICKER":
                    actions.showPersonalBackgroundPicker(theme);
                    break;
                case "OP_SHOW_CAMERA_PREVIEW":
                    actions.showVideoPreview(theme);
                    break;
                case "OP_START_CALL":
                    String call = data.getString("CALL_STRING");
                    // Only setNamedTheme stores CALL_STRING; without it the call is not forwarded.
                    if (call != null) {
                        actions.setNamedTheme(call, theme);
                    } else {
                        logger.error("No call string found for the Audio only call, after permission has been granted");
                    }
                    break;
                case "OP_CONNECT_VIDEO":
                    actions.resumeTheme(theme);
                    break;
                case "OP_TAKE_PICTURE":
                    // A missing UPLOAD_TYPE falls back to the Invalid value before conversion.
                    final int typeValue = data.getInt("UPLOAD_TYPE", ImageUploadType.Invalid.getValue());
                    actions.bindView(ImageUploadType.Companion.fromValue(typeValue), theme);
                    break;
                case "OP_ENABLE_AUTO_CONNECT_VIDEO":
                    actions.showWithTheme(theme);
                    break;
                case "OP_ENABLE_AUTO_CONNECT_VOIP":
                    actions.restoreTheme(theme);
                    break;
                default:
                    logger.warn("Unknown permission OP granted!");
                    break;
            }
        }
    }

    private void processResult(PermissionResult result) {
        logger.debug("processResult " + result);
        // Results with no pending bundle are skipped, as are empty permission arrays, which the
        // platform delivers for an interrupted request. Grant state is read again through
        // checkSelfPermission rather than taken from grantResults.
        if (result != null && pendingData != null && result.getPermissions().length > 0) {
            int checkResult = checkGranted(result.getPermissions());
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(result.getPermissions(), pendingData);
            } else {
                onPermissionDenied(result.getPermissions(), pendingData);
            }
        }
        // Cleared even when the result was skipped, so the next requestPermission is not blocked.
        pendingData = null;
    }

    private boolean hasRationale(String[] permissions) {
        for (String permission : permissions) {
            // A single permission that needs a rationale makes the whole set count as needing one.
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private void showRationale(String[] permissions, Bundle data) {
        logger.debug("showRationale " + Arrays.toString(permissions));
        final String opString = data.getString("OP", "");
        // When a rationale is due for contacts access, the flow stops here: handleDenied does not
        // request, no dialog is shown, and the op is not performed.
        if (opString.equals("OP_ACCESS_CONTACTS")) {
            return;
        }
        // The original bundle goes to the dialog along with the permissions.
        PermissionRationaleDialog.newInstance(getTheme(data), permissions, data).show(getFragmentManager(), null);
    }

    @Override
    public boolean isSharing() {
        // True while the platform reports that a rationale should be shown for READ_CONTACTS.
        return hasRationale(new String[]{"android.permission.READ_CONTACTS"});
    }

    @Override
    public void showPersonalBackgroundPicker(Theme theme) {
        logger.debug("showBGPicker");
        Bundle data = new Bundle();
        data.putString("OP", "OP_SHOW_BG_PICKER");
        data.putSerializable("THEME", theme);
        checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, data);
    }

    Theme getTheme(Bundle data) {
        // Falls back to ThemeUtils.currentRole() when the bundle carries no theme.
        Theme theme = (Theme) data.getSerializable("THEME");
        if (theme == null) {
            theme = ThemeUtils.currentRole();
        }
        return theme;
    }

    public void requestPermission(String[] permissions, Bundle data) {
        logger.debug("requestPermission " + Arrays.toString(permissions));
        // Only one request may be outstanding. A call made while another is pending is logged and
        // dropped, and its op never runs.
        if (pendingData != null) {
            logger.info("requestPermission: another request in progress, bail out");
            return;
        }
        pendingData = data;
        // The answer arrives through onRequestPermissionsResult; processResult does not examine
        // the request code.
        requestPermissions(permissions, 23);
    }

    public void setActions(SharingController actions) {
        this.actions = actions;
    }

    @Override
    public void showVideoPreview(Theme theme) {
        logger.debug("showVideoPreview");
        Bundle data = new Bundle();
        data.putString("OP", "OP_SHOW_CAMERA_PREVIEW");
        data.putSerializable("THEME", theme);
        // Only ungranted permissions are requested. If both are already held, the empty array goes
        // straight to onPermissionGranted.
        checkPermissions(filterUngranted(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}), data);
    }

    @Override
    public void showAvatarSelector(Theme theme) {
        logger.debug("showAvatarSelector");
        Bundle data = new Bundle();
        data.putString("OP", "OP_SHOW_AVATAR_SELECTOR");
        data.putSerializable("THEME", theme);
        checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, data);
    }

    @Override
    public void showWithTheme(Theme theme) {
        logger.debug("showVideoPreview");
        Bundle data = new Bundle();
        data.putString("OP", "OP_ENABLE_AUTO_CONNECT_VIDEO");
        data.putSerializable("THEME", theme);
        checkPermissions(filterUngranted(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}), data);
    }

    @Override
    public void bindView(ImageUploadType uploadType, Theme theme) {
        logger.debug("takePicture");
        Bundle data = new Bundle();
        data.putString("OP", "OP_TAKE_PICTURE");
        data.putInt("UPLOAD_TYPE", uploadType.getValue());
        data.putSerializable("THEME", theme);
        checkPermissions(new String[]{"android.permission.CAMERA"}, data);
    }

    @Override
    public void restoreTheme(Theme theme) {
        logger.debug("enableAutoConnectVoIP");
        Bundle data = new Bundle();
        data.putString("OP", "OP_ENABLE_AUTO_CONNECT_VOIP");
        data.putSerializable("THEME", theme);
        checkPermissions(new String[]{"android.permission.RECORD_AUDIO"}, data);
    }

    @Override
    public boolean isMuted() {
        return checkGranted(new String[]{"android.permission.RECORD_AUDIO"}) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void resumeTheme(Theme theme) {
        logger.debug("connectVideo");
        Bundle data = new Bundle();
        data.putString("OP", "OP_CONNECT_VIDEO");
        data.putSerializable("THEME", theme);
        checkPermissions(filterUngranted(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}), data);
    }

    @Override
    public void pauseTheme(Theme theme) {
        logger.debug("accessContacts");
        Bundle data = new Bundle();
        data.putString("OP", "OP_ACCESS_CONTACTS");
        data.putSerializable("THEME", theme);
        checkPermissions(filterUngranted(new String[]{"android.permission.READ_CONTACTS"}), data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("onCreate called");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the in-flight bundle so that a result arriving after recreation still finds
            // its op and theme.
            pendingData = savedInstanceState.getBundle("DATA");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        logger.debug("onRequestPermissionsResult " + Arrays.toString(permissions));
        PermissionResult result = new PermissionResult(requestCode, permissions, grantResults);
        // Handling waits until the fragment is resumed because processing may show a dialog
        // through the fragment manager.
        if (isResumed()) {
            processResult(result);
        } else {
            // A later result overwrites an earlier one that has not yet been processed.
            pendingResult = result;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResult != null) {
            logger.debug("onResume called: Executing pendingResult");
            processResult(pendingResult);
            pendingResult = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when nothing is pending, and onCreate then restores null.
        outState.putBundle("DATA", pendingData);
    }

    @Override
    public boolean isConnected() {
        // True only when both CAMERA and RECORD_AUDIO are granted.
        return checkGranted(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isRecording() {
        return checkGranted(new String[]{"android.permission.READ_CONTACTS"}) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void updateTheme(Theme theme) {
        logger.debug("connectVoIP");
        Bundle data = new Bundle();
        data.putString("OP", "OP_CONNECT_VOIP");
        data.putSerializable("THEME", theme);
        checkPermissions(new String[]{"android.permission.RECORD_AUDIO"}, data);
    }

    @Override
    public void setNamedTheme(String call, Theme theme) {
        logger.debug("startCall " + call);
        Bundle data = new Bundle();
        data.putString("OP", "OP_START_CALL");
        data.putString("CALL_STRING", call);
        data.putSerializable("THEME", theme);
        checkPermissions(new String[]{"android.permission.CALL_PHONE"}, data);
    }
}
