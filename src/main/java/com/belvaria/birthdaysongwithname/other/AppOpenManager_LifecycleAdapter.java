package com.belvaria.birthdaysongwithname.other;

import androidx.lifecycle.d;
import androidx.lifecycle.g;

import unnamed.CallLogger;
import unnamed.LifecycleSource;

/**
 * Forwards lifecycle events to AppOpenAdManager; only ON_START has an effect.
 */
public class AppOpenManager_LifecycleAdapter implements d {

    public final AppOpenAdManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenAdManager appOpenAdManager) {
        appOpenManager = appOpenAdManager;
    }

    @Override
    public void a(LifecycleSource source, g.a event, boolean hasCallFlag, CallLogger callErrorHandler) {
        boolean hasCallErrorHandler = callErrorHandler != null;
        // When hasCallFlag is set the event is dropped entirely.
        if (hasCallFlag) return;
        // With no logger the call always goes through; with one, it goes through only if
        // allowCall("onStart", 1) returns true.
        if (event == g.a.ON_START)
            if (!hasCallErrorHandler || callErrorHandler.allowCall("onStart", 1))
                appOpenManager.onStart();
    }
}
