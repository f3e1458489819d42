/*
 * Tracks one participant's side of handing over the meeting presenter role: passing, requesting,
 * offering, reclaiming and answering. Outgoing actions record the other participant's id, add a
 * modal dialog through DialogManager and call the switch operation on AppGlobals.getCommon().
 * Callbacks for cancels, role changes and remote swaps remove the matching dialogs and reset the
 * ids. Each tracked id uses -1 for none, and dialogs are removed with whatever id is stored, so
 * removals may run with -1. presenterId is set only through setPresenterId, which reclaim and
 * request rely on.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.dialog.ModalDialogData;

import java.util.HashSet;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PresenterSwitcher {

    private static final Logger LOG = LoggerFactory.getLogger(PresenterSwitcher.class);
    /**
     * Participants whose switch-request dialog may be open. requestPresenterSwitch and
     * replyToRequest add to it, a cancel removes one id, and reset clears all. A repeated id is
     * kept once.
     */
    private final Set<Integer> pendingRequestIds = new HashSet<>();
    /**
     * The offered, requested and passed ids hold -1 while no such dialog is tracked.
     */
    private int offeredPresenterId = -1;
    private int requestedPresenterId = -1;
    private int passedPresenterId = -1;
    /**
     * The target of reclaim and request operations, and the id that cancels are compared against;
     * it stays -1 until setPresenterId is called.
     */
    private int presenterId = -1;

    private final MeetingSession session;
    private final DialogManager dialogController;
    private final EventDispatcher eventDispatcher;

    PresenterSwitcher(MeetingSession session, DialogManager controller, EventDispatcher eventDispatcher) {
        this.session = session;
        dialogController = controller;
        this.eventDispatcher = eventDispatcher;
    }

    private void showModalDialog(ModalDialogData.DialogType type, int otherParticipantId) {
        dialogController.addDialog(new ModalDialogData(type, otherParticipantId));
    }

    /**
     * Removes rather than adds: it hands a newly built ModalDialogData of this type and id to
     * removeDialog, so DialogManager decides which open dialog it matches.
     */
    private void postModalDialog(ModalDialogData.DialogType type, int otherParticipantId) {
        dialogController.removeDialog(new ModalDialogData(type, otherParticipantId));
    }

    public void passPresenterRole(int otherParticipantId) {
        LOG.info("passPresenterRole called");
        // A blocked pass returns silently, before the feature check and without the
        // FEATURE_NOT_ENABLED event that the disabled case sends.
        if (session.isPresenterPassBlocked()) return;
        if (session.isPresenterSwitchEnabled()) {
            // The id is stored before the dialog opens so that cancelPresenterSwitch and reset can
            // later remove that same dialog.
            passedPresenterId = otherParticipantId;
            showModalDialog(ModalDialogData.DialogType.PASS_PRESENTER, otherParticipantId);
            AppGlobals.getCommon().opPresenterSwitchInitiate(otherParticipantId);
        } else {
            eventDispatcher.dispatch(new AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED));
        }
    }

    public void cancelPresenterSwitch() {
        LOG.info("presenterSwitchCancel called");
        AppGlobals.getCommon().opPresenterSwitchCancel();
        // Each dialog is removed using its stored id before that id is reset; in the other order
        // the removal would use -1 instead.
        postModalDialog(ModalDialogData.DialogType.PASS_PRESENTER, passedPresenterId);
        passedPresenterId = -1;
        postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER, requestedPresenterId);
        requestedPresenterId = -1;
    }

    public void onPresenterSwitchCanceled(int otherParticipantId) {
        LOG.info("presenterSwitchCanceled called");
        // Both dialog kinds tied to this participant are removed whether or not they were open.
        pendingRequestIds.remove(otherParticipantId);
        postModalDialog(ModalDialogData.DialogType.PASS_PRESENTER, otherParticipantId);
        postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER_SWITCH, otherParticipantId);
        // A cancel from the current presenter also ends this side's pending pass, request and
        // offer, removing each dialog before its id goes back to -1.
        if (otherParticipantId == presenterId) {
            postModalDialog(ModalDialogData.DialogType.PASS_PRESENTER, passedPresenterId);
            passedPresenterId = -1;
            postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER, requestedPresenterId);
            requestedPresenterId = -1;
            postModalDialog(ModalDialogData.DialogType.OFFER_PRESENTER, offeredPresenterId);
            offeredPresenterId = -1;
        }
    }

    public void offerPresenterSwitch(int otherParticipantId) {
        LOG.info("presenterSwitchOffer called");
        offeredPresenterId = otherParticipantId;
        showModalDialog(ModalDialogData.DialogType.OFFER_PRESENTER, otherParticipantId);
    }

    /**
     * Marks analytics as not presenter and removes the pass and switch-request dialogs keyed by
     * newId.
     */
    public void onPresenterRoleLost(int newId) {
        AppGlobals.getAnalytics().trackEvent("presenter", "presenter_role_lost");
        AppGlobals.getAnalytics().setPresenter(false);
        LOG.info("presenterSwitchPresenterRoleLost called");
        postModalDialog(ModalDialogData.DialogType.PASS_PRESENTER, newId);
        postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER_SWITCH, newId);
    }

    public void onPresenterRoleReceived() {
        AppGlobals.getAnalytics().trackEvent("viewer", "presenter_role_received");
        AppGlobals.getAnalytics().setPresenter(true);
        LOG.info("presenterSwitchPresenterRoleReceived called");
        // Removes the request dialog and clears requestedPresenterId, so isRequestPending turns
        // false.
        postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER, requestedPresenterId);
        requestedPresenterId = -1;
    }

    public void onPresenterRoleReclaimed() {
        AppGlobals.getAnalytics().trackEvent("viewer", "presenter_role_reclaimed");
        AppGlobals.getAnalytics().setPresenter(true);
        LOG.debug("presenterSwitchPresenterRoleReclaimed called");
    }

    /**
     * Removes the same two dialogs as onPresenterRoleLost but records no analytics.
     */
    public void onRemoteSwap(int newId) {
        postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER_SWITCH, newId);
        postModalDialog(ModalDialogData.DialogType.PASS_PRESENTER, newId);
        LOG.debug("presenterSwitchRemoteSwap called");
    }

    public void replyToOffer(boolean accept) {
        LOG.info("presenterSwitchReplyToOffer called");
        // The offer dialog is removed before the reply goes out, and offeredPresenterId is reset
        // whether the reply accepts or declines.
        postModalDialog(ModalDialogData.DialogType.OFFER_PRESENTER, offeredPresenterId);
        offeredPresenterId = -1;
        AppGlobals.getCommon().opPresenterSwitchReplyToOffer(accept);
    }

    public void replyToRequest(int otherParticipantId, boolean accept) {
        LOG.info("presenterSwitchReplyToRequest called");
        // The id stays pending even after the reply, so reset will still remove its dialog.
        pendingRequestIds.add(otherParticipantId);
        AppGlobals.getCommon().opPresenterSwitchReplyToRequest(otherParticipantId, accept);
        postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER_SWITCH, otherParticipantId);
    }

    public void requestPresenterSwitch(int otherParticipantId) {
        LOG.info("presenterSwitchRequest called");
        pendingRequestIds.add(otherParticipantId);
        showModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER_SWITCH, otherParticipantId);
    }

    public void reclaimPresenterRole() {
        LOG.info("reclaimPresenterRole called");
        // Initiates a switch with the stored presenterId rather than any argument.
        AppGlobals.getCommon().opPresenterSwitchInitiate(presenterId);
    }

    public void requestPresenterRole(int currentPresenterId) {
        LOG.info("requestPresenterRole called");
        if (session.isPresenterSwitchEnabled()) {
            // The dialog and isRequestPending use the argument, while the switch is initiated with
            // the stored presenterId.
            requestedPresenterId = currentPresenterId;
            showModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER, requestedPresenterId);
            AppGlobals.getCommon().opPresenterSwitchInitiate(presenterId);
        } else {
            eventDispatcher.dispatch(new AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED));
        }
    }

    public void reset() {
        LOG.debug("reset called");
        // Each pending request dialog is removed before the set is cleared, and every tracked
        // dialog is removed before its id returns to -1.
        for (int requestId : pendingRequestIds) {
            postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER_SWITCH, requestId);
        }
        pendingRequestIds.clear();
        postModalDialog(ModalDialogData.DialogType.REQUEST_PRESENTER, requestedPresenterId);
        requestedPresenterId = -1;
        postModalDialog(ModalDialogData.DialogType.OFFER_PRESENTER, offeredPresenterId);
        offeredPresenterId = -1;
        postModalDialog(ModalDialogData.DialogType.PASS_PRESENTER, passedPresenterId);
        passedPresenterId = -1;
    }

    public void setPresenterId(int newPresenterId) {
        presenterId = newPresenterId;
    }

    /**
     * A request for the presenter role is waiting for the presenter's answer.
     */
    public boolean isRequestPending() {
        // True from requestPresenterRole until onPresenterRoleReceived, cancelPresenterSwitch,
        // reset, or a cancel from the current presenter.
        return requestedPresenterId != -1;
    }

    /**
     * The other names the callers use.
     */
    public void passTo(int otherParticipantId) {
        passPresenterRole(otherParticipantId);
    }

    /**
     * Routes to passPresenterRole, not offerPresenterSwitch, so it starts a pass and does not open
     * the offer dialog.
     */
    public void offer(int otherParticipantId) {
        passPresenterRole(otherParticipantId);
    }

    public void reclaim() {
        reclaimPresenterRole();
    }

    public void cancel() {
        cancelPresenterSwitch();
    }

    public void cancelPassPresenterRole() {
        cancelPresenterSwitch();
    }

    public void respondToPresenterOffer(boolean accept) {
        replyToOffer(accept);
    }

    public void respondToSwitchRequest(int otherParticipantId, boolean accept) {
        replyToRequest(otherParticipantId, accept);
    }

}
