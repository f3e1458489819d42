/*
 * Drives a chat between this device, as a viewer of Alice's meeting, and its peers through AppHost
 * scripts. The tests check both the rendered screen text and the host events that report what each
 * peer receives. Every test starts from the same VIEWER script, so Alice presents and Bob has
 * joined before the chat opens.
 */
package com.mivilin.joinme.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Alice starts meeting 123456789, this device joins by typing the code, and Bob joins too;
     * each test appends its own steps.
     */
    private static final String VIEWER =
            "launch; back; peer start Alice 123456789; tap Join; type 123 456 789; tap Connect; peer join Bob; ";

    /** A message to everyone shows as this device's own and reaches every other participant. */
    @Test
    public void messageToEveryoneShowsOnBothSides() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);

        String chat = host.steps(VIEWER + "tap Chat; type Hello; tap Send");
        // Own messages are headed "You" followed by the recipient, which here is Everyone.
        assertTrue(chat, chat.contains("You @ Everyone\n"));
        assertTrue(chat, chat.contains("MaterialTextView: Hello\n"));
        // Both peers must receive the text, so a message to everyone reaches each participant
        // other than this device.
        assertTrue(events.toString(), events.contains("Peer Alice gets this device's message to everyone: Hello"));
        assertTrue(events.toString(), events.contains("Peer Bob gets this device's message to everyone: Hello"));
    }

    /** A received message badges the chat button and shows a snackbar; the chat lists it under its sender. */
    @Test
    public void receivedMessageIsBadgedAndListed() {
        AppHost host = new AppHost();
        host.steps(VIEWER);

        String viewer = host.steps("peer chat Alice Hi there");
        // The chat button's frame carries a badge count of 1, and a snackbar line shows
        // sender@recipient followed by the text.
        assertTrue(viewer, viewer.contains("FrameLayout: [Chat]\n  MaterialTextView: 1\n"));
        assertTrue(viewer, viewer.contains("Alice@Everyone: Hi there"));
        String chat = host.steps("tap Chat");
        // Inside the chat, the received message is listed under a heading made of its sender and
        // recipient.
        assertTrue(chat, chat.contains("Alice @ Everyone\n"));
        assertTrue(chat, chat.contains("MaterialTextView: Hi there\n"));
    }

    /** A recipient chosen before the participants change still gets the message, and only they do. */
    @Test
    public void recipientChosenBeforeAPeerUpdateGetsTheMessage() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        // Alice is picked as recipient before Carol joins, so the send has to survive a change in
        // the participant list.
        host.steps(VIEWER + "tap Chat; tap Recipients; tap Alice; peer join Carol");

        String chat = host.steps("type Just you; tap Send");
        assertTrue(chat, chat.contains("You @ Alice\n"));
        // No dialog should appear when sending after the participant change.
        assertFalse(chat, chat.contains("Dialog:"));
        assertTrue(events.toString(), events.contains("Peer Alice gets this device's message to Alice: Just you"));
        // Bob receives nothing, which shows the message went only to the chosen recipient.
        assertFalse(events.toString(), events.toString().contains("Peer Bob gets"));
    }

    /** Send stays disabled without text. */
    @Test
    public void emptyMessageCannotBeSent() {
        AppHost host = new AppHost();
        assertTrue(host.steps(VIEWER + "tap Chat").contains("[Send] (disabled)"));
        assertFalse(host.steps("type Hi").contains("[Send] (disabled)"));
        // Clearing the field disables Send again.
        assertTrue(host.steps("clear").contains("[Send] (disabled)"));
    }
}
