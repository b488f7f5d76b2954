/*
 * Exercises the options menu and the back key on a set-up activity through its Robolectric shadow,
 * and reads started intents off the shadow's queue in order. Share must offer the store address,
 * and once the report has been opened it must also raise an upgrade dialog. Back must close an
 * open overlay before it sends the task away. On a device without a hardware menu key, the menu
 * key must open the action bar's overflow.
 */
package com.dallanex.vastu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewConfiguration;

/** Jobs 12 and 13: share, rate, back and the menu key. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private VastuActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(VastuActivity.class);
        shadow = shadowOf(activity);
    }

    @Test
    public void shareOffersTheStoreAddressAndOnTheReportTheUpgrade() {
        shadow.clickMenuItem(R.id.share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.storeUrl + "\n" + activity.getString(R.string.share_msg),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // No upgrade dialog appears before the report has been opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Opening the report first makes the next share raise the upgrade dialog as well.
        shadow.clickMenuItem(R.id.report);
        shadow.clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the next started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.dallanex.vastupro",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheStorePage() {
        shadow.clickMenuItem(R.id.rate);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.storeUrl, rate.getDataString());
    }

    @Test
    public void backClosesTheOverlayThenMovesTheTaskBack() {
        shadow.clickMenuItem(R.id.report);
        View report = activity.findViewById(R.id.report_screen);
        assertEquals(View.VISIBLE, report.getVisibility());

        activity.onBackPressed();
        assertEquals(View.INVISIBLE, report.getVisibility());
        // The first back is spent on the overlay, not on the task.
        assertFalse(shadow.isTaskMovedToBack());

        activity.onBackPressed();
        assertTrue(shadow.isTaskMovedToBack());
    }

    @Test
    public void menuKeyOpensTheOverflow() {
        // Without a permanent menu key, the menu lives in the action bar's overflow.
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, up));
        ShadowLooper.idleMainLooper();
        // The platform action bar has no id in this app's R, so it is found by name in the android
        // package.
        int actionBarId = Resources.getSystem().getIdentifier("action_bar", "id", "android");
        Toolbar actionBar = activity.getWindow().getDecorView().findViewById(actionBarId);
        assertTrue(actionBar.isOverflowMenuShowing());
    }
}
