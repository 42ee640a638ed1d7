package com.nornenia.icontact.adsworld;

import androidx.lifecycle.b_2;
import androidx.lifecycle.c_2;

import g1.e_2;
import g1.i_2;

import java.util.Map;

/**
 * Forwards lifecycle events to AppOpenManager.onStart.
 */
public class AppOpenManager_LifecycleAdapter implements b_2 {
   public final AppOpenManager appOpenManager;

   public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
      this.appOpenManager = appOpenManager;
   }

   @Override
   public void a(e_2 owner, c_2.b_2 event, boolean onAny, i_2 logger) {
      boolean hasLogger = logger != null;
      // Calls with onAny set are ignored.
      if (onAny) {
         return;
      }
      // With a logger, bit 1 of its "onStart" entry records the call, so onStart runs once per
      // logger. Without a logger it runs on every ON_START.
      if (event == c_2.b_2.ON_START) {
         if (hasLogger) {
            Integer num = (Integer) ((Map) logger.o).get("onStart");
            int intValue = num != null ? num.intValue() : 0;
            boolean alreadyCalled = (intValue & 1) != 0;
            ((Map) logger.o).put("onStart", Integer.valueOf(intValue | 1));
            if (alreadyCalled) {
               return;
            }
         }
         this.appOpenManager.onStart();
      }
   }
}
