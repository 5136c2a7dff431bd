/*
 * Robolectric tests of the main screen. setUp seeds state through Host: an own registered user,
 * four address-book contacts, two registered users with location, status and sharing answers, and
 * a profile photo for Bob. Each test then launches MainActivity with start(), lets queued work
 * run, and checks what the activity shows or writes: map markers and camera, the friends, request,
 * invite and allowed lists, dialogs, shared preferences and database children. The helpers build
 * list rows straight from the adapter with getView, find markers by title prefix and read the text
 * of the latest dialog.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.MainActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * ME is the own user's database prefix, so ME + "status" reads Users/<own number>/status. BOB
     * and CARL are the compact forms of two address-book numbers that setUp writes with a space
     * and a dash; they key both the user records and the shared preferences.
     */
    static final String BOB = "+15550101", CARL = "+15550102", ME = "Users/" + Host.OWN + "/";

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // The map and API client are static fields of MainActivity and outlive any one activity,
        // so clearing them keeps a map or client left by an earlier test from being reused.
        MainActivity.mMap = null;
        MainActivity.mGoogleApiClient = null;
        Host.grant(android.Manifest.permission.READ_CONTACTS, ACCESS_FINE_LOCATION);
        // Every test starts from this fix; the own marker and the written latitude and longitude
        // are compared with these exact values.
        Host.gpsFix(51.5, -0.12);
        Host.registered("Ann");
        // Bob and Carl are formatted here while their user records below use compact numbers, so
        // matching them needs the numbers normalised. Amy has no user record and Me is the own
        // number, and the request list must leave both out.
        Host.contact("Bob", "+1 555 0101");
        Host.contact("Carl", "+1 555-0102");
        Host.contact("Amy", "+15550199");
        Host.contact("Me", Host.OWN);
        // The record names Bob "Robert", which lets the lists show whether the address-book name
        // wins. The last argument is a past status time in the five-field form that mainScreen
        // expects.
        Host.user(BOB, "Robert", 48.8, 2.3, "10-30-01-01-2020");
        Host.user(CARL, "Carl", 40.4, -3.7, "10-30-01-01-2020");
        // A real 8x8 PNG in the cache directory gives Bob a profile photo that can be loaded from
        // a file URI.
        File png = new File(Host.app().getCacheDir(), "bob.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host.db().child("Users/" + BOB + "/profileURL").setValue(Uri.fromFile(png).toString());
        // Bob allows the own user and Carl refuses, so only Bob should become a friend; noFriends
        // and allowedRowReused change these answers before starting.
        Host.db().child("Users/" + BOB + "/Alloweded/" + Host.OWN).setValue("Allow");
        Host.db().child("Users/" + CARL + "/Alloweded/" + Host.OWN).setValue("Dis_Allow");
        Host.idle();
    }

    private static MainActivity start() {
        // setup() runs create, start, post-create, resume and visible, so work posted from
        // onResume is queued by now; the idle afterwards runs it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return a;
    }

    private static Marker marker(String title) {
        for (Marker m : MainActivity.mMap.getMarkers()) {
            // This is a prefix match that returns the first hit, so marker("Bob") also finds a
            // marker titled "Bob Last Seen: ...". Null means no marker starts with the title.
            if (m.getTitle().startsWith(title)) {
                return m;
            }
        }
        return null;
    }

    private static boolean at(LatLng p, double lat, double lon) {
        // The comparison is exact, so it holds only when the seeded doubles, such as 51.5 and
        // -0.12, come back unchanged.
        return p.latitude == lat && p.longitude == lon;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so the result follows the adapter's
            // current filter and order, not what is laid out on screen.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static String dialog() {
        // Reads all text of the most recently shown dialog. If no dialog was ever shown,
        // getLatestDialog gives null and this throws.
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test // Toolbar, drawer header, tabs; on resume the status time and the fix are written
    public void mainScreen() {
        MainActivity a = start();
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertEquals("Find My Friends", bar.getTitle());
        assertEquals("Family Locator", bar.getSubtitle());
        // The drawer header must show the registered name and the own number.
        String header = Host.texts(((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0));
        assertTrue(header, header.contains("Ann") && header.contains(Host.OWN));
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("Map friends Allowed", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The status must be five dash-separated fields, four of two digits and a four-digit year,
        // like 10-30-01-01-2020.
        assertTrue(((String) Host.read(ME + "status")).matches("\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d{4}"));
        assertEquals(51.5, (Double) Host.read(ME + "latitude"), 0);
        assertEquals(-0.12, (Double) Host.read(ME + "longitude"), 0);
    }

    @Test // Own marker at the fix, and the live fix when the permission was granted before; current-location button recentres, no fix: GPS alert; map type remembered
    public void mapTab() throws Exception {
        MainActivity a = start();
        // The own marker appears asynchronously, so the test waits for a marker titled with the
        // own name.
        Host.await(() -> marker("Ann") != null);
        assertTrue(at(marker("Ann").getPosition(), 51.5, -0.12));
        // At least one marker, not necessarily Ann's, must use the magenta hue.
        assertTrue(MainActivity.mMap.getMarkers().stream().anyMatch(m -> m.getIcon().getHue() == BitmapDescriptorFactory.HUE_MAGENTA));
        // A new fix is set after start, so the button must recentre the camera on 40.0, 10.0 and
        // not on the first fix.
        Host.gpsFix(40.0, 10.0);
        a.findViewById(R.id.current_location).performClick();
        assertTrue(at(MainActivity.mMap.getCameraTarget(), 40.0, 10.0));
        LocationManager lm = Host.app().getSystemService(LocationManager.class);
        // With both the GPS and network providers off there is no source for a fix. The assertNull
        // first proves the GPS settings alert below comes from this click.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.findViewById(R.id.current_location).performClick();
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // 2 is GoogleMap's satellite type. Starting a second activity and reading the type again
        // checks that the choice was stored, not just applied to the current map.
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.satellite));
        assertEquals(2, MainActivity.mMap.getMapType());
        start();
        assertEquals(2, MainActivity.mMap.getMapType());
    }

    @Test // Location permission granted later: live update writes position and status, moves own marker
    public void liveUpdates() {
        // Denying the permission makes the activity ask for it on start.
        shadowOf(Host.app()).denyPermissions(ACCESS_FINE_LOCATION);
        MainActivity a = start();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The low 16 bits must hold request code 99 and the upper bits must be set, as the support
        // FragmentActivity does for a request made from a fragment. The full code is passed back
        // unchanged.
        assertTrue(asked.requestCode > 0xffff && (asked.requestCode & 0xffff) == 99);
        // Deleting the own node means the latitude and status read below can only come from writes
        // made after the grant.
        Host.db().child(ME).setValue(null);
        Host.grant(ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs 1.5 s of simulated time so the API client built on the grant can deliver a location
        // update.
        Host.idleFor(1500);
        assertNotNull(MainActivity.mGoogleApiClient);
        assertEquals(51.5, (Double) Host.read(ME + "latitude"), 0);
        assertNotNull(Host.read(ME + "status"));
        assertTrue(at(marker("Ann").getPosition(), 51.5, -0.12));
    }

    @Test // Only the contact who allows the user is a friend: listed, a marker; the name opens the profile dialog
    public void friendsCard() throws Exception {
        MainActivity a = start();
        // Five seconds of simulated time run before the friend markers and the list are checked.
        Host.idleFor(5000);
        // The test waits for the full friend title with its Last Seen suffix, rather than any
        // marker that starts with Bob.
        Host.await(() -> marker("Bob Last Seen:") != null);
        assertTrue(at(marker("Bob").getPosition(), 48.8, 2.3));
        // Carl answered Dis_Allow, so he gets neither a marker nor a row.
        assertNull(marker("Carl"));
        ListView list = a.findViewById(R.id.frirendsList);
        assertEquals("[Bob]", names(list).toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.name).performClick();
        // Bob's status time lies in the past, so the dialog must give the age in days.
        assertTrue(dialog(), dialog().contains("Last Seen: ") && dialog().contains("days ago"));
        // a reused row for a friend with no address-book entry shows that friend's own name
        Friend dan = new Friend();
        dan.setName("Dan");
        dan.setNo("+15550177");
        // Dan is added straight to the static friend list, and his number has no address-book
        // entry.
        MainActivity.arrayListFriends.add(dan);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Bob's row is passed as convertView for row 1, so the adapter must overwrite the reused
        // name rather than keep Bob's.
        TextView name = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.name);
        assertEquals("Dan", name.getText().toString());
    }

    @Test // Contacts that never answered the user are no friends: "No friends yet", no spinner
    public void noFriends() {
        // With no Alloweded answers at all, no contact qualifies as a friend.
        Host.db().child("Users/" + BOB + "/Alloweded").setValue(null);
        Host.db().child("Users/" + CARL + "/Alloweded").setValue(null);
        MainActivity a = start();
        Host.idleFor(5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyFriendsList).getVisibility());
        // The spinner must be hidden even though no friend ever arrived.
        assertEquals(View.GONE, a.findViewById(R.id.friendsProgressBar).getVisibility());
    }

    @Test // The registered contacts with their address-book names; own number and unregistered left out
    public void requestCard() {
        MainActivity a = start();
        // The address-book names are used, so the list shows Bob and not Robert.
        assertEquals("[Bob, Carl]", names((ListView) a.findViewById(R.id.requestList)).toString());
    }

    @Test // Every contact listed; a tap opens the SMS app to that number; search filters, the tap invites the filtered one
    public void inviteCard() {
        // An activity that handles VIEW for the smsto scheme is registered so the invite intent
        // has an activity to resolve to.
        ComponentName sms = new ComponentName("org.sms", "org.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(sms, filter);
        MainActivity a = start();
        ListView list = a.findViewById(R.id.invitetList);
        // All four contacts are listed, sorted by name, including the unregistered Amy and the own
        // number.
        assertEquals("[Amy, Bob, Carl, Me]", names(list).toString());
        // Position 0 is Amy. The URI carries only the scheme, and her number goes in the address
        // extra.
        list.performItemClick(null, 0, 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:", sent.getDataString());
        assertEquals("+15550199", sent.getStringExtra("address"));
        assertTrue(sent.getStringExtra("sms_body").contains("Find My Friends"));
        ((SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("bo", false);
        // Typing "bo" into the toolbar search narrows the list to Bob, so position 0 now sends to
        // his number exactly as written in the address book.
        assertEquals("[Bob]", names(list).toString());
        list.performItemClick(null, 0, 0);
        assertEquals("+1 555 0101", shadowOf(a).getNextStartedActivity().getStringExtra("address"));
    }

    @Test // On writes Allow and shows success, off writes Dis_Allow; offline: error dialog, switch back, nothing written
    public void allowedTab() {
        MainActivity a = start();
        ListView list = a.findViewById(R.id.allowededList);
        // Rows follow the contact order, so row 0 is Bob and row 1 is Carl.
        Switch bob = list.getAdapter().getView(0, null, list).findViewById(R.id.allowSwitch);
        // Each change writes two things: a shared preference keyed by the contact's number, and
        // the own Alloweded child in the database.
        bob.setChecked(true);
        Host.idle();
        assertEquals("Allow", Host.prefs().getString(BOB, null));
        assertEquals("Allow", Host.read(ME + "Alloweded/" + BOB));
        assertTrue(dialog(), dialog().contains("successfully Start location sharing with Bob"));
        bob.setChecked(false);
        Host.idle();
        assertEquals("Dis_Allow", Host.prefs().getString(BOB, null));
        assertEquals("Dis_Allow", Host.read(ME + "Alloweded/" + BOB));
        // Clearing the active network makes the device look offline for the next toggle.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Switch carl = list.getAdapter().getView(1, null, list).findViewById(R.id.allowSwitch);
        carl.setChecked(true);
        Host.idle();
        // The switch must be turned back off, and neither the preference nor the database may
        // receive Carl's answer.
        assertFalse(carl.isChecked());
        assertTrue(dialog(), dialog().contains("Check your network connection"));
        assertNull(Host.prefs().getString(CARL, null));
        assertNull(Host.read(ME + "Alloweded/" + CARL));
    }

    @Test // A row reused for another contact shows and switches that contact; a profile without photo opens
    public void allowedRowReused() {
        // Only the local preference says Bob is allowed, and the database holds no answer for him,
        // so a checked switch shows that the state comes from prefs.
        Host.prefs().edit().putString(BOB, "Allow").commit();
        // Removing Carl's photo URL covers a profile dialog with no image.
        Host.db().child("Users/" + CARL + "/profileURL").setValue(null);
        MainActivity a = start();
        ListView list = a.findViewById(R.id.allowededList);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((Switch) row.findViewById(R.id.allowSwitch)).isChecked());
        // Bob's row is reused for Carl, so the switch must read unchecked despite Bob's Allow, and
        // its listener must now act for Carl.
        row = list.getAdapter().getView(1, row, list);
        Switch carl = row.findViewById(R.id.allowSwitch);
        assertFalse(carl.isChecked());
        carl.setChecked(true);
        Host.idle();
        assertEquals("Allow", Host.read(ME + "Alloweded/" + CARL));
        // Toggling the reused switch must write nothing for Bob, and Bob's preference must stay
        // Allow.
        assertNull(Host.read(ME + "Alloweded/" + BOB));
        assertEquals("Allow", Host.prefs().getString(BOB, null));
        row.findViewById(R.id.name).performClick();
        assertTrue(dialog(), dialog().contains("No: " + CARL));
    }
}
