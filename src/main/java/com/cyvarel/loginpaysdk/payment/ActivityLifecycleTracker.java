/*
 * Keeps one activity reference: onActivityResumed records it, and onActivityDestroyed clears it
 * only when the destroyed activity is that same one; the other callbacks do nothing.
 */
package com.cyvarel.loginpaysdk.payment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity last resumed, which Alipay VR pays from; cleared when that one is destroyed.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // If A is resumed and then B is resumed, destroying A leaves B recorded.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }
}
