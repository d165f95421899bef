/*
 * Checks that the account SDK's init reports success and activates the device once, asks for the
 * phone-state permission only when it is not already granted, and keeps payment closed when the
 * server refuses the app. Each test calls init on the YDAccount singleton with the game activity
 * and callback from the base class. It then reads what the callback recorded in inits and what the
 * fake account server recorded in activations. Activation finishes after init reports, so those
 * checks poll with waitFor.
 */
package com.bravitor.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bravitor.account.activity.YdPay;
import com.bravitor.account.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends AccountTestBase {

    @Test
    public void grantedPermissionInitsAtOnceAndActivatesTheDevice() {
        // Init reports before this call returns, so inits.get(0) is read at once; the activation
        // is only counted after YdPay.isInitSucc turns true.
        YDAccount.getInstance().init(game, "app1", "key1", callback);
        assertEquals("init success", inits.get(0));
        waitFor(() -> YdPay.isInitSucc);
        assertEquals(1, accounts.activations.size());
        assertTrue(PreferenceUtils.getPrefBoolean("is_device_active", false));
    }

    /**
     * Robolectric grants the app's own package every permission it requests, so this game answers
     * for a package of its own whose READ_PHONE_STATE is not granted.
     */
    public static class DeniedGame extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.denied";
        }
    }

    @Test
    public void deniedPermissionIsAskedForOnceAndTheAnswerInits() throws Exception {
        // A flag of 0 leaves the requested permission's granted bit unset, so READ_PHONE_STATE
        // reads as denied for this package.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.denied";
        info.requestedPermissions = new String[]{"android.permission.READ_PHONE_STATE"};
        info.requestedPermissionsFlags = new int[]{0};
        shadowOf(game.getPackageManager()).installPackage(info);
        // The game is rebuilt after the package is installed, so it now answers for the denied
        // package instead of the app's own.
        game = Robolectric.buildActivity(DeniedGame.class).setup().get();
        YDAccount.getInstance().init(game, "app1", "key1", callback);
        // While the permission question is open, init reports nothing.
        assertTrue(inits.isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE"}, asked.requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The answer carries the SDK's own request code back, and a denied answer still lets init
        // go on and report once.
        YDAccount.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals(1, inits.size());
        waitFor(() -> YdPay.isInitSucc);
        // An answer with another request code (7, for CAMERA) belongs to the game, so the count
        // must stay at 1.
        YDAccount.getInstance().onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, denied);
        assertEquals(1, inits.size());   // the game's own answer reports no second init
        // The sleep lets background requests finish and idle() runs what they posted to the main
        // looper, so the activation count is final; the single device is counted once.
        Thread.sleep(200);
        idle();
        assertEquals(Integer.valueOf(1), accounts.activations.values().iterator().next());

        // an activated device inits at once, without asking again
        YDAccount.getInstance().init(game, "app1", "key1", callback);
        assertEquals(2, inits.size());
        // Still the same request object, so no second permission request was made.
        assertSame(asked, shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void refusedInitLeavesPayClosed() throws Exception {
        // Makes the fake server refuse init for "app1".
        accounts.refusedApps.add("app1");
        YDAccount.getInstance().init(game, "app1", "key1", callback);
        // The device is marked active even when init is refused, so this flag shows that the
        // server's answer has arrived.
        waitFor(() -> PreferenceUtils.getPrefBoolean("is_device_active", false));   // the refusal has come
        assertFalse(YdPay.checkSdkInit());
        openLogin();   // the login screen's own verify is refused too
        // Gives the login screen's own verify request time to come back and be handled before the
        // pay check is repeated.
        Thread.sleep(300);
        idle();
        assertFalse(YdPay.checkSdkInit());
    }
}
