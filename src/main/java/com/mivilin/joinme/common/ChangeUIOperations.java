/*
 * Takes UI change events as primitives and serialized FlatBuffers byte arrays, decodes the arrays
 * into generated table views or S-prefixed wrapper objects, and passes the results to
 * AppController. Nearly every op method first asks AppStateMachine for its state and logs and
 * returns unless it is RUNNING. opReset instead runs in every state except STOPPED and STOPPING,
 * and opMediaUserExperienceChanged only logs. Peer arrays go through the shared createPeerList
 * helper, and other buffers are decoded inline in each call. The two final fields, set once in the
 * constructor, are the only instance state.
 */
package com.mivilin.joinme.common;

import android.util.SparseArray;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppState;
import com.mivilin.joinme.application.AppStateMachine;
import com.mivilin.joinme.common.annotations.Annotation;
import com.mivilin.joinme.common.annotations.AnnotationPeerSet;
import com.mivilin.joinme.common.annotations.AnnotationPoint;
import com.mivilin.joinme.common.enums.ECenteredNotificationType;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.common.enums.EMediaError;
import com.mivilin.joinme.common.enums.ERecordingResult;
import com.mivilin.joinme.common.enums.EVoIPError;
import com.mivilin.joinme.common.generated.AnnotationId;
import com.mivilin.joinme.common.generated.AudioState;
import com.mivilin.joinme.common.generated.BaseAnnotation;
import com.mivilin.joinme.common.generated.Color;
import com.mivilin.joinme.common.generated.CursorShape;
import com.mivilin.joinme.common.generated.FAccount;
import com.mivilin.joinme.common.generated.FProfile;
import com.mivilin.joinme.common.generated.FUiState;
import com.mivilin.joinme.common.generated.MediaDevice;
import com.mivilin.joinme.common.generated.Peer;
import com.mivilin.joinme.common.generated.Session;
import com.mivilin.joinme.common.generated.SessionAudioParameters;
import com.mivilin.joinme.common.generated.WebViewParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * UI change callbacks. Each callback decodes its flatbuffer parameters and forwards them to the
 * application, but only while the state handler reports the application as running.
 */
public final class ChangeUIOperations {
  /**
   * Read at the start of each gated callback; the value returned at that moment decides whether
   * the event is forwarded or dropped.
   */
  private final AppStateMachine commonStateHandler;
  /**
   * Receives every decoded event; device lists go to its video manager instead of a controller
   * callback.
   */
  private final AppController app;

  public ChangeUIOperations(AppController app,
                            AppStateMachine stateHandler) {
    this.app = app;
    this.commonStateHandler = stateHandler;
  }

  /**
   * Reads each inner array as a Peer root table and wraps it in SPeer, keeping input order. An
   * empty outer array gives an empty list, and a null outer array throws NullPointerException from
   * the for-each loop.
   */
  private List<SPeer> createPeerList(byte[][] peersBuffer) {
    ArrayList<SPeer> peers = new ArrayList<>();
    for (byte[] peerBuffer : peersBuffer) {
      ByteBuffer buffer = ByteBuffer.wrap(peerBuffer);
      peers.add(new SPeer(Peer.getRootAsPeer(buffer)));
    }
    return peers;
  }

  public void opAnnotationAllowed(boolean canSee, boolean localOnly, byte[][] peersBuffer, byte[] uiStateBuffer) {

    // An event that arrives outside RUNNING is logged and discarded, not queued, so the controller
    // never sees it later.
    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opAnnotationAllowed call ignored");
      return;
    }

    // Peers are decoded before the UI state, and both are passed together so the controller gets
    // the peer list and the state from the same event.
    List<SPeer> peers = createPeerList(peersBuffer);
    // ByteBuffer.wrap does not copy, and a FlatBuffers root view reads fields lazily from that
    // buffer, so this FUiState stays backed by the caller's uiStateBuffer array.
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onAnnotationAllowed(peers, state, canSee, localOnly);
  }

  public void opAnnotationBatchUpdate(byte[][] addedAnnotationsBuffer, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opAnnotationBatchUpdate call ignored");
      return;
    }

    // Groups the incoming annotations by creator peer id. For example, annotations whose ids carry
    // creators 5, 5 and 7 produce two sets: key 5 holding two annotations and key 7 holding one.
    SparseArray<AnnotationPeerSet> annotations = new SparseArray<>();
    for (byte[] annotationBuffer : addedAnnotationsBuffer) {
      BaseAnnotation annotationStruct =
          BaseAnnotation.getRootAsBaseAnnotation(ByteBuffer.wrap(annotationBuffer));
      Annotation annotation = Annotation.fromFlatBuffers(annotationStruct);
      // An annotation that fails to convert, or has no id, is skipped silently and is absent from
      // the batch passed on.
      if (null != annotation && null != annotation.getId()) {
        AnnotationId id = annotation.getId();
        AnnotationPeerSet annotationPeerSet = annotations.get(id.creatorPeerId());
        // The set for a creator is created the first time that creator appears; later annotations
        // from the same creator are added to the same set.
        if (null == annotationPeerSet) {
          annotationPeerSet = new AnnotationPeerSet(id.creatorPeerId());
          annotations.put(id.creatorPeerId(), annotationPeerSet);
        }
        annotationPeerSet.addAnnotation(annotation);
      }
    }
    app.onAnnotationBatchUpdate(annotations);
  }

  public void opAnnotationHide(boolean hide, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opAnnotationHide call ignored");
      return;
    }

    app.onAnnotationHide();
  }

  public void opAnnotationReset(int clientId, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opAnnotationReset call ignored");
      return;
    }

    app.onAnnotationReset(clientId);
  }

  public void opChangeScreenResolution(int sessionId, int timeStamp, int width, int height) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opChangeScreenResolution call ignored");
      return;
    }

    // Only forwarded when session id, width and height are all positive
    if (sessionId > 0 && width > 0 && height > 0) {
      app.onScreenResolutionChanged(sessionId, width, height);
    }
  }

  /**
   * msec is passed to the Joda DateTime(long) constructor, so it is read as milliseconds since the
   * epoch in the default time zone.
   */
  public void opChatMessageDelivered(int requestId, long msec, String message) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opChatMessageDelivered call ignored");
      return;
    }

    app.onChatMessageDelivered(requestId, new DateTime(msec), message);
  }

  /**
   * Uses the same millisecond-to-DateTime conversion as delivered messages, with sender and client
   * ids passed through unchanged.
   */
  public void opChatMessageReceived(int fromId, int fromClientId, long msec, String message) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opChatMessageReceived call ignored");
      return;
    }

    app.onChatMessageReceived(fromId, fromClientId, new DateTime(msec), message);
  }

  public void opClearCursorShapes() {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opClearCursorShapes call ignored");
      return;
    }

    app.onClearCursorShapes();
  }

  public void opConferenceModeChanged(int conferenceMode) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opConferenceModeChanged call ignored");
      return;
    }

    app.setConferenceModeValue(conferenceMode);
  }

  /**
   * The raw int is mapped through EErrorCode.getByValue before dispatch, so the controller gets
   * the enum value rather than the code.
   */
  public void opConnectionError(int errorCode) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opConnectionError call ignored");
      return;
    }

    EErrorCode error = EErrorCode.getByValue(errorCode);
    // VersionTooOld is dropped here and never reaches onConnectionError. Every other mapped value
    // is forwarded.
    if (error == EErrorCode.VersionTooOld) {
      LOG.info("EErrorCode.VersionTooOld call ignored");
      return;
    }

    app.onConnectionError(error);
  }

  public void opHideCursor(boolean cursorHidden) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opHideCursor call ignored");
      return;
    }

    app.onHideCursor(cursorHidden);
  }

  public void opKnockingPeerLeft(byte[] peerBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opKnockingPeerLeft call ignored");
      return;
    }

    ByteBuffer buffer = ByteBuffer.wrap(peerBuffer);
    SPeer peer = new SPeer(Peer.getRootAsPeer(buffer));
    app.onKnockingPeerLeft(peer);
  }

  /**
   * The peer is logged through its toString after decoding, and only then passed to
   * onMediaConnected.
   */
  public void opMediaConnected(byte[] peerBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opMediaConnected call ignored");
      return;
    }

    LOG.info("opMediaConnected called");
    ByteBuffer buffer = ByteBuffer.wrap(peerBuffer);
    SPeer peer = new SPeer(Peer.getRootAsPeer(buffer));
    LOG.info("opMediaConnected peer:"+peer);
    app.onMediaConnected(peer);
  }

  /**
   * The peer is decoded first, then the int error is mapped with EMediaError.getByValue, and both
   * reach onMediaDisconnected together.
   */
  public void opMediaDisconnected(int mediaError, byte[] peerBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opMediaDisconnected call ignored");
      return;
    }

    LOG.info("opMediaDisconnected called");
    ByteBuffer buffer = ByteBuffer.wrap(peerBuffer);
    SPeer peer = new SPeer(Peer.getRootAsPeer(buffer));

    EMediaError error = EMediaError.getByValue(mediaError);
    app.onMediaDisconnected(peer, error);
  }

  /**
   * Each device stays a raw MediaDevice table view and is not wrapped. The list, in input order,
   * goes to the video manager rather than to a controller callback.
   */
  public void opMediaUpdateDeviceList(byte[][] mediaDevices) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opMediaUpdateDeviceList call ignored");
      return;
    }

    LOG.info("opMediaUpdateDeviceList called");
    ArrayList<MediaDevice> devices = new ArrayList<>();
    for (byte[] deviceData : mediaDevices) {
      ByteBuffer dataBuffer = ByteBuffer.wrap(deviceData);
      devices.add(MediaDevice.getRootAsMediaDevice(dataBuffer));
    }

    app.getVideoManager().onDeviceList(devices);
  }
  /**
   * Not gated on the application state. It logs the issue type and flag in any state and forwards
   * nothing.
   */
  public void opMediaUserExperienceChanged(String issueType, boolean isLowUX) {
    LOG.info("UserExperience has changed: " + issueType + " isLowUX: " + isLowUX);
  }

  /**
   * peerBuffer may be null. In that case no peer is decoded and onCenteredNotification receives a
   * null peer together with the mapped notification type.
   */
  public void opNotificationCenteredShow(int type, int notificationId, byte[] peerBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opNotificationCenteredShow call ignored");
      return;
    }

    SPeer peer = null;
    if (peerBuffer != null) {
      ByteBuffer buffer = ByteBuffer.wrap(peerBuffer);
      peer = new SPeer(Peer.getRootAsPeer(buffer));
    }
    app.onCenteredNotification(ECenteredNotificationType.getByValue(type), peer);
  }

  public void opPeerKnocking(byte[] peerBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPeerKnocking call ignored");
      return;
    }

    ByteBuffer buffer = ByteBuffer.wrap(peerBuffer);
    SPeer peer = new SPeer(Peer.getRootAsPeer(buffer));
    app.onPeerKnocking(peer);
  }

  public void opPeerLimitReached(int peerLimit) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPeerLimitReached call ignored");
      return;
    }

    app.onPeerLimitReached(peerLimit);
  }

  /**
   * Gated like the other callbacks, but after the check it only logs a warning and forwards
   * nothing.
   */
  public void opPointerFingerUpdate(int fingerIndex, byte[] nameBuffer, byte[][] pointsBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPointerFingerUpdate call ignored");
      return;
    }

    LOG.warn("opPointerFingerUpdate not implemented");
  }

  public void opPointerHide(int senderId) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPointerHide call ignored");
      return;
    }

    app.onPointerHide(senderId);
  }

  /**
   * x and y are combined into an AnnotationPoint, and the color arrives as its own FlatBuffers
   * Color table view, forwarded undecoded.
   */
  public void opPointerUpdate(int senderId, int x, int y, byte[] colorBuffer, boolean isError) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPointerUpdate call ignored");
      return;
    }

    Color colorBuf = Color.getRootAsColor(ByteBuffer.wrap(colorBuffer));
    app.onPointerUpdate(
        senderId,
        new AnnotationPoint(x, y),
        colorBuf);
  }

  public void opPresenterSwitchCanceled(int senderId) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPresenterSwitchCanceled call ignored");
      return;
    }

    app.onPresenterSwitchCanceled(senderId);
  }

  public void opPresenterSwitchOffer(int senderId) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPresenterSwitchOffer call ignored");
      return;
    }

    app.onPresenterSwitchOffer(senderId);
  }

  /**
   * The sender id goes first, then the decoded peer list and UI state, matching the argument order
   * of onPresenterRoleLost.
   */
  public void opPresenterSwitchPresenterRoleLost(int senderId, byte[][] peersBuffer, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPresenterSwitchPresenterRoleLost call ignored");
      return;
    }

    List<SPeer> peers = createPeerList(peersBuffer);
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onPresenterRoleLost(senderId, peers, state);
  }

  public void opPresenterSwitchPresenterRoleReceived(byte[][] peersBuffer, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPresenterSwitchPresenterRoleReceived call ignored");
      return;
    }

    List<SPeer> peers = createPeerList(peersBuffer);
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onPresenterRoleReceived(peers, state);
  }

  public void opPresenterSwitchPresenterRoleReclaimed(byte[] oldPresenterBuffer, byte[][] peersBuffer, byte[] uiStateBuffer, boolean isSelf) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPresenterSwitchPresenterRoleReclaimed call ignored");
      return;
    }

    List<SPeer> peers = createPeerList(peersBuffer);
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onPresenterRoleReclaimed(peers, state);
  }

  /**
   * The client id is passed after peers and state, the reverse of its position in this method's
   * own parameter list.
   */
  public void opPresenterSwitchRemoteSwap(int clientId, byte[][] peersBuffer, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPresenterSwitchRemoteSwap call ignored");
      return;
    }

    List<SPeer> peers = createPeerList(peersBuffer);
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onPresenterSwitchRemoteSwap(peers, state, clientId);
  }

  public void opPresenterSwitchRequest(int senderId) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opPresenterSwitchRequest call ignored");
      return;
    }

    app.onPresenterSwitchRequest(senderId);
  }

  /**
   * The profile buffer is read as an FProfile root and wrapped in SProfile before reaching
   * onProfileUpdated.
   */
  public void opProfileUpdated(byte[] profileBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opUpdateAccount call ignored");
      return;
    }

    ByteBuffer buffer = ByteBuffer.wrap(profileBuffer);
    SProfile profile = new SProfile(FProfile.getRootAsFProfile(buffer));
    app.onProfileUpdated(profile);
  }

  public void opReconnectStarted(byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opReconnectStarted call ignored");
      return;
    }

    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onReconnectStarted(state);
  }

  /**
   * After a reconnect the full peer list and UI state are decoded again and handed over together.
   */
  public void opReconnectSuccess(byte[][] peersBuffer, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opReconnectSuccess call ignored");
      return;
    }

    List<SPeer> peers = createPeerList(peersBuffer);
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onReconnectSuccess(peers, state);
  }

  /**
   * The int result is mapped through ERecordingResult.getByValue and delivered through
   * onRecordingResult.
   */
  public void opRecordingFailed(int recordingResult) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opRecordingFailed call ignored");
      return;
    }

    app.onRecordingResult(ERecordingResult.getByValue(recordingResult));
  }

  public void opRecordingStateChanged(boolean isRecording, boolean isPaused) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opRecordingStateChanged call ignored");
      return;
    }

    app.onRecordingStateChanged(isRecording, isPaused);
  }

  /**
   * Unlike the gated callbacks, this runs in any state other than STOPPED or STOPPING. A reset can
   * therefore reach the controller while the state is something other than RUNNING.
   */
  public void opReset(byte[] accountBuffer, int errorCode, byte[] webViewParamsBuffer) {
    LOG.info("opReset called");

    if (commonStateHandler.getState() == AppState.STOPPED ||
        commonStateHandler.getState() == AppState.STOPPING) {
      LOG.info("opReset call ignored");
      return;
    }

    // The account is decoded first, then the web view parameters; the error code is mapped last,
    // inside the onReset call.
    ByteBuffer buffer = ByteBuffer.wrap(accountBuffer);
    SAccount account = new SAccount(FAccount.getRootAsFAccount(buffer));
    WebViewParams webViewParams = WebViewParams.getRootAsWebViewParams(ByteBuffer.wrap(webViewParamsBuffer));

    app.onReset(account, EErrorCode.getByValue(errorCode), webViewParams);
  }

  /**
   * The decoded SessionAudioParameters are delivered to the controller through onPstnInfoReceived.
   */
  public void opSessionAudioParametersChanged(String urlString, byte[] sessionAudioParametersBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opStartSession call ignored");
      return;
    }
    
    SessionAudioParameters sessionAudioParameters
        = SessionAudioParameters.getRootAsSessionAudioParameters(ByteBuffer.wrap(sessionAudioParametersBuffer));

    app.onPstnInfoReceived(sessionAudioParameters);
  }

  public void opSessionClosed(byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opSessionClosed call ignored");
      return;
    }

    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onSessionClosed(state);
  }

  public void opSessionLocked(boolean isLocked) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opSessionLocked call ignored");
      return;
    }

    app.onSessionLockChanged(isLocked);
  }

  /**
   * The paused flag and the decoded UI state are forwarded together, so one call carries both the
   * flag and the matching UI state.
   */
  public void opSessionPaused(boolean isPaused, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opSessionPaused call ignored");
      return;
    }

    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onSessionPaused(isPaused, state);
  }

  /**
   * The shape buffer is read as a CursorShape root and wrapped in SCursorShape, then keyed to the
   * sender id in onSetCursorShape.
   */
  public void opSetCursorShape(int senderId, byte[] cursorShapeBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opSetCursorShape call ignored");
      return;
    }

    ByteBuffer buffer = ByteBuffer.wrap(cursorShapeBuffer);
    SCursorShape cursorShape = new SCursorShape(CursorShape.getRootAsCursorShape(buffer));
    app.onSetCursorShape(senderId, cursorShape);
  }

  public void opShowCursor(int senderId, int x, int y, boolean cursorShapeChanged) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opShowCursor call ignored");
      return;
    }

    app.onShowCursor(senderId, x, y, cursorShapeChanged);
  }

  /**
   * Decodes the account, the session, the peer list and the UI state, in that order, then opens
   * the session on the controller with the presenter flag.
   */
  public void opStartSession(
      boolean isPresenter,
      boolean isOwner,
      byte[] accountBuffer,
      byte[] sessionBuffer,
      int clientId,
      byte[][] peersBuffer,
      byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opStartSession call ignored");
      return;
    }

    ByteBuffer buffer = ByteBuffer.wrap(accountBuffer);
    SAccount account = new SAccount(FAccount.getRootAsFAccount(buffer));

    // The session buffer is wrapped and read as a Session root in one expression, then wrapped in
    // SSession.
    SSession session = new SSession(Session.getRootAsSession(ByteBuffer.wrap(sessionBuffer)));

    List<SPeer> peers = createPeerList(peersBuffer);
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onStartSession(account, peers, session, state, isPresenter);
  }

  public void opSystemChatMessageReceived(String systemMessage) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opSystemChatMessageReceived call ignored");
      return;
    }

    app.onSystemChatMessage(systemMessage);
  }

  public void opUpdateAccount(byte[] accountBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opUpdateAccount call ignored");
      return;
    }

    ByteBuffer buffer = ByteBuffer.wrap(accountBuffer);
    SAccount account = new SAccount(FAccount.getRootAsFAccount(buffer));
    app.onUpdateAccount(account);
  }

  public void opUpdateBackground(String background) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opUpdateBackground call ignored");
      return;
    }

    app.onBackgroundChanged(background);
  }

  /**
   * Each peer update carries the whole decoded peer list plus the UI state, not a difference
   * against the previous list.
   */
  public void opUpdatePeers(byte[][] peersBuffer, byte[] uiStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opUpdatePeers call ignored");
      return;
    }

    List<SPeer> peers = createPeerList(peersBuffer);
    FUiState state = FUiState.getRootAsFUiState(ByteBuffer.wrap(uiStateBuffer));
    app.onUpdatePeers(peers, state);
  }

  public void opVoIPConnected() {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opVoIPConnected call ignored");
      return;
    }

    app.onVoIPConnected();
  }

  public void opVoIPDisconnected() {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opVoIPDisconnected call ignored");
      return;
    }

    app.onVoIPDisconnected();
  }

  /**
   * The int is mapped through EVoIPError.getByValue so that the controller receives the enum value
   * when the VoIP reconnect ends.
   */
  public void opVoIPReconnectEnded(int voipError) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opVoIPReconnectEnded call ignored");
      return;
    }

    app.onVoIPReconnectEnded(EVoIPError.getByValue(voipError));
  }

  public void opVoIPReconnectStarted() {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opVoIPReconnectStarted call ignored");
      return;
    }

    app.onVoIPReconnectStarted();
  }

  /**
   * The audio state stays a raw AudioState table view backed by the caller's array and is
   * forwarded undecoded.
   */
  public void opVoIPUpdateAudioState(byte[] audioStateBuffer) {

    if (commonStateHandler.getState() != AppState.RUNNING) {
      LOG.info("opVoIPUpdateAudioState call ignored");
      return;
    }

    AudioState state = AudioState.getRootAsAudioState(ByteBuffer.wrap(audioStateBuffer));
    app.onVoIPAudioStateUpdated(state);
  }

  /**
   * Static, so it is initialized when the class loads and is ready for every method, even though
   * it is declared last.
   */
  private final static Logger LOG = LoggerFactory.getLogger(ChangeUIOperations.class);
}
