/*
 * Launching the shell inits the platform, stores the channel data, loads the game page from the
 * server and shows a background with a loading tip. After the page has loaded for a while the tip
 * switches to the unzipping text.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShellTestBase {
    @Test
    public void launchInitsThePlatformFetchesChannelDataAndLoadsTheGame() throws Exception {
        Shell shell = Shell.launch(server.url());
        assertEquals(server.url() + "/game/index.html", shell.web().getLastLoadedUrl());
        JSONObject channel = new JSONObject(CommonUtil.getInitDatas());
        assertEquals("king_pool", channel.getString("channelKey"));
        assertNotNull(((ImageView) shell.view("ya_imgBg")).getBackground());
        TextView tips = shell.view("ya_tvTips");
        assertEquals("加载资源中，小主请稍候……", tips.getText().toString());
        shell.await(() -> false);
        // The tip changes only after a delay, so the sleep passes three seconds before the test
        // waits for the new text.
        Thread.sleep(3100);
        shell.await(() -> tips.getText().toString().startsWith("解压"));
        assertEquals("解压资源中，小主请稍候……", tips.getText().toString());
    }
}
