/*
 * Starts and stops LocationUpdateService through explicit Intents. It also shows a single-choice
 * dialog over nine interval labels. The chosen index is saved under "interval" before the service
 * is stopped and started again.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.miritra.the.it.solutions.find.my.friends.family.locator.UpdateLocationServiceUtil.LocationUpdateService;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.MainActivity;

/**
 * Starts and stops the background location updates and lets the user pick their interval.
 */
public class LocationUpdateUtils {

    public static void startLocationUpdatesHandler(Context context) {
        context.startService(new Intent(context, LocationUpdateService.class));
    }

    public static void stopLocationUpdatesHandler(Context context) {
        context.stopService(new Intent(context, LocationUpdateService.class));
    }

    /**
     * The chosen index is stored as "interval". An interval restarts the service so it applies;
     * "Off" (index 8) stops it.
     */
    public static void showChoiceDialoge(final MainActivity activity) {
        // This is the same preferences file that SharedPrefs uses. The dialog preselects the
        // stored index, or index 0 when none is stored.
        final SharedPreferences prefs = activity.getSharedPreferences("Prefrences", Context.MODE_PRIVATE);
        String[] items = {"1 Minute", "5 Minutes", "15 Minutes", "30 Minutes", "1 Hour", "2 Hours", "6 Hours", "12 Hours", "Off"};
        new AlertDialog.Builder(activity)
                .setTitle("Update location every")
                .setSingleChoiceItems(items, prefs.getInt("interval", 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the new index is stored before the
                        // service is stopped and restarted.
                        prefs.edit().putInt("interval", which).commit();
                        // The service is always stopped first, so a following start begins from
                        // scratch. Stopping a service that is not running has no effect.
                        stopLocationUpdatesHandler(activity);
                        // Indexes 0 to 7 are intervals and start the service again. Index 8,
                        // "Off", leaves it stopped. This bound must change if labels are added.
                        if (which <= 7) {
                            startLocationUpdatesHandler(activity);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
