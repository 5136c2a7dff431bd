/*
 * Runs a self-repeating write loop for as long as the service lives. onCreate builds one Runnable
 * that writes the current fix for the stored number and then posts itself again after the chosen
 * delay. It calls that Runnable once directly to start the loop. The handler and runnable fields
 * are shared with onDestroy, which cancels the pending post and so ends the loop.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.UpdateLocationServiceUtil;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.GPSTracker;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * While it runs, writes the GPS fix and the status time to Users/<own number>: once at start,
 * then at the interval stored in prefs "interval" (read at start; a restart applies a new one).
 */
public class LocationUpdateService extends Service {

    // 1, 5, 15, 30 minutes, 1, 2, 6, 12 hours, indexed by "interval"
    private static final long[] INTERVALS = {60000L, 300000L, 900000L, 1800000L, 3600000L, 7200000L, 21600000L, 43200000L};

    private Handler handler;
    private Runnable update;

    @Override
    public void onCreate() {
        super.onCreate();
        final SharedPreferences prefs = getSharedPreferences("Prefrences", MODE_PRIVATE);
        // The index is read once and must be 0 to 7, or the array lookup throws; for example, a
        // stored 2 gives 900000 ms, and a missing key gives 60000 ms.
        final long interval = INTERVALS[prefs.getInt("interval", 0)];
        // Binding to the main looper makes every run, including the GPS read and the database
        // call, happen on the main thread.
        handler = new Handler(Looper.getMainLooper());
        update = new Runnable() {
            @Override
            public void run() {
                // The number is read again on every run, so a changed "mobileNo" takes effect on
                // the next tick; a missing key writes under "0".
                writeLocation(prefs.getString("mobileNo", "0"));
                // Reposting this same object is what lets removeCallbacks(update) in onDestroy
                // cancel it.
                handler.postDelayed(this, interval);
            }
        };
        // This first call runs straight away in onCreate, so one write happens before any delay.
        update.run();
    }

    private void writeLocation(String no) {
        Map<String, Object> values = new HashMap<>();
        GPSTracker gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            values.put("latitude", gpsTracker.getLatitude());
            values.put("longitude", gpsTracker.getLongitude());
        }
        values.put("status", TimeUtils.getCurrentDateAndTime());
        // updateChildren changes only the keys in the map, so without a fix the stored latitude
        // and longitude keep their old values.
        FirebaseDatabase.getInstance().getReference().child("Users").child(no).updateChildren(values);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the queued runnable would keep firing on the main looper after the service
        // is gone.
        handler.removeCallbacks(update);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
