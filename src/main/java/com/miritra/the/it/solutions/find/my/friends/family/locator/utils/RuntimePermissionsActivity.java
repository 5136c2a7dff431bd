/*
 * Base activity for runtime permissions. requestAppPermissions asks only for the permissions not
 * yet granted, optionally after a rationale Snackbar. Subclasses get onPermissionsGranted once
 * every requested permission is granted, either at once or from the result callback. Request codes
 * passed through here are remembered; results for other codes only reach the super call.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Base activity that asks for runtime permissions and reports when all of them are granted.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    // Request codes asked through requestAppPermissions; results of other requests (a fragment's)
    // are only passed on.
    private Set<Integer> requestCodes = new HashSet<>();

    /**
     * Receives the caller's request code. It is called synchronously from requestAppPermissions or
     * later from onRequestPermissionsResult.
     */
    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(String[] permissions, int rationaleStringRes, final int requestCode) {
        final ArrayList<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // One permission that needs a rationale is enough to show the Snackbar for the
                // whole batch.
                showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        // When nothing is missing, the grant is reported at once and no dialog appears.
        if (missing.isEmpty()) {
            onPermissionsGranted(requestCode);
            return;
        }
        // The code is recorded before asking, so the result callback recognises it. Codes stay in
        // the set after their results arrive.
        requestCodes.add(requestCode);
        final String[] toRequest = missing.toArray(new String[0]);
        // With a rationale, the system request waits until the user taps GRANT on an indefinite
        // Snackbar.
        if (showRationale) {
            Snackbar.make(findViewById(android.R.id.content), rationaleStringRes, Snackbar.LENGTH_INDEFINITE)
                    .setAction("GRANT", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, toRequest, requestCode);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, toRequest, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which comes from an interrupted request, counts as not granted.
        if (!requestCodes.contains(requestCode) || grantResults.length == 0) {
            return;
        }
        // A single denial ends the method without a callback; there is no separate denied
        // callback.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }
}
