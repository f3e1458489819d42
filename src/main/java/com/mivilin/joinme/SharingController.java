/*
 * Contract for a sharing session controller: four state queries (connected, muted, recording,
 * sharing), bindView for sharing data, and actions that each take the Theme to apply.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.ui.Theme;

public interface SharingController {
    void bindView(ImageUploadType sharingAppData, Theme theme);

    boolean isConnected();

    boolean isMuted();

    boolean isRecording();

    boolean isSharing();

    void pauseTheme(Theme theme);

    void restoreTheme(Theme theme);

    void resumeTheme(Theme theme);

    void setNamedTheme(String themeName, Theme theme);

    void showPersonalBackgroundPicker(Theme theme);

    void showWithTheme(Theme theme);

    void showVideoPreview(Theme theme);

    void showAvatarSelector(Theme theme);

    void updateTheme(Theme theme);
}
