package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.content.Context;

/**
 * The connection detector; it only keeps the context it is made with.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }
}
