/*
 * Robolectric tests of the path from the terms screen through phone verification. A ticked
 * checkbox lets the terms screen open VerifyNo. VerifyNo sends a code by SMS, reports its sent and
 * delivery status, and opens SignUp when an incoming SMS carries exactly that code. verify() gets
 * a VerifyNo started from the terms screen's own intent, radio() grants the SMS permissions and
 * replaces the telephony service, and incoming() broadcasts a hand-built PDU as a received SMS. A
 * SecureRandom provider that gives only zeros checks the code under a degenerate random source.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator;

import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TermsAndVerifyTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Skips started intents that have no explicit component, such as browser or SMS ones, and
     * returns the class name of the first explicit target, or null once the queue is empty.
     * Skipped intents are consumed.
     */
    static String next(Activity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i == null ? null : i.getComponent().getClassName();
    }

    static void click(Activity a, String text) {
        // findViewsWithText matches views whose text contains the given text, ignoring case, and
        // the first one is clicked; with no match, get(0) throws.
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private static Activity terms() {
        return Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
    }

    private static VerifyNo verify() {
        Activity t = terms();
        ((CheckBox) t.findViewById(R.id.checkbox)).setChecked(true);
        click(t, "Get Started");
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(VerifyNo.class.getName(), next.getComponent().getClassName());
        // The terms screen must finish once it hands off to VerifyNo.
        assertTrue(t.isFinishing());
        return Robolectric.buildActivity(VerifyNo.class, next).setup().get();
    }

    private static TextInputLayout radio(VerifyNo v) {
        Host.grant(SEND_SMS, RECEIVE_SMS);
        // Puts a Robolectric proxy in TelephonyManager's static ISms field; its methods return
        // default values, so calls through that interface get an answer.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
        return v.findViewById(R.id.mobileNoWrapper);
    }

    private static TextSmsParams sent() {
        // The last message recorded by the SmsManager shadow, with its text and its sent and
        // delivery PendingIntents.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    // Unticked: toast, nothing started; ticked: VerifyNo, remembered for the next start.
    @Test
    public void termsAcceptedOpensVerifyAndIsRemembered() {
        Activity t = terms();
        click(t, "Get Started");
        assertEquals("Please accept the terms and conditions.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(t).getNextStartedActivity());
        verify();
        Activity again = terms();
        // Once accepted, a fresh terms screen goes straight on to VerifyNo and finishes without a
        // new tick.
        assertEquals(VerifyNo.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    // The policy link opens the browser.
    @Test
    public void policyLinkOpensBrowser() {
        Activity t = terms();
        click(t, "Read the privacy policy");
        Intent view = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy.example/policy.html", view.getDataString());
    }

    // Permissions, field error, code SMS, radio status, the code's SMS opens sign-up with the sender's number.
    @Test
    public void smsCodeOpensSignUp() throws Exception {
        VerifyNo v = verify();
        assertTrue(Arrays.asList(shadowOf(v).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(SEND_SMS, RECEIVE_SMS)));
        TextInputLayout no = radio(v);
        TextView status = v.findViewById(R.id.msgStatus);
        View progress = v.findViewById(R.id.progressBar);
        v.findViewById(R.id.verifyno).performClick();
        assertEquals("Please Entre number", no.getError().toString());
        no.getEditText().setText(Host.OWN);
        v.findViewById(R.id.verifyno).performClick();
        TextSmsParams sms = sent();
        assertEquals(Host.OWN, sms.getDestinationAddress());
        // randomString is VerifyNo's static copy of the code it just sent.
        assertEquals(VerifyNo.randomString, sms.getText());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Firing the sent PendingIntent with a result code imitates the radio's report: RESULT_OK
        // hides the progress bar, and an error code is shown as its message.
        sms.getSentIntent().send(v, Activity.RESULT_OK, null);
        Host.idle();
        assertEquals("Message Sent Successfully !", status.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
        sms.getSentIntent().send(v, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        Host.idle();
        assertEquals("Error: No service.", status.getText().toString());
        sms.getDeliveryIntent().send(v, Activity.RESULT_OK, null);
        Host.idle();
        assertEquals("Delivered", status.getText().toString());

        // The code plus one extra character must start nothing; only an exact match opens SignUp,
        // with the sender's number as mobileNo.
        incoming("+15550199", sms.getText() + "x");
        assertNull(next(v));
        incoming("+15550199", sms.getText());
        Intent signUp = shadowOf(v).getNextStartedActivity();
        assertEquals(SignUp.class.getName(), signUp.getComponent().getClassName());
        assertEquals("+15550199", signUp.getStringExtra("mobileNo"));
    }

    // Every verify click sends a full-length code, never an empty or one-character one.
    @Test
    public void verifyNeverSendsEmptyCode() {
        VerifyNo v = verify();
        radio(v).getEditText().setText(Host.OWN);
        // At position 1 this provider is the first to offer SecureRandom, so randomness asked for
        // without a named provider comes from Spi. The finally removes it so that later tests get
        // a normal source.
        Security.insertProviderAt(new Zeros(), 1);
        try {
            v.findViewById(R.id.verifyno).performClick();
        } finally {
            Security.removeProvider("Zeros");
        }
        // The code must still be 15 characters long and match the text sent exactly.
        assertEquals(15, VerifyNo.randomString.length());
        assertEquals(VerifyNo.randomString, sent().getText());
    }

    // A phone already registered goes on to the main screen, and the verify screen closes without asking.
    @Test
    public void registeredPhoneGoesToMain() {
        Host.registered("Ann");
        VerifyNo v = verify();
        assertEquals(MainActivity.class.getName(), next(v));
        assertTrue(v.isFinishing());
        // No permission was requested, because a registered phone skips the SMS step.
        assertNull(shadowOf(v).getLastRequestedPermission());
    }

    // Leaving the verify screen releases its SMS status receivers.
    @Test
    public void verifyReleasesReceivers() {
        // The screen starts without an intent and is destroyed at once; destroy must unregister
        // the receivers it registered.
        Robolectric.buildActivity(VerifyNo.class).setup().destroy();
        assertFalse(shadowOf(Host.app()).hasReceiverForIntent(new Intent(VerifyNo.SMS_SENT_ACTION)));
    }

    private static void incoming(String from, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The leading + is dropped, and the digits are packed two to a byte with each pair
        // swapped: 15550199 becomes 0x51, 0x55, 0x10, 0x99. An odd count is padded with F, so
        // 1234567 ends in 0xF7.
        String digits = from.substring(1);
        pdu.write(new byte[]{0, 4, (byte) digits.length(), (byte) 0x91});
        String d = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < d.length(); i += 2)
            pdu.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        // The body is UTF-16 big-endian, two bytes per character, after a single length byte, so
        // bodies longer than 127 characters overflow that byte.
        byte[] text = body.getBytes("UTF-16BE");
        pdu.write(new byte[]{0, 8, 0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0, (byte) text.length});
        pdu.write(text);
        // Sent as the system SMS_RECEIVED broadcast, with one PDU in the pdus array and the 3gpp
        // format.
        Host.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        Host.idle();
    }

    /**
     * Registers a SecureRandom algorithm named Zeros, backed by Spi.
     */
    static class Zeros extends Provider {
        Zeros() {
            super("Zeros", "1", "");
            put("SecureRandom.Zeros", Spi.class.getName());
        }
    }

    /**
     * Public because the JCA creates the SPI class by name through reflection. Seeds are ignored,
     * and every requested buffer is filled with zeros.
     */
    public static class Spi extends SecureRandomSpi {
        protected void engineSetSeed(byte[] seed) {
        }

        protected void engineNextBytes(byte[] bytes) {
            Arrays.fill(bytes, (byte) 0);
        }

        protected byte[] engineGenerateSeed(int n) {
            return new byte[n];
        }
    }
}
