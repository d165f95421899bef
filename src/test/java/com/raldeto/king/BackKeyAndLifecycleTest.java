/*
 * Covers the shell activity's back key, which asks the web page to exit, and exitGame, which
 * finishes the activity and ends the process. It also checks that each lifecycle step is passed on
 * to the channel helper, and that the back key seen by the channel's activity callback either
 * opens the exit dialog or uses the channel's own one. Each test starts the shell against the fake
 * server with Shell.launch and reads the channel's calls from PoolSdkHelper.calls.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.raldeto.sdk.IActivityCallback;
import com.raldeto.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.Arrays;

/** The back key, the activity's lifecycle and the exit dialog the channel's activity callback opens. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyAndLifecycleTest extends ShellTestBase {
    @Test
    public void backKeyAsksThePageToExit() throws Exception {
        Shell shell = Shell.launch(server.url());
        // The back key is handed to the page as a javascript: URL calling exitGame, and the
        // activity stays open.
        shell.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shell.await(() -> shell.web().getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:game.JSBridge.exitGame()", shell.web().getLastLoadedUrl());
        assertFalse(shell.activity.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void pagesExitGameFinishesTheActivityAndEndsTheProcess() throws Exception {
        Shell shell = Shell.launch(server.url());
        // The old manager is kept and put back in finally, so later tests run without this one.
        SecurityManager old = System.getSecurityManager();
        // stands between exitGame and the end of this JVM: System.exit is refused and seen
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so only exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that carries the exit status.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            YAPlatform.exitGame();
            // Reached only if exitGame returns without calling exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The activity is already finishing when the process exit is tried.
        assertTrue(shell.activity.isFinishing());
    }

    @Test
    public void activityLifecycleReachesTheChannel() throws Exception {
        Shell shell = Shell.launch(server.url());
        // Starts from an empty list so only the calls below are compared.
        PoolSdkHelper.calls.clear();
        // A restart runs onRestart, onStart and onResume in that order, which the list below
        // expects.
        shell.controller.pause().stop().restart().resume();
        shell.controller.newIntent(new Intent());
        shell.activity.onActivityResult(1, 0, null);
        shell.controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"),
                PoolSdkHelper.calls);
    }

    @Test
    public void callbacksBackKeyOpensTheExitDialogThatExitsThroughTheChannel() throws Exception {
        Shell shell = Shell.launch(server.url());
        // Reads U8SDK's private activityCallback field.
        IActivityCallback callback = (IActivityCallback) Shell.get(U8SDK.getInstance(), "activityCallback");
        // The back key returns false from the callback and opens the exit dialog.
        assertFalse(callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without finishing or exiting through the channel.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shell.run(50);
        assertFalse(shell.activity.isFinishing());
        assertFalse(PoolSdkHelper.calls.contains("exitGame"));

        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button exits through the channel's exitGame and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shell.await(shell.activity::isFinishing);
        assertTrue(PoolSdkHelper.calls.contains("exitGame"));
        assertTrue(shell.activity.isFinishing());
    }

    @Test
    public void channelsOwnExitDialogIsUsedWhenItHasOne() throws Exception {
        Shell shell = Shell.launch(server.url());
        // With hasexitdialog set, the back key calls the channel's showExitDialog and no alert
        // dialog is created.
        Shell.config("hasexitdialog", "true");
        IActivityCallback callback = (IActivityCallback) Shell.get(U8SDK.getInstance(), "activityCallback");
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shell.await(shell.activity::isFinishing);
        assertTrue(PoolSdkHelper.calls.contains("showExitDialog"));
        assertTrue(shell.activity.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
