/*
 * Tests LocationActivity's permission flow through Screen, a subclass that counts
 * onPermissionsGranted calls. Permissions stand granted unless a test denies one through the
 * application shadow. A denial keeps the count at zero and asks again, and only a result holding a
 * denial finishes the screen.
 */
package com.obsatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.tigerengine.keyshapulsa.R;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * setTheme runs before super.onCreate because the theme has to be in place before the activity
     * creates its views.
     */
    public static class Screen extends LocationActivity {
        int granted;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onPermissionsGranted() {
            granted++;
        }
    }

    @Test
    public void withEveryPermissionItStartsAndTakesTheFix() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // With every permission already held, the callback runs exactly once during setup, and a
        // delivered fix reads back as the decimal strings of its coordinates.
        assertEquals(1, screen.granted);
        TestSupport.deliverFix(screen, -6.9175, 107.6191);
        assertEquals("-6.9175", screen.getLatitude());
        assertEquals("107.6191", screen.getLongitude());
    }

    @Test
    public void aDeniedPermissionClosesTheScreen() {
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).denyPermissions("android.permission.CAMERA");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(0, screen.granted);
        // what a screen recreated (rotated) behind the still open prompt gets when it asks again
        screen.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertFalse(screen.isFinishing()); // the prompt's answer is still to come
        // The results line up with TestSupport.PERMISSIONS in order, where 0 is
        // PERMISSION_GRANTED. A single denial in the sixth place is enough to finish the screen,
        // and both calls use request code 200.
        int[] results = {0, 0, 0, 0, 0, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(200, TestSupport.PERMISSIONS, results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fineLocationIsAskedWithCoarseAsAndroid12OnRequires() throws Exception {
        android.app.Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The last request must hold coarse location alongside fine, as Android 12 and later
        // require, and the manifest must declare coarse as well or the system would drop it.
        java.util.List<String> asked = java.util.Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains("android.permission.ACCESS_FINE_LOCATION"));
        assertTrue(asked.contains("android.permission.ACCESS_COARSE_LOCATION"));
        assertTrue(java.util.Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.ACCESS_COARSE_LOCATION"));
    }
}
