/*
 * Stand-in for the ImmersionBar status-bar library (com.gyf.barlibrary): a transparent
 * status bar asked for is set on the window; nothing more.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;

public class ImmersionBar {
    private final Activity activity;
    private boolean transparent;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentBar() {
        transparent = true;
        return this;
    }

    public void init() {
        if (transparent) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
