/*
 * When a name field reports that editing has stopped, moves focus onto the eatFocus view of the
 * layout it was built with, so the field itself no longer holds focus.
 */
package com.mivilin.joinme.profile;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.ui.view.KeyboardAwareEditText;

final class ClearFocusListener implements KeyboardAwareEditText.StopEditListener {
   final View customView;

   @Override
   public final void onStopEdit(KeyboardAwareEditText editText) {
      View view = this.customView;
      Intrinsics.checkExpressionValueIsNotNull((Object)view, "customView");
      view.findViewById(ViewIds.Ids.eatFocus).requestFocus();
   }

   ClearFocusListener(View customView) {
      this.customView = customView;
   }
}
