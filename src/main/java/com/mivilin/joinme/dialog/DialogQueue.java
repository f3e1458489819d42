/*
 * Keeps at most one modal dialog current and holds the others in FIFO order. Dialogs are matched
 * by type and peer id rather than by identity. showNextDialog promotes the queue head only when no
 * dialog is current. syncToHost then makes the host's fragment agree with currentDialog: it
 * dismisses a fragment that does not match, then creates and attaches one for the current dialog.
 * ReplacementNotifications carries dialogs while no host is attached: addDialog shows a
 * notification when host is null, and a notification is hidden once its dialog is shown, removed
 * or dismissed.
 */
package com.mivilin.joinme.dialog;

import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.ConstructorMarker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class DialogQueue implements DialogManager {
    private static final Logger logger = LoggerFactory.getLogger(DialogQueue.class);

    public static final Companion Companion = new Companion(null);

    /**
     * Receives show, hide and clear calls that mirror the dialog state.
     */
    private final ReplacementNotifications replacementNotifications;
    /**
     * Waiting dialogs, not including the current one; duplicates may be added, and removeDialog
     * drops every matching entry.
     */
    private final Queue<ModalDialogData> queue;
    /**
     * Null means no dialog holds the slot, so the next queued one can be promoted.
     */
    private ModalDialogData currentDialog;
    /**
     * Null until setDialogHost; while null, syncToHost does nothing and notifications stand in for
     * dialogs.
     */
    private DialogHost host;


    public DialogQueue(ReplacementNotifications replacementNotifications) {
        Intrinsics.checkNotNullParameter(replacementNotifications, "replacementNotifications");
        this.replacementNotifications = replacementNotifications;
        this.queue = new LinkedList();
    }

    /**
     * The only equality used for dialogs, since ModalDialogData defines no equals. For example,
     * (KNOCKING_PEER, 5) matches another (KNOCKING_PEER, 5) but not (KNOCKING_PEER, 6).
     */
    private final boolean isSameDialog(ModalDialogData data1, ModalDialogData data2) {
        return data1.getType() == data2.getType() && data1.getPeerId() == data2.getPeerId();
    }

    private final void showNextDialog() {
        logger.info("showNextDialog");
        // A new dialog waits behind the current one, which keeps the order in which dialogs were
        // added.
        if (currentDialog != null) {
            logger.info("showNextDialog existing current=" + currentDialog);
            return;
        }

        // poll returns null on an empty queue, so currentDialog stays null.
        this.currentDialog = this.queue.poll();
        logger.info("showNextDialog new current=" + currentDialog);
        if (this.currentDialog != null) {
            syncToHost();
        }
    }

    private final void syncToHost() {
        logger.info("syncToHost");
        if (this.host == null) {
            logger.info("syncToHost no host");
            return;
        }

        // A fragment that is already dismissed counts as no fragment, so it is neither compared
        // nor dismissed again.
        ThemedDialogFragment hostFragment = this.host != null ? this.host.getFragment() : null;
        ThemedDialogFragment currentFragment = hostFragment == null || !hostFragment.isDismissed() ? hostFragment : null;
        if (currentFragment != null && currentDialog != null) {
            ModalDialogData dialogData = currentDialog;
            Intrinsics.checkNotNull(dialogData);
            ModalDialogData data = currentFragment.getData();
            Intrinsics.checkNotNull(data);

            // The host already shows this dialog, so no duplicate fragment is created.
            if (isSameDialog(dialogData, data)) {
                logger.info("syncToHost no change");
                return;
            }
        }

        // Any other fragment is dismissed first. With no current dialog, this only clears the
        // host. The dismissal reports itself at once (onDialogDismissed), which may already have
        // shown the next queued dialog; it is not shown twice.
        if (currentFragment != null) {
            logger.info("syncToHost dismiss " + currentFragment);
            ModalDialogData showing = currentDialog;
            currentFragment.dismiss();
            if (currentDialog != showing) {
                return;
            }
        }

        if (currentDialog != null) {
            ModalDialogData dialogData = currentDialog;
            Intrinsics.checkNotNull(dialogData);
            logger.info("syncToHost show " + dialogData);
            ThemedDialogFragment.Companion factory = ThemedDialogFragment.Companion;
            Theme theme = ThemeUtils.getCurrentTheme();
            Intrinsics.checkNotNullExpressionValue(theme, "getCurrentTheme()");
            ModalDialogData dialogData2 = currentDialog;
            Intrinsics.checkNotNull(dialogData2);
            ThemedDialogFragment fragment = factory.newInstance(theme, dialogData2);
            // If the factory returns null, nothing is attached, but the notification below is
            // still hidden.
            if (fragment != null) {
                DialogHost listener = host;
                Intrinsics.checkNotNull(listener);
                listener.attachFragment(fragment);
            }

            // Once the dialog has been handed to the host, its notification counterpart is hidden.
            ReplacementNotifications notifier = this.replacementNotifications;
            ModalDialogData dialogData3 = currentDialog;
            Intrinsics.checkNotNull(dialogData3);
            notifier.hideDialog(dialogData3);
        }
    }

    /**
     * Drops every matching queued entry. If the current dialog matches, it is cleared before
     * syncToHost, so the sync dismisses the host's fragment instead of keeping it. Afterwards the
     * notification is hidden and the next dialog is promoted.
     */
    @Override
    public void removeDialog(ModalDialogData dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        logger.info("removeDialog " + dialog);

        Iterator<ModalDialogData> iterator = this.queue.iterator();
        while(iterator.hasNext()) {
            ModalDialogData data = iterator.next();
            Intrinsics.checkNotNullExpressionValue(data, "data");
            if (this.isSameDialog(dialog, data)) {
                iterator.remove();
            }
        }

        if (this.currentDialog != null) {
            ModalDialogData current = this.currentDialog;
            Intrinsics.checkNotNull(current);
            if (this.isSameDialog(dialog, current)) {
                this.currentDialog = null;
                this.syncToHost();
            }
        }

        this.replacementNotifications.hideDialog(dialog);
        this.showNextDialog();
    }

    @Override
    public void setDialogHost(DialogHost host) {
        logger.info("setDialogHost " + host);
        // Attaching a host shows a dialog that became current while no host existed, then hides
        // its notification.
        this.host = host;
        this.syncToHost();
    }

    /**
     * Example with no host: adding A makes A current, syncToHost returns early, and a notification
     * for A is shown. Adding B then leaves B queued and also shows a notification for B.
     */
    @Override
    public void addDialog(ModalDialogData dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        logger.info("addDialog " + dialog);
        this.queue.add(dialog);
        this.showNextDialog();
        // Checked after showNextDialog, so dialogs added while no host is attached are still
        // announced as notifications.
        if (this.host == null) {
            this.replacementNotifications.showDialog(dialog);
        }

    }

    /**
     * Queued dialogs are not current, so only the dialog in the slot can return true.
     */
    @Override
    public boolean isCurrentDialog(ModalDialogData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (this.currentDialog != null) {
            ModalDialogData current = this.currentDialog;
            Intrinsics.checkNotNull(current);
            if (this.isSameDialog(current, data)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A resumed fragment whose data does not match the current dialog is dismissed so it does not
     * stay on screen; a fragment with null data is left alone.
     */
    @Override
    public void onDialogResumed(ThemedDialogFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        ModalDialogData resumed = fragment.getData();
        logger.info("dialogResumed resumed=" + resumed + " current=" + currentDialog);
        if (resumed != null) {
            if (currentDialog != null) {
                ModalDialogData current = currentDialog;
                if (isSameDialog(resumed, current)) {
                    return;
                }
            }

            logger.info("dialogResumed dismissing " + resumed);
            fragment.dismiss();
        }
    }

    /**
     * The slot is cleared only when the dismissed data matches it; in every case the notification
     * is hidden and the next dialog is tried.
     */
    @Override
    public void onDialogDismissed(ModalDialogData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        logger.info("dialogDismissed " + data);

        if (currentDialog != null) {
            ModalDialogData current = currentDialog;
            Intrinsics.checkNotNull(current);
            if (isSameDialog(current, data)) {
                currentDialog = null;
            }
        }

        replacementNotifications.hideDialog(data);
        showNextDialog();
    }

    /**
     * The queue and current dialog are cleared before syncToHost, so the sync removes the host's
     * fragment and shows nothing new.
     */
    @Override
    public void reset() {
        logger.info("reset");
        this.queue.clear();
        this.currentDialog = null;
        this.replacementNotifications.clearDialogs();
        this.syncToHost();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(ConstructorMarker y) {
            this();
        }
    }
}
