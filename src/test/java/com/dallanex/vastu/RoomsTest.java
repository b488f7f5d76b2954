/*
 * Places rooms on the compass through Screen.placeRoom and checks what each marker carries: its
 * room key, direction, advice rating and advice text, and a ring whose colour follows the rating.
 * Undo and clear are checked against both the marker list and ringButtons, which must shrink
 * together. They are also checked against the views' parents, to show the views left the layout.
 * The rotation test recreates the activity to check the static marker size and the centre that
 * directions are measured from.
 */
package com.dallanex.vastu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6 and 10: rooms placed on the compass, their advice, undo, clear and the report. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * Positions in the room picker: kitchen is first and living room eleventh, matching the order
     * of directionItems.
     */
    private static final int KITCHEN = 0, LIVING_ROOM = 10;
    private ActivityController<VastuActivity> controller;
    private VastuActivity activity;
    private VastuView view;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(VastuActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.view);
    }

    private ImageButton placeRoom(float x, float y, int room) {
        return Screen.placeRoom(activity, x, y, room);
    }

    private int ringOf(int index) {
        // The drawable resource that the ring's background was loaded from, which identifies its
        // colour.
        return shadowOf(view.ringButtons.get(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void placedRoomGetsDirectionAdviceAndRing() {
        ImageButton southEast = placeRoom(260, 400, KITCHEN);
        // Picking a room closes the picker grid with GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.VISIBLE, southEast.getVisibility());
        assertEquals("kitchen", southEast.getTag(R.id.TAG_KEY));
        assertEquals("SE", southEast.getTag(R.id.TAG_DIRECTION));
        assertEquals(2, southEast.getTag(R.id.TAG_ADVICE_INT));
        assertEquals("Kitchen is excellent in this direction.", southEast.getTag(R.id.TAG_ADVICE_STR));
        // Rating 2 gets the green ring. Below, -1 gets red and 0 gets black.
        assertEquals(R.drawable.green_ring, ringOf(0));

        // (160, 60) puts the marker straight above the centre, so the direction is N, where a
        // kitchen rates -1.
        ImageButton north = placeRoom(160, 60, KITCHEN);
        assertEquals("N", north.getTag(R.id.TAG_DIRECTION));
        assertEquals(-1, north.getTag(R.id.TAG_ADVICE_INT));
        assertEquals(R.drawable.red_ring, ringOf(1));

        // No status is given for a kitchen in the south: neutral.
        ImageButton south = placeRoom(160, 420, KITCHEN);
        assertEquals("S", south.getTag(R.id.TAG_DIRECTION));
        assertEquals(0, south.getTag(R.id.TAG_ADVICE_INT));
        assertEquals("Kitchen is neutral in this direction.", south.getTag(R.id.TAG_ADVICE_STR));
        assertEquals(R.drawable.black_ring, ringOf(2));
    }

    @Test
    public void tappingMarkerShowsItsAdvice() {
        placeRoom(260, 400, KITCHEN).performClick();
        // The advice is shown in a custom toast view, so its text is read from the toast_text
        // child.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Kitchen is excellent in this direction.", text.getText().toString());
    }

    @Test
    public void undoClosesAnOverlayElseRemovesTheNewestRoom() {
        ImageButton first = placeRoom(260, 400, KITCHEN);
        ImageButton second = placeRoom(160, 60, KITCHEN);
        // Kept so that its removal from the layout can be checked after undo.
        View ring = view.ringButtons.get(1);
        shadowOf(activity).clickMenuItem(R.id.report);

        // With the report open, undo only closes it and leaves both markers in place.
        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.report_screen).getVisibility());
        assertEquals(2, view.getButtons().size());

        // The next undo takes the newest marker and its ring, and detaches both from their
        // parents.
        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(Arrays.asList(first), view.getButtons());
        assertEquals(1, view.ringButtons.size());
        assertNull(second.getParent());
        assertNull(ring.getParent());

        // Undo closes a picker left open; undo again drops its unpicked marker, which has no ring.
        Screen.dragAndLift(activity, 160, 420);
        shadowOf(activity).clickMenuItem(R.id.undo);
        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(Arrays.asList(first), view.getButtons());
        assertEquals(1, view.ringButtons.size());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void rotationKeepsMarkerSizeAndMeasuresFromTheNewCentre() {
        // A portrait height of 800 gives 800 / 320 = 2, so the size is 80.
        assertEquals(80, VastuActivity.buttonSize);
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        activity = controller.get();
        view = activity.findViewById(R.id.view);
        // A landscape height under 640 gives a multiplier of 1, so the size is 40. Because the
        // field is static, it holds whatever the latest onCreate set.
        assertEquals(40, VastuActivity.buttonSize);
        // The view is now 800 x 432 px: a marker at (400, 50) is north of its centre (400, 216).
        assertEquals("N", placeRoom(400, 90, KITCHEN).getTag(R.id.TAG_DIRECTION));
        RuntimeEnvironment.setQualifiers("+port");
        controller.recreate();
        // Back in portrait, the same rule restores 80.
        assertEquals(80, VastuActivity.buttonSize);
    }

    @Test
    public void clearRemovesEveryRoom() {
        ImageButton first = placeRoom(260, 400, KITCHEN);
        placeRoom(160, 60, KITCHEN);
        shadowOf(activity).clickMenuItem(R.id.clear);
        assertTrue(view.getButtons().isEmpty());
        assertTrue(view.ringButtons.isEmpty());
        // Removed markers are detached from the layout, not just dropped from the list.
        assertNull(first.getParent());
    }

    @Test
    public void reportHasARowPerRoomWithRemedies() {
        placeRoom(260, 100, KITCHEN);
        placeRoom(300, 247, LIVING_ROOM);
        shadowOf(activity).clickMenuItem(R.id.report);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.report_screen).getVisibility());
        LinearLayout report = activity.findViewById(R.id.report_view);
        // One heading plus one row per room, in the order the rooms were placed.
        assertEquals(3, report.getChildCount());
        // The heading reads "Unsaved property" until a file is opened.
        assertEquals("Unsaved property", ((TextView) report.getChildAt(0)).getText().toString());
        // Each row's views hold the name and direction, then the advice, then the remedy.
        assertRow(report.getChildAt(1), "Kitchen - North-east - ", "Kitchen is worst in this direction.",
                "Remedy - Keep the stove in the south-east corner of the kitchen.");
        // A good rating carries an empty remedy.
        assertRow(report.getChildAt(2), "Living room - East - ", "Living room is good in this direction.", "");
    }

    private static void assertRow(View row, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            // Compares only as many children as texts are given, in order.
            assertEquals(texts[i], ((TextView) ((LinearLayout) row).getChildAt(i)).getText().toString());
        }
    }
}
