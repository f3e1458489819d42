package com.mivilin.joinme.profile;

import com.mivilin.joinme.ui.Theme;

/**
 * Actions from the profile theme screen; theme actions receive the affected Theme.
 */
public interface ProfileCallback {
	void onAddClicked();

	void selectTheme(Theme theme);

	void editTheme(Theme theme);

	void previewTheme(Theme theme);

	void deleteTheme(Theme theme);

	void onCancel();
}
