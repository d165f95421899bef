/*
 * Checks that the application Robolectric starts keeps a PoolApplication in U8Application's
 * private listener field. The field is read by reflection. The PoolApplication must share the
 * application's base context and must record the lifecycle calls in order: attachBaseContext and
 * onCreate come from Robolectric's startup, and the last two are driven here.
 */
package com.raldeto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The application the manifest names hands its lifecycle to the pool channel's PoolApplication. */
@RunWith(RobolectricTestRunner.class)
public class U8ApplicationTest {
    @Test
    public void poolApplicationGetsTheApplicationsLifecycle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field f = U8Application.class.getDeclaredField("listener");
        f.setAccessible(true);
        // The cast fails the test if the listener is of any other type.
        PoolApplication pool = (PoolApplication) f.get(app);
        assertSame(app.getBaseContext(), pool.getBaseContext());
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        // The list must match exactly, so a repeated or missing forward breaks the test.
        assertEquals(Arrays.asList("attachBaseContext", "onCreate", "onConfigurationChanged", "onTerminate"),
                pool.calls);
    }
}
