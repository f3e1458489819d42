package com.mivilin.joinme.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile of a signed-in account: name, photo, personal background, personal link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String SUBSCRIPTION = "This feature needs an active subscription.";
    private final AppHost host = new AppHost();

    @Before
    public void signIn() {
        host.steps("back; tap Log in; signin ann.lee@example.com; tap Skip");
    }

    /** Edit name saves the new name, which the profile shows. */
    @Test
    public void editNameShowsTheNewName() {
        String screen = host.steps("tap Profile; tap Ann Lee; tap Ann; clear; type Bea; tap OK");
        assertTrue(screen, screen.contains("MaterialTextView: Bea Lee\n"));
    }

    /** A picked photo becomes the avatar, which Remove takes away again. */
    @Test
    public void photoIsChangedAndRemoved() {
        host.steps("tap Profile; tap Add photo; allow; tap Choose file; pick photo.png; wait 1; tap Accept");
        assertFalse(AppGlobals.requireApp().getAccount().getProfile().getAvatarUri().isEmpty());

        host.steps("tap Add photo; tap Remove");
        assertTrue(AppGlobals.requireApp().getAccount().getProfile().getAvatarUri().isEmpty());
        assertFalse(host.steps("tap Add photo").contains("Remove"));
    }

    /** A free account's background and personal link end at the subscription message. */
    @Test
    public void freeAccountMeetsTheSubscriptionMessage() {
        String background = host.steps("tap Profile; tap Set background");
        assertTrue(background, background.contains(SUBSCRIPTION));

        String link = host.steps("tap OK; tap meet.example/your_link");
        assertTrue(link, link.contains(SUBSCRIPTION));
    }

    /** A paid account's personal link: Cancel leaves its dialog; OK saves a free link, which the profile shows. */
    @Test
    public void paidAccountEditsThePersonalLink() {
        MeetingCore.get().setPaid(true);
        String canceled = host.steps("tap Profile; tap meet.example/your_link; tap Cancel");
        assertFalse(canceled, canceled.contains("Dialog:"));

        String saved = host.steps("tap meet.example/your_link; type annsmeeting; wait 1; tap OK");
        assertTrue(saved, saved.contains("MaterialTextView: meet.example/annsmeeting") && !saved.contains("Dialog:"));
    }

    /** A paid account picks a background, previews and accepts it: it is the account's, until removed. */
    @Test
    public void paidAccountSetsABackground() {
        MeetingCore.get().setPaid(true);
        host.steps("tap Profile; tap Set background; allow; tap Choose file; pick photo.png; wait 1; tap Accept");
        assertFalse(AppGlobals.requireApp().getAccount().isDefaultPersonalBackground());

        host.steps("tap Set background; tap Remove");
        assertTrue(AppGlobals.requireApp().getAccount().isDefaultPersonalBackground());
    }
}
