/*
 * Broadcast receiver that compares each incoming SMS body with the code held in
 * VerifyNo.randomString. On an exact match, it starts SignUp and passes the message's sender as
 * the "mobileNo" extra.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.miritra.the.it.solutions.find.my.friends.family.locator.View.SignUp;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.VerifyNo;

/**
 * Opens sign-up when the SMS with the code that VerifyNo sent arrives, with the sender's number.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // An empty code never matches, so no sign-up starts before a code has been set.
            if (!VerifyNo.randomString.isEmpty() && VerifyNo.randomString.equals(message.getMessageBody())) {
                Intent signUp = new Intent(context, SignUp.class);
                // NEW_TASK is needed because a receiver's context is not an activity.
                signUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                signUp.putExtra("mobileNo", message.getOriginatingAddress());
                context.startActivity(signUp);
            }
        }
    }
}
