package com.mitavio.sdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the mediation SDK's activity tracker (an ad service, not rebuilt): keeps the
 * activity it was started with.
 */
public class ActLifecycle {
    private static final ActLifecycle INSTANCE = new ActLifecycle();
    private WeakReference<Activity> mActivity;

    public static ActLifecycle getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }
}
