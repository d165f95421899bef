/*
 * Checks under Robolectric that the id R.drawable.game_bg maps to a packaged resource entry named
 * game_bg, and that this entry loads as a drawable.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void committedGameBgIdNamesThePackagedDrawable() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("game_bg", res.getResourceEntryName(R.drawable.game_bg));
        // A null theme is passed, so the check only needs the resource to decode, not to resolve
        // theme attributes.
        assertNotNull(res.getDrawable(R.drawable.game_bg, null));
    }
}
