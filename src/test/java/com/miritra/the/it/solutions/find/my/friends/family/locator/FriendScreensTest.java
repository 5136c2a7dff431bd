/*
 * Robolectric tests for the screens opened from a friend's row in the main list and from the
 * drawer header photo. setUp signs up the own user and adds one address-book contact whose number,
 * once spaces are dropped, matches another user node with a current status. It also writes "Allow"
 * under that user's Alloweded node keyed by the own number. It then builds MainActivity and
 * advances the looper so the list loads.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.MainActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.MapsActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.Profile;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.RouteActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    private static final String BOB = "+15550101";
    private MainActivity main;

    @Before
    public void setUp() {
        Host.reset();
        MainActivity.mGoogleApiClient = null;
        MainActivity.isFirst = true;
        Host.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        Host.gpsFix(51.5, -0.12);
        Host.registered("Ann");
        Host.contact("Bob", "+1 555 0101");
        Host.user(BOB, "Bob", 48.85, 2.35, TimeUtils.getCurrentDateAndTime());
        // The entry is keyed by the own number under the other user's node.
        Host.db().child("Users").child(BOB).child("Alloweded").child(Host.OWN).setValue("Allow");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        // Advances the main-looper clock by 5 seconds, so timed work posted during start runs.
        Host.idleFor(5000);
    }

    /**
     * Builds the first row of the friends list and clicks the given button in it. It checks which
     * activity the click started and returns that Intent so the test can launch it.
     */
    private Intent tap(int button, Class<?> screen) {
        ListView list = main.findViewById(R.id.frirendsList);
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Launches the screen with the Intent and idles the looper so the map fragment's async
     * callback runs, then returns the map. Returns null if the callback never ran.
     */
    private static GoogleMap map(Class<? extends AppCompatActivity> screen, Intent intent) {
        AppCompatActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A one-element array lets the lambda store the map.
        GoogleMap[] map = {null};
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Host.idle();
        return map[0];
    }

    private static String at(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    @Test // A missing status shows a plain last-seen text
    public void mapButtonShowsTheFriend() {
        Intent intent = tap(R.id.showMap, MapsActivity.class);
        GoogleMap map = map(MapsActivity.class, intent);
        assertEquals(1, map.getMarkers().size());
        Marker bob = map.getMarkers().get(0);
        assertEquals("48.85,2.35", at(bob.getPosition()));
        // A status holding the current time reads "just now".
        assertEquals("Bob Last Seen: just now", bob.getTitle());
        // Without the status extra, the same screen titles the marker "unknown".
        intent.removeExtra("status");
        assertEquals("Bob Last Seen: unknown", map(MapsActivity.class, intent).getMarkers().get(0).getTitle());
    }

    @Test
    public void routeButtonJoinsUserAndFriend() {
        GoogleMap map = map(RouteActivity.class, tap(R.id.drawroute, RouteActivity.class));
        assertEquals(2, map.getMarkers().size());
        // Markers and line points come in order: the own fix first, the friend second.
        assertEquals("51.5,-0.12", at(map.getMarkers().get(0).getPosition()));
        assertEquals("48.85,2.35", at(map.getMarkers().get(1).getPosition()));
        assertEquals(1, map.getPolylines().size());
        assertEquals("51.5,-0.12", at(map.getPolylines().get(0).getPoints().get(0)));
        assertEquals("48.85,2.35", at(map.getPolylines().get(0).getPoints().get(1)));
    }

    @Test
    public void headerPhotoOpensProfileThatSavesTheName() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imag).performClick();
        // Launches Profile with the Intent that the header photo click started.
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String screen = Host.texts(profile.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Ann") && screen.contains(Host.OWN));
        ((EditText) profile.findViewById(R.id.profile_name)).setText("Anna");
        profile.findViewById(R.id.profile_save).performClick();
        // Saving updates both the preference and the name field in the database.
        assertEquals("Anna", Host.prefs().getString("username", null));
        assertEquals("Anna", Host.read("Users/" + Host.OWN + "/name"));
    }
}
