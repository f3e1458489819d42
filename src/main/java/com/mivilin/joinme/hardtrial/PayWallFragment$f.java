/*
 * Callback that receives the authenticated URL for the buy-pro request and opens it in the app's
 * browser launcher.
 */
package com.mivilin.joinme.hardtrial;

import com.mivilin.joinme.Function2;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.Lambda;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.customtab.CustomTabLauncher;

import kotlin.Unit;

final class PayWallFragment$f extends Lambda implements Function2 {
   public static final PayWallFragment$f INSTANCE = new PayWallFragment$f();

   /**
    * Generic entry point: it casts both arguments to their typed forms, so a wrong type throws
    * ClassCastException, and it returns Unit.
    */
   @Override
   public Object invoke(Object type, Object url) {
      this.invoke((EAuthURLType)type, (String)url);
      return Unit.INSTANCE;
   }

   /**
    * The URL type is checked for null but otherwise ignored. If the app controller or its browser
    * launcher is absent, the URL is dropped silently.
    */
   public final void invoke(EAuthURLType type, String url) {
      Intrinsics.checkParameterIsNotNull(type, "<anonymous parameter 0>");
      Intrinsics.checkParameterIsNotNull(url, "url");
      AppController appController = AppServices.getAppController();
      if(appController != null) {
         CustomTabLauncher browser = appController.getBrowserLauncher();
         if(browser != null) {
            browser.openUrl(url);
         }
      }

   }

   /**
    * Arity 2 matches the two parameters of invoke.
    */
   PayWallFragment$f() {
      super(2);
   }
}
