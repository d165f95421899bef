package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldeto.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (see README): the stand-in server on param.conf's port, then MainActivity
 * under Robolectric; prints what the screen shows and saves the window as target/king-screen.png.
 * Not a test (its name keeps it out of `mvn test`); run it with -Dtest=StartGame. The picture needs
 * Robolectric's native graphics (-Drobolectric.graphicsMode=NATIVE), which Linux on Arm lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    private static void loop(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(8790);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            WebView web = activity.findViewById(activity.getResources().getIdentifier("ya_webview", "id", activity.getPackageName()));
            TextView tips = activity.findViewById(activity.getResources().getIdentifier("ya_tvTips", "id", activity.getPackageName()));
            loop(3300);
            System.out.println("== tips text: " + tips.getText());
            System.out.println("== WebView loaded: " + shadowOf(web).getLastLoadedUrl());
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                View root = activity.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                File png = new File("target/king-screen.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== window saved: " + png.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
            } else {
                System.out.println("== no picture: run with -Drobolectric.graphicsMode=NATIVE (not on Linux Arm)");
            }
            // what the stand-in game page's script does: ask for the channel data and log in
            YAPlatform page = (YAPlatform) shadowOf(web).getJavascriptInterface("AndroidJS");
            page.initData();
            page.login();
            loop(500);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CommonUtil.GAME_TAG)) {
                if (item.msg.startsWith("javascript:")) {
                    System.out.println("== page received: " + item.msg);
                }
            }
        } finally {
            server.stop();
        }
    }
}
