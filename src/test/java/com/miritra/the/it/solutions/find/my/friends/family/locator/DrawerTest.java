/*
 * Robolectric tests of the main screen's navigation drawer. They cover the interval dialog and the
 * location service it controls, the drawer links that open other apps, and the back presses that
 * leave the app. setUp gives each test a signed-up own user, contacts and fine-location
 * permission, and a GPS fix. It then builds MainActivity and runs pending main-looper work.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.widget.ListAdapter;

import com.miritra.the.it.solutions.find.my.friends.family.locator.UpdateLocationServiceUtil.LocationUpdateService;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.reset();
        // Static fields survive between tests in one process, so this one is reset before each
        // activity is built.
        MainActivity.mGoogleApiClient = null;
        Host.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        Host.gpsFix(51.5, -0.12);
        Host.registered("Ann");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
    }

    private void select(int item) {
        // Drives the drawer through the same callback that a menu tap reaches.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    /**
     * Reads the own user node and then deletes it, so the next call sees only a fresh write.
     * Returns "latitude,longitude,status present", or null when nothing has been written since the
     * last call.
     */
    private static String written() {
        Map<?, ?> me = (Map<?, ?>) Host.read("Users/" + Host.OWN);
        Host.db().child("Users").child(Host.OWN).setValue(null);
        return me == null ? null : me.get("latitude") + "," + me.get("longitude") + "," + (me.get("status") != null);
    }

    @Test // "Off" stores 8 and stops the service
    public void intervalStartsAndStopsTheService() {
        ShadowApplication app = shadowOf(Host.app());
        // Clears service starts from setUp, so the checks below see only what the dialog does.
        app.clearStartedServices();
        select(R.id.interval);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        assertEquals(9, items.getCount());
        assertEquals("1 Minute", items.getItem(0));
        assertEquals("Off", items.getItem(8));
        // Index 1 is "5 Minutes". The click should store it, stop the service and start it again.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, Host.prefs().getInt("interval", 0));
        assertNotNull(app.getNextStoppedService());
        assertEquals(LocationUpdateService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Discards any node written so far.
        written();
        // Creating the service is expected to write the fix and a status right away.
        Robolectric.buildService(LocationUpdateService.class).create();
        assertEquals("51.5,-0.12,true", written());
        // At 299 seconds there is still no second write.
        Host.idleFor(299000);
        assertNull(written());
        // At 300 seconds, five minutes, the next write arrives.
        Host.idleFor(1000);
        assertEquals("51.5,-0.12,true", written());

        select(R.id.interval);
        // "Off" stops the service and starts nothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        assertEquals(8, Host.prefs().getInt("interval", 0));
        assertNotNull(app.getNextStoppedService());
        assertNull(app.getNextStartedService());
    }

    @Test // Invite opens only when an SMS app resolves it
    public void drawerLinksOpenTheirIntents() {
        String store = "market://details?id=" + main.getPackageName();
        select(R.id.invite);
        // With no app handling smsto:, invite starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.applicationInfo = new ApplicationInfo();
        sms.activityInfo.packageName = sms.activityInfo.applicationInfo.packageName = "sms";
        sms.activityInfo.name = "sms.Main";
        // Registers an activity that handles smsto: view Intents, so invite can now resolve.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:")), sms);
        int[] items = {R.id.invite, R.id.policy, R.id.RateUs, R.id.Share, R.id.MoreApps};
        // Expected data prefixes in item order. null marks Share, which should be a chooser
        // wrapping a plain-text send that contains the package name.
        String[] data = {"smsto:", "https://", store, null, "market://search?q="};
        for (int i = 0; i < items.length; i++) {
            select(items[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (data[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND + " text/plain", intent.getAction() + " " + intent.getType());
                assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertTrue(intent.getDataString(), intent.getDataString().startsWith(data[i]));
            }
        }
    }

    @Test
    public void backOnceHintsTwiceLeaves() {
        main.onBackPressed();
        assertEquals("Press double tap to exit", ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds the first press no longer counts, so the second press only shows the
        // hint again.
        Host.idleFor(2100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing() || shadowOf(main).isTaskMovedToBack());
        SecurityManager old = System.getSecurityManager();
        // This security manager turns System.exit into a catchable exception that carries the
        // status. checkPermission allows everything else, so installing and removing the manager
        // works.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The third press follows the second closely. It moves the task back and kills the
            // process before System.exit(0), which is why both checks below still hold after the
            // exception.
            main.onBackPressed();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
