/*
 * Handles phone-number entry. If the preferences already hold a mobileNo it jumps to MainActivity;
 * otherwise it requests permissions and, on a button tap, validates the number and texts a
 * 15-character random string to it. The SMS manager reports send and delivery outcomes as
 * broadcasts for SMS_SENT_ACTION and SMS_DELIVERED_ACTION. Receivers registered in onCreate and
 * unregistered in onDestroy catch them, update the status text and re-enable the button. The
 * static context, progressBar, verify_No and randomString are shared by the static helpers and the
 * instance code, so they hold values from the most recently created instance.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.View;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.telephony.SmsManager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ContactUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.RuntimePermissionsActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class VerifyNo extends RuntimePermissionsActivity {
    /**
     * The PendingIntents in sendSMS and the IntentFilters in onCreate must use exactly these
     * strings, or the receivers never fire.
     */
    public static final String SMS_SENT_ACTION = "com.zee.techno.apps.loctapp.SMS_SENT_ACTION";
    public static final String SMS_DELIVERED_ACTION = "com.zee.techno.apps.loctapp.SMS_DELIVERED_ACTION";
    /**
     * Tags the startup permission request; onPermissionsGranted acts only on other codes.
     */
    private static final int REQUEST_ALL_PERMS_SUCCESS = 20;
    /**
     * Holds the last string sent, replaced on each tap, and stays empty until the first send.
     */
    public static String randomString = "";
    public static ProgressBar progressBar;
    static Button verify_No;
    /**
     * Set in onCreate; the static permission check depends on it, so sendSMS must not run before
     * onCreate.
     */
    static Context context;
    public String MY_PREF = "Prefrences";
    TextInputLayout phone_No;
    TextView status;
    private BroadcastReceiver sendBroadcastReceiver;
    private BroadcastReceiver deliveredBroadcastReceiver;
    /**
     * Maps request codes to string resources for the Snackbar in onPermissionsGranted; it is
     * created empty in onCreate.
     */
    private SparseIntArray mErrorString;

    /**
     * Checks through the static context rather than the caller's Context.
     */
    private static boolean doesUserHaveMessagePermission() {

        int selfPermission = context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS);
        if (selfPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Each character is nextInt(96)+32, so codes run from 32 to 127; a draw of 33, for example,
     * gives 65, which is 'A'. A max of 0 returns an empty string.
     */
    public static String random(int max) {

        Random r = new SecureRandom();

        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < max; j++)
            sb.append((char) (r.nextInt(96) + 32));

        return sb.toString();
    }

    /**
     * divideMessage splits long text into parts, and a 15-character string gives one part. Each
     * part carries sent and delivered PendingIntents built with request code 0 and flags 0, so
     * identical intents resolve to the same PendingIntent.
     */
    public static void sendSMS(
            Context c,
            String phone_No,
            String msg
    ) {
        if (doesUserHaveMessagePermission()) {
            SmsManager smsMgr = SmsManager.getDefault();
            ArrayList<String> partMsg = smsMgr.divideMessage(msg);

            for (String p : partMsg) {
                smsMgr.sendTextMessage(
                        phone_No,
                        null,
                        p,
                        PendingIntent.getBroadcast(
                                c, 0,
                                new Intent(SMS_SENT_ACTION),
                                0
                        ),
                        PendingIntent.getBroadcast(
                                c, 0,
                                new Intent(SMS_DELIVERED_ACTION),
                                0
                        )
                );
            }
        } else {
            Toast.makeText(c, "Grant Permissions from App Settings", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_verify_no);

        context = this;
        status = (TextView) findViewById(R.id.msgStatus);
        mErrorString = new SparseIntArray();
        SharedPreferences preferences = getSharedPreferences(MY_PREF, MODE_PRIVATE);
        String mobileNoFromPref = preferences.getString("mobileNo", null);
        // Returning here skips receiver registration, which is why onDestroy checks for null
        // before unregistering.
        if (mobileNoFromPref != null) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            return;
        }

        super.requestAppPermissions(new String[]{

                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.BROADCAST_SMS,
                        Manifest.permission.READ_SMS

                }, R.string.runtime_permissions_txt

                , REQUEST_ALL_PERMS_SUCCESS);

        verify_No = (Button) findViewById(R.id.verifyno);
        phone_No = (TextInputLayout) findViewById(R.id.mobileNoWrapper);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(ProgressBar.GONE);
        verify_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trim only serves the emptiness check; validation and sending use the
                // untrimmed text.
                if (phone_No.getEditText().getText().toString().trim().equals("")) {
                    phone_No.setError("Please Entre number");
                } else {
                    // When ContactUtils rejects the number, this handler shows nothing.
                    if (ContactUtils.validCellPhoneNo(phone_No.getEditText().getText().toString())) {
                        randomString = random(15);
                        sendSMS(getApplicationContext(), phone_No.getEditText().getText().toString(), randomString);
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                        // Blocks repeat sends until the sent receiver makes the button clickable
                        // again.
                        verify_No.setClickable(false);
                    }
                }

            }
        });
        sendBroadcastReceiver = new BroadcastReceiver() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                String s = null;
                // getResultCode carries the SMS manager's outcome. RESULT_OK shows white success
                // text; the four listed errors set s; any other code leaves s null, which keeps
                // the old status text but still hides the progress bar and re-enables the button.
                switch (getResultCode()) {

                    case Activity.RESULT_OK:
                        status.setText("Message Sent Successfully !");
                        status.setTextColor(getResources().getColor(R.color.white));
                        s = null;

                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        s = "Generaric Failure Error";

                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        s = "Error: No service.";

                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        s = "Error: Null PDU.";
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        s = "Error: Radio off.";
                        break;
                }
                if (s != null)
                    status.setText(s);
                progressBar.setVisibility(ProgressBar.GONE);
                verify_No.setClickable(true);

            }

        };
        deliveredBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Shows "Delivered" whatever the broadcast's result code.
                status.setText("Delivered");

            }

        };
        // Registered in onCreate, so both receivers stay active while the activity is paused,
        // until onDestroy.
        registerReceiver(
                sendBroadcastReceiver,
                new IntentFilter(SMS_SENT_ACTION)
        );
        registerReceiver(
                deliveredBroadcastReceiver,
                new IntentFilter(SMS_DELIVERED_ACTION)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are created and registered together, so one null check covers both.
        if (sendBroadcastReceiver != null) {
            unregisterReceiver(sendBroadcastReceiver);
            unregisterReceiver(deliveredBroadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onPermissionsGranted(int mRequestCode) {
        // For any request code other than the startup one, shows a persistent Snackbar whose
        // ENABLE action opens this app's system settings page.
        if (REQUEST_ALL_PERMS_SUCCESS != mRequestCode) {
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(mRequestCode), Snackbar.LENGTH_INDEFINITE)
                    .setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The "package:" URI points the settings screen at this app.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // The settings screen opens in its own task and leaves neither history
                            // nor a recents entry.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
        }

    }
}
