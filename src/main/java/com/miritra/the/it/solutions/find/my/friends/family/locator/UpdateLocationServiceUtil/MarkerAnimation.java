/*
 * Animates a marker by polling elapsed time on the main looper. One Runnable is posted, and each
 * run turns the time since start into a fraction, eases it and places the marker on the straight
 * blend between the start and target coordinates. It reposts itself until the fraction reaches 1.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.UpdateLocationServiceUtil;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a marker smoothly to a new position.
 */
public class MarkerAnimation {

    private static final long DURATION_MS = 1000;

    /**
     * Steps the marker from where it is to the target on the main thread over about a second,
     * ending exactly at the target.
     */
    public static void animateMarkerTo(final Marker marker, final LatLng finalPosition) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        // uptimeMillis is not affected by wall-clock changes, so the animation timing stays
        // steady.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, 500 ms elapsed gives t = 0.5, and accelerate-decelerate easing maps
                // 0.5 to 0.5, so the marker is halfway.
                float t = (float) (SystemClock.uptimeMillis() - start) / DURATION_MS;
                if (t < 1) {
                    float v = interpolator.getInterpolation(t);
                    marker.setPosition(new LatLng(
                            startPosition.latitude + (finalPosition.latitude - startPosition.latitude) * v,
                            startPosition.longitude + (finalPosition.longitude - startPosition.longitude) * v));
                    // A 16 ms delay gives about 60 frames per second.
                    handler.postDelayed(this, 16);
                } else {
                    // The last eased frame stops short of 1, so this snaps the marker exactly onto
                    // the target.
                    marker.setPosition(finalPosition);
                }
            }
        });
    }
}
