/*
 * Routes lifecycle events from the observer registration to AppOpenManager, calling its onStart
 * for ON_START and ignoring every other event.
 */
package com.nornenia.icontact.adsworld;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
   public final AppOpenManager appOpenManager;

   public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
      this.appOpenManager = appOpenManager;
   }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger = logger != null;
      // The ON_ANY pass has no handler here, so it is dropped.
      if (onAny) {
         return;
      }
      if (event == Lifecycle.Event.ON_START) {
         // When a MethodCallsLogger is given and has already approved onStart for this dispatch,
         // the call is skipped so onStart does not run twice.
         if (hasLogger && !logger.approveCall("onStart", 1)) {
            return;
         }
         this.appOpenManager.onStart();
      }
   }
}
