/*
 * Shows the current session's chat history and lets the user type and send a message to the chosen
 * recipient. Messages are copied from the session's chat into a local list that backs the adapter.
 * A broadcast receiver, registered in onStart and unregistered in onStop, reloads that list or
 * refreshes the controls when chat, peer or connection events arrive. updateSendState and
 * updateControls together decide whether the input, send and recipient buttons are enabled. The
 * theme passed to create is read back from the arguments and used for inflation, colors and the
 * recipient chooser.
 */
package com.mivilin.joinme.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.Divider
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.TextValidator
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.SessionState
import com.mivilin.joinme.application.SessionType
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.KeyboardAwareEditText
import com.mivilin.joinme.ui.view.OrientedDividerDecoration
import com.mivilin.joinme.util.ImageTintUtils
import com.mivilin.joinme.util.KeyboardUtils
import com.mivilin.joinme.util.OrientationUtils
import com.mivilin.joinme.util.ReceiverHelper
import com.mivilin.joinme.util.ThemeUtils
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout

class ChatFragment : BaseFragment() {
    /**
     * Shared with the adapter by reference, so reloadMessages refills it in place and then
     * notifies the adapter instead of creating a new list.
     */
    private val messages = ArrayList<ChatMessage>()
    /**
     * Both are created in onViewCreated and stay null before it, which is why they are used with
     * safe calls or assertions.
     */
    private var adapter: ChatMessageAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    // Views of the chat layout, looked up on each use while the view exists.
    private val chatHistoryView: RecyclerView get() = ViewCompat.requireViewById(requireView(), R.id.chatHistoryView)
    private val recipientBtn: ImageButton get() = ViewCompat.requireViewById(requireView(), R.id.recipientBtn)
    private val msgEditWrapper: TextInputLayout get() = ViewCompat.requireViewById(requireView(), R.id.msgEditWrapper)
    private val msgEdit: KeyboardAwareEditText get() = ViewCompat.requireViewById(requireView(), R.id.msgEdit)
    private val msgSendBtn: ImageButton get() = ViewCompat.requireViewById(requireView(), R.id.msgSendBtn)
    /**
     * Nullable, unlike the views above: it returns null when there is no view. It is given focus
     * to take focus off the message field.
     */
    private val eatFocus: View? get() = view?.findViewById(R.id.eatFocus)

    /**
     * Falls back to Theme.BASE when the "THEME" argument set by create is missing or is not a
     * Theme.
     */
    private val theme: Theme
        get() {
            val obj = arguments?.getSerializable("THEME")
            return if (obj is Theme) obj else Theme.BASE
        }

    /**
     * Without a session nothing changes, and the list keeps its previous contents.
     */
    private fun reloadMessages() {
        AppGlobals.requireApp().session?.let { session ->
            messages.clear()
            messages.addAll(session.chat.messages)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Checks whether the list is already at the bottom before reloading. It follows new messages
     * only then, so a user reading older messages is not moved.
     */
    private fun reloadAndScroll() {
        val atBottom = !chatHistoryView!!.canScrollVertically(1)

        reloadMessages()
        if (atBottom) {
            scrollToBottom()
        }
    }

    /**
     * The scroll target is the adapter's item count, so the adapter must already be set. Without a
     * session, neither the scroll nor clearChat happens.
     */
    private fun scrollToBottom() {
        AppGlobals.requireApp().session?.let {
            chatHistoryView.smoothScrollToPosition(adapter!!.itemCount)
            it.chat.clearChat()
        }
    }

    /**
     * Active only between onStart and onStop. An intent with no action is ignored.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logger.debug("onReceive: $intent")
            when (intent.action ?: return) {
                "viewerStateChanged" -> {
                    updateControls()
                }
                "chatReceived" -> {
                    reloadAndScroll()
                }
                "chatDelivered" -> {
                    // A delivered message always scrolls to the bottom, even if the user had
                    // scrolled up, so the sent message becomes visible.
                    reloadAndScroll()
                    scrollToBottom()
                }
                "reconnectingChanged" -> {
                    updateControls()
                }
                "peerUpdate", "chatRecipientInSessionChanged" -> {
                    updateSendState()
                    updateControls()
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflating with the light themed context makes the chat views take the colors of the
        // fragment's theme.
        val wrappedInflater = LayoutInflater.from(
                ThemeUtils.getLightThemedContext(inflater.context, theme)
        )
        return wrappedInflater.inflate(R.layout.chat, container, false)
    }

    override fun onPause() {
        logger.debug("onPause called no longer suppressing chat notifications")
        // Chat notifications are suppressed only while this screen is resumed. They are turned
        // back on here before super.onPause.
        AppGlobals.appState?.setChatNotificationsSuppressed(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        logger.debug("onResume called suppressing chat notifications")
        AppGlobals.analytics.trackScreen("chat")
        AppGlobals.appState?.setChatNotificationsSuppressed(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        layoutManager?.let {
            // Stored so onViewCreated can scroll back to this message after recreation.
            outState.putInt("lastVisibleMessage", it.findLastVisibleItemPosition())
        }
    }

    override fun onStart() {
        super.onStart()

        logger.debug("onStart called")
        // Keeps the keyboard hidden when the screen opens, and resizes the window when the
        // keyboard appears so the input field stays visible.
        activity!!.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        (activity as JoinMeActivity).applyStatusBarTheme(theme)
        OrientationUtils.unlockOrientation(activity!!)
        AppGlobals.broadcastManager.register(
                messageReceiver, ReceiverHelper.createFilter(
                "reconnectingChanged",
                "peerUpdate",
                "chatReceived",
                "chatDelivered",
                "chatRecipientInSessionChanged",
                "viewerStateChanged"
        )
        )
    }

    override fun onStop() {
        logger.debug("onStop called hiding soft keyboard")
        // The keyboard is hidden while the view still exists, because msgEdit requires it.
        KeyboardUtils.hideKeyboard(activity, msgEdit)
        AppGlobals.broadcastManager.unregister(messageReceiver)
        super.onStop()
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val wrappedContext = ThemeUtils.getLightThemedContext(context!!, theme)
        // Stacking from the end keeps a short history at the bottom, next to the input field.
        layoutManager = LinearLayoutManager(wrappedContext).apply {
            setStackFromEnd(true)
        }
        layoutManager?.setReverseLayout(false)
        chatHistoryView.layoutManager = layoutManager

        adapter = ChatMessageAdapter(wrappedContext, messages)
        chatHistoryView.adapter = adapter

        // Two divider decorations are added, each with a swatch in the app background color. They
        // differ only in swatch size and the count passed to Divider.
        chatHistoryView.addItemDecoration(
                OrientedDividerDecoration(
                        DividerItemDecoration.VERTICAL,
                        Divider(
                                ImageTintUtils.createColorSwatch(
                                        wrappedContext, R.attr.app_background, 8, 8
                                ), 3
                        )
                )
        )
        chatHistoryView.addItemDecoration(
                OrientedDividerDecoration(
                        DividerItemDecoration.VERTICAL,
                        Divider(
                                ImageTintUtils.createColorSwatch(
                                        wrappedContext, R.attr.app_background, 16, 16
                                ), 1
                        )
                )
        )

        // Opaque black is used as the tint of the recipient icon.
        ImageTintUtils.tintImage(recipientBtn, 0xFF000000.toInt())
        recipientBtn.setOnClickListener { v: View -> onRecipientClick(this, v) }

        // Gives the send button the primary color, primary dark, and the disabled text color for
        // its states, so a disabled button looks disabled.
        val buttonTint = ThemeUtils.createStateColorList(
                ThemeUtils.getThemeColor(wrappedContext, R.attr.colorPrimary),
                ThemeUtils.getThemeColor(wrappedContext, R.attr.colorPrimaryDark),
                ThemeUtils.getThemeColor(wrappedContext, R.attr.app_disabled_text)
        )
        ImageTintUtils.tintImageList(msgSendBtn, buttonTint)
        msgSendBtn.setOnClickListener { v: View -> onSendClick(this, v) }
        msgEdit.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            onEditorAction(this, v, actionId, event)
        }
        // Re-evaluates the send button through canSend on each text change.
        msgEdit.addTextChangedListener(
                SendButtonWatcher(msgSendBtn)
        )
        msgEdit.setStopEditListener { text: KeyboardAwareEditText ->
            onStopEdit(this, text)
        }

        // With a fresh list, canScrollVertically(1) is false, so the first load always scrolls to
        // the bottom.
        reloadAndScroll()
        updateSendState()

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp)
        toolbar.setTitle(R.string.COMMON_TOOLTIP_CHAT)
        toolbar.setNavigationOnClickListener { v: View -> onBackClick(this, v) }

        // Restore the last visible message position, if one was saved.
        savedInstanceState?.let {
            // -1 is used as the marker for "nothing saved".
            val lastVisibleMessage = it.getInt("lastVisibleMessage", -1)
            if (lastVisibleMessage != -1) {
                chatHistoryView.smoothScrollToPosition(lastVisibleMessage)
            }
        }

        // Runs last, so its enabled state can override the send button state set by
        // updateSendState.
        updateControls()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * True only when the session, chat and recipient all exist and the recipient is online.
     */
    private fun hasOnlinePeer(): Boolean {
        return AppGlobals.app?.session?.chat?.recipient?.isOnline == true
    }

    /**
     * There are three cases. If the recipient is online, send is enabled only when there is text.
     * If the recipient is offline, the offline error is shown and send is disabled. If there is no
     * recipient, the text is cleared and send is disabled. The hint shows the recipient's name.
     */
    private fun updateSendState() {
        val session = AppGlobals.requireApp().session
        val recipient = session?.chat?.recipient
        if (recipient != null) {
            msgEditWrapper.hint = recipient.name
            if (recipient.isOnline) {
                msgEditWrapper.isErrorEnabled = false
                msgSendBtn.isEnabled =
                        !TextUtils.isEmpty(msgEdit.text)
            } else {
                msgEditWrapper.error = getString(R.string.CLIENT_CHAT_PEER_OFFLINE)
                msgSendBtn.isEnabled = false
            }
        } else {
            msgEditWrapper.isErrorEnabled = false
            msgEdit.setText(null)
            msgSendBtn.isEnabled = false
        }
    }

    /**
     * Returns early without a session or text. If the recipient is not among the other peers plus
     * the all peer, it clears the text and opens the recipient chooser instead of sending.
     */
    private fun sendMessage() {
        logger.debug("sendMessage called")
        val session = AppGlobals.requireApp().session
        val text: String = msgEdit?.text?.toString() ?: ""
        if (session == null || text.isEmpty()) return

        val recipient = session.chat.recipient
        val allVisibleAndChattablePeers = session.peers.others
        // The "everyone" peer is a valid recipient as well.
        AppGlobals.app?.session?.chat?.allPeer?.let { allVisibleAndChattablePeers.add(it) }

        if (!allVisibleAndChattablePeers.contains(recipient)) {
            msgEdit?.setText(null)
            eatFocus?.requestFocus()
            (activity as? JoinMeActivity)?.showChatRecipients(theme)
            return
        }

        // A peerId of 0 counts as sending to everyone, both for feature tracking and for the
        // analytics label.
        if (recipient?.peerId == 0) {
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CHAT_SEND_TO_ALL)
        } else {
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CHAT_SEND_TO_ANYBODY)
        }
        AppGlobals.analytics.trackEventValue(
                "chat", "send_chat",
                if (recipient?.peerId == 0) "recipient_all" else "recipient_targeted",
                allVisibleAndChattablePeers.size
        )
        AppGlobals.analytics.trackEventValue("chat", "sent_chat_msg_length", null, text.length)

        // The text is cleared only when there is a recipient to send to.
        recipient?.let {
            AppGlobals.app?.session?.chat?.sendMessage(it.peerId, text)
            msgEdit?.setText(null)
        }
    }

    inner class SendButtonWatcher(v: View) :
            TextValidator(v as ImageButton) {
        /**
         * Sending is allowed when the field is enabled, the text is not empty and the recipient is
         * online.
         */
        override fun canSend(s: Editable): Boolean {
            return msgEdit?.isEnabled ?: false &&
                    !TextUtils.isEmpty(s.toString()) &&
                    hasOnlinePeer()
        }
    }

    /**
     * The enabled flag gates all three controls, and the send button also needs text. For example,
     * enabled true with an empty field leaves send disabled.
     */
    private fun setControlsEnabled2(enabled: Boolean) {
        val canSend = !TextUtils.isEmpty(msgEdit.text)
        logger.info(
                "setControlsEnabled() called with: enabled = [" + enabled + "], canSend  [" + canSend + "]"
        )
        msgEdit.isEnabled = enabled
        msgSendBtn.isEnabled = enabled && canSend
        recipientBtn.isEnabled = enabled
    }

    /**
     * Controls are enabled when the user is presenting, or is a viewer who is paused or viewing;
     * at least one other peer is present; and the session is not reconnecting. With no session,
     * others is null, isEmpty() != false is true, and everything is disabled.
     */
    private fun updateControls() {
        val app = AppGlobals.requireApp()
        val isInSessionInActiveState = app.appState == SessionType.PRESENTER_SESSION
                || (app.appState == SessionType.VIEWER_SESSION && (app.viewerState == SessionState.PAUSED ||
                app.viewerState == SessionState.VIEWING))
        val everyoneHasLeftTheSession = app.session?.peers?.others?.isEmpty() != false
        val isReconnecting = app.session?.isReconnecting == true
        val enabled = isInSessionInActiveState && !everyoneHasLeftTheSession && !isReconnecting
        if (isReconnecting) {
            KeyboardUtils.hideKeyboard(activity, msgEdit)
        }
        setControlsEnabled2(enabled)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ChatFragment::class.java)

        /**
         * Stores the theme under "THEME", which the theme property reads back.
         */
        fun create(theme: Theme): ChatFragment {
            return ChatFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THEME", theme)
                }
            }
        }

        /**
         * Hides the keyboard and moves focus off the field before opening the recipient chooser
         * with the same theme.
         */
        private fun onRecipientClick(fragment: ChatFragment, v: View) {
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CHAT_SELECT_RECIPIENT)
            AppGlobals.analytics.trackEvent("chat", "show_recipients")

            KeyboardUtils.hideKeyboard(fragment.activity, fragment.msgEdit)
            fragment.eatFocus?.requestFocus()
            (fragment.activity as? JoinMeActivity)?.showChatRecipients(fragment.theme)
        }

        private fun onSendClick(fragment: ChatFragment, v: View) {
            fragment.sendMessage()
        }

        /**
         * Reacts to the search, next and done actions, and to any key-down or Enter event. It
         * sends only when the send button is enabled, but still returns true, so the event is
         * consumed either way.
         */
        private fun onEditorAction(
                fragment: ChatFragment, v: TextView?, actionId: Int, event: KeyEvent?
        ): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.action == KeyEvent.ACTION_DOWN
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                val sendButton = fragment.msgSendBtn
                if (sendButton?.isEnabled == true) {
                    fragment.sendMessage()
                }
                return true
            }
            return false
        }

        /**
         * When editing stops, focus moves to eatFocus so the message field loses it.
         */
        private fun onStopEdit(fragment: ChatFragment, text: KeyboardAwareEditText?) {
            fragment.eatFocus?.requestFocus()
        }

        /**
         * Back navigation is delegated to the activity after the event is tracked.
         */
        private fun onBackClick(fragment: ChatFragment, v: View) {
            AppGlobals.analytics.trackEvent("chat", "toolbar_chat_back")
            fragment.activity?.onBackPressed()
        }
    }
}
