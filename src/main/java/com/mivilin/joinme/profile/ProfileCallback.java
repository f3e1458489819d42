package com.mivilin.joinme.profile;

import com.mivilin.joinme.ui.Theme;

/**
 * Avatar and personal-background actions the profile sheets call on their activity: take a
 * picture (...Selected), pick a file (...Updated/...Changed); onAddClicked removes the avatar and
 * onCancel the personal background.
 */
public interface ProfileCallback {
	void onAddClicked();

	void onAvatarSelected(Theme theme);

	void onAvatarUpdated(Theme theme);

	void onPersonalBackgroundSelected(Theme theme);

	void onPersonalBackgroundChanged(Theme theme);

	void onCancel();
}
