/*
 * Keeps one boolean for terms acceptance in the shared "Prefrences" file, which other classes also
 * use for the interval and user data. An unset value reads as false.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in the app's preferences whether the terms were accepted.
 */
public class SharedPrefs {
    private static final String MY_PREF = "Prefrences";
    private static final String FIRST_TERM = "firstTerm";
    private SharedPreferences preferences;

    public SharedPrefs(Context context) {
        preferences = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
    }

    public void setFirstTerm(boolean accepted) {
        // commit writes synchronously, so the value is stored on return.
        preferences.edit().putBoolean(FIRST_TERM, accepted).commit();
    }

    public boolean getFirstTerm() {
        return preferences.getBoolean(FIRST_TERM, false);
    }
}
