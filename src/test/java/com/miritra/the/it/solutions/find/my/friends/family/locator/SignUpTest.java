/*
 * Robolectric tests of the sign-up screen, which is always started with the own number in the
 * mobileNo extra. One test takes proceed through three outcomes: a missing-name error, an offline
 * snackbar with nothing stored, and a stored user that opens MainActivity. The other sends a photo
 * through the gallery pick and then the image cropper. crop() runs the real CropImageActivity on
 * the crop intent and returns its actual result, and the test checks that only a successful crop
 * is stored and shown.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.widget.ImageView;

import com.miritra.the.it.solutions.find.my.friends.family.locator.View.MainActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.SignUp;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static SignUp signUp() {
        // The own number arrives as mobileNo, and a successful proceed stores it and writes
        // Users/<number>.
        return Robolectric.buildActivity(SignUp.class, new Intent(Host.app(), SignUp.class).putExtra("mobileNo", Host.OWN)).setup().get();
    }

    // Name required; offline: snackbar, nothing stored; proceed stores prefs, writes Users/<number>, opens main.
    @Test
    public void proceedStoresUserAndOpensMain() {
        SignUp a = signUp();
        TextInputLayout name = a.findViewById(R.id.username);
        a.findViewById(R.id.proceed).performClick();
        assertEquals("Please entre your name", name.getError().toString());
        name.getEditText().setText("Ann");
        // The current network info is kept so it can be restored after the offline attempt.
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.proceed).performClick();
        Host.idle();
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains("No Wi-Fi or mobile network connection."));
        // Nothing may be stored offline: no username preference and no Users node.
        assertFalse(Host.prefs().contains("username"));
        assertNull(Host.read("Users"));
        shadowOf(cm).setActiveNetworkInfo(net);
        a.findViewById(R.id.proceed).performClick();
        assertEquals("Ann", Host.prefs().getString("username", null));
        assertEquals(Host.OWN, Host.prefs().getString("mobileNo", null));
        // A profileURL is stored even when no photo was chosen.
        assertNotNull(Host.prefs().getString("profileURL", null));
        Map<?, ?> user = (Map<?, ?>) Host.read("Users/" + Host.OWN);
        assertEquals("Ann", user.get("name"));
        assertEquals(Host.OWN, user.get("no"));
        // next skips implicit intents and gives the class of the first explicit one.
        assertEquals(MainActivity.class.getName(), TermsAndVerifyTest.next(a));
    }

    // With what the photo click asks granted: gallery, crop, upload, stored and shown; a failed crop uploads nothing.
    @Test
    public void photoIsCroppedUploadedAndShown() throws Exception {
        SignUp a = signUp();
        a.findViewById(R.id.profile_image).performClick();
        // The first click only asks for permissions; granting exactly those lets the later clicks
        // open the gallery.
        Host.grant(shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // A file that does not exist makes the cropper finish with 204 instead of RESULT_OK, and
        // then no image may be stored.
        crop(a, Uri.fromFile(new File(a.getCacheDir(), "none.png")), 204);
        Host.idle();
        assertFalse(Host.prefs().contains("image"));
        crop(a, png(a), Activity.RESULT_OK);
        ImageView photo = a.findViewById(R.id.profile_image);
        Drawable before = photo.getDrawable();
        // The photo loads asynchronously, so the test waits until the ImageView's drawable has
        // been replaced.
        Host.await(() -> photo.getDrawable() != before);
        assertTrue(Host.prefs().contains("image"));
        ((TextInputLayout) a.findViewById(R.id.username)).getEditText().setText("Ann");
        a.findViewById(R.id.proceed).performClick();
        // After a cropped photo, the stored profileURL is a file URI.
        assertTrue(Host.prefs().getString("profileURL", "").startsWith("file:"));
    }

    private static Uri png(SignUp a) throws Exception {
        File png = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40x30 PNG gives the cropper a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    private static void crop(SignUp a, Uri picked, int result) {
        a.findViewById(R.id.profile_image).performClick();
        // The click must start ACTION_PICK with request code 1; its result carries the chosen URI.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The real CropImageActivity runs on the intent sent with request code 203, so the result
        // code and data come from the cropper itself and are handed back to the sign-up screen
        // unchanged.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        assertEquals(result, cropper.getResultCode());
        shadowOf(a).receiveResult(crop.intent, result, cropper.getResultIntent());
    }
}
