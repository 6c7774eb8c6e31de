/*
 * Forwards lifecycle events to AppOpenAdManager: only ON_START reaches it, as a call to onStart,
 * and only when the flag argument is false and any logger given approves the call.
 */
package com.belvaria.birthdaysongwithname.other;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.MethodCallsLogger;
import androidx.lifecycle.LifecycleOwner;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenAdManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenAdManager appOpenAdManager) {
        appOpenManager = appOpenAdManager;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean hasCallFlag, MethodCallsLogger callErrorHandler) {
        boolean hasCallErrorHandler = callErrorHandler != null;
        // A true flag means nothing is invoked for this event.
        if (hasCallFlag) return;
        // With no logger the call always goes through; with one, it goes through only if
        // approveCall("onStart", 1) returns true.
        if (event == Lifecycle.Event.ON_START)
            if (!hasCallErrorHandler || callErrorHandler.approveCall("onStart", 1))
                appOpenManager.onStart();
    }
}
