/*
 * Prepares the shared EventLogger whenever this receiver gets a broadcast, giving it the receiving
 * context.
 */
package com.nornenia.icontact.Dialermodule.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.EventLogger;

public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventLogger eventLogger = EventLogger.instance;
        eventLogger.context = context;
        eventLogger.init(context);

    }
}
