/*
 * Test helper that sets up everything outside the app: the address book through a contacts
 * provider, the GPS fix, granted permissions, the shared preferences file and the Firebase
 * database. It also gives looper control and a screen-text dump. Tests call reset first, then add
 * data and build activities, and call idle or idleFor so queued main-looper work, including
 * database callbacks, runs before they assert.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.AddressBook;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's and the other phones' part in a test: address book, GPS, permissions, other users' data. */
public final class Host {
    /**
     * The own phone number, stored by registered(). Other users' keys are given per test.
     */
    public static final String OWN = "+15550100";

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh address book and database; the stand-ins keep their rows for the whole process. */
    public static void reset() {
        // Registers AddressBook under the contacts authority, so ContactsContract queries and
        // inserts reach it.
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        app().getContentResolver().delete(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null);
        // Writing null at the root removes every node.
        db().setValue(null);
        idle();
    }

    /**
     * The number is stored as given, spaces included. ContactUtils drops the spaces when matching.
     */
    public static void contact(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    public static void gpsFix(double latitude, double longitude) {
        LocationManager locationManager = app().getSystemService(LocationManager.class);
        // Enables the GPS provider and simulates a fix at the given position, so location reads in
        // the app see it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locationManager).simulateLocation(fix);
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /**
     * Uses the same file name as the app's SharedPrefs and interval dialog.
     */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("Prefrences", Context.MODE_PRIVATE);
    }

    /** This phone has signed up. */
    public static void registered(String name) {
        // commit writes at once, so an activity built next sees the stored number and name.
        prefs().edit().putString("mobileNo", OWN).putString("username", name).commit();
    }

    public static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Another phone's user, as its own sign-up writes it. */
    public static void user(String number, String name, double latitude, double longitude, String status) {
        // Uses the same six keys as Friend.toMap. updateChildren sets only these keys and leaves
        // other children of the node in place.
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("no", number);
        user.put("latitude", latitude);
        user.put("longitude", longitude);
        user.put("status", status);
        user.put("profileURL", "file:///nonexistent/" + number + ".png");
        db().child("Users").child(number).updateChildren(user);
        // Idles so the write lands before the caller goes on.
        idle();
    }

    public static Object read(String path) {
        final Object[] value = {null};
        // The listener fills a one-element array. The idle below runs the callback, so the value
        // is ready on return; it is null if the node is missing or the read never finishes.
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work on other threads (image loading) that ends on the main thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep plus a looper idle, about 5 seconds, before the
        // final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts a person sees on the screen, one view a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Views that are not visible are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out. Subclasses such as EditText and Button count, and each
        // line is labelled with its simple class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
