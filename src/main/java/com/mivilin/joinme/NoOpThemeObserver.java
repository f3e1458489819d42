/*
 * Gives code that needs a SharingController an object whose calls change nothing; it holds no
 * fields beyond INSTANCE, so one shared object serves every caller.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.ui.Theme;

/**
 * Stateless singleton: every query returns false, and the theme methods do nothing beyond passing
 * each argument to the null check of kotlin.jvm.internal.Intrinsics.
 */
public final class NoOpThemeObserver implements SharingController {
   public static final NoOpThemeObserver INSTANCE = new NoOpThemeObserver();

   private NoOpThemeObserver() {
   }

   @Override
   public boolean isSharing() {
      // Callers branching on this always take the not-sharing path.
      return false;
   }

   @Override
   public void showPersonalBackgroundPicker(Theme theme) {
      // checkNotNullParameter throws for a null argument, so even these empty methods reject null
      // and callers still need a real Theme.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public void showVideoPreview(Theme theme) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public void showAvatarSelector(Theme theme) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public void showWithTheme(Theme theme) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public void bindView(ImageUploadType type, Theme theme) {
      // type is checked first, so if both are null the exception names type.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public void restoreTheme(Theme theme) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public boolean isMuted() {
      return false;
   }

   @Override
   public void resumeTheme(Theme theme) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public void pauseTheme(Theme theme) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public boolean isConnected() {
      // Fixed false; nothing here tracks a connection, so no call can change the answer.
      return false;
   }

   @Override
   public boolean isRecording() {
      return false;
   }

   @Override
   public void updateTheme(Theme theme) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }

   @Override
   public void setNamedTheme(String callString, Theme theme) {
      // Same order here: a null callString is reported before a null theme.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callString, "callString");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(theme, "theme");
   }
}
