package com.miritra.the.it.solutions.find.my.friends.family.locator;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): runs the launcher activity as Android's launcher does, with the address-book
 * stand-in registered and a GPS fix set, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheTerms() throws Exception {
        Application app = Host.app();
        Host.reset();
        Host.gpsFix(51.5007, -0.1246);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        String screen = Host.texts(activity.getWindow().getDecorView());
        System.out.println("Screen of " + launcher.getSimpleName() + ":\n" + screen);
        assertTrue(screen.contains("Get Started"));
    }
}
