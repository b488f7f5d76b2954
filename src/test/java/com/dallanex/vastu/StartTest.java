/*
 * Starts VastuActivity through Robolectric's full lifecycle and checks the first screen: the
 * compass view's type, a visible action bar, a banner asked to load, the toast for a missing
 * orientation sensor, and an options menu split into action and overflow items.
 */
package com.dallanex.vastu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.android.internal.view.menu.MenuItemImpl;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher activity as Robolectric starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsCompassMenuAndBanner() {
        VastuActivity activity = Robolectric.setupActivity(VastuActivity.class);

        assertTrue(activity.findViewById(R.id.view) instanceof VastuView);
        assertTrue(activity.getActionBar().isShowing());
        // The stub AdView sets request only in loadAd, so a non-null value shows that the activity
        // loaded an ad.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
        // Robolectric's sensor manager offers no orientation sensor unless one is added, so this
        // toast is expected; only the latest toast is read.
        assertEquals("Your device does not have Orientation Sensor, compass may not work properly.",
                ShadowToast.getTextOfLatestToast());

        Menu menu = shadowOf(activity).getOptionsMenu();
        int[] actions = {R.id.saveas, R.id.undo, R.id.report};
        int[] overflow = {R.id.clear, R.id.open, R.id.compare, R.id.rate, R.id.share};
        for (int id : actions) {
            // True only for items flagged to show always as actions.
            assertTrue(((MenuItemImpl) menu.findItem(id)).requiresActionButton());
        }
        for (int id : overflow) {
            assertTrue(((MenuItemImpl) menu.findItem(id)).requiresOverflow());
        }
        // With the loops, this proves that the menu holds exactly these eight items and no others.
        assertEquals(actions.length + overflow.length, menu.size());
    }
}
