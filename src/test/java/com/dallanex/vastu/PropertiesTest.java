/*
 * Runs the save, open, delete and compare flows against real files in the activity's external
 * files folder. saveKitchenAs goes through the menu and the name dialog. write puts raw record
 * text on disk, so open, delete and compare can be tested without saving first. fileRowButton
 * returns a button from the first row only, so tests that use it keep a single file in the folder.
 */
package com.dallanex.vastu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8, 9 and 11: save as, open, delete and compare properties. */
@RunWith(RobolectricTestRunner.class)
public class PropertiesTest {
    private VastuActivity activity;
    private VastuView view;
    private File storage;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(VastuActivity.class);
        view = activity.findViewById(R.id.view);
        // The same folder as FileStore.getStorageDir, so the files written here are the ones the
        // app lists.
        storage = activity.getExternalFilesDir(null);
    }

    /** Places a kitchen south-east of the centre and saves the property under a name. */
    private void saveKitchenAs(String name) {
        // Room index 0 is the kitchen, and (260, 400) lies south-east of the centre, where it
        // rates 2.
        Screen.placeRoom(activity, 260, 400, 0);
        shadowOf(activity).clickMenuItem(R.id.saveas);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the file exists when this method returns.
        ShadowLooper.idleMainLooper();
    }

    private View fileRowButton(int id) {
        shadowOf(activity).clickMenuItem(R.id.open);
        // A draw lays the list out. Before it, the list has no child rows.
        Screen.draw(activity);
        ListView files = activity.findViewById(R.id.filesView);
        assertEquals(View.VISIBLE, files.getVisibility());
        // Row 0 is the only row when the folder holds one file.
        return files.getChildAt(0).findViewById(id);
    }

    private void write(String name, String content) throws IOException {
        Files.write(new File(storage, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void saveAsWritesARecordPerRoom() throws IOException {
        saveKitchenAs("home");
        // The marker's centre is the touch point less 40 px in y.
        assertEquals("kitchen,260.0,360.0,2,SE",
                new String(Files.readAllBytes(new File(storage, "home.vastu").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void openBringsTheRoomsBack() {
        saveKitchenAs("home");
        // Clear empties the view, so the kitchen found later can only have come from the file.
        shadowOf(activity).clickMenuItem(R.id.clear);

        fileRowButton(R.id.openFileButton).performClick();
        Screen.draw(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.filesView).getVisibility());
        ImageButton kitchen = view.getButtons().get(0);
        assertEquals(1, view.getButtons().size());
        assertEquals("kitchen", kitchen.getTag(R.id.TAG_KEY));
        assertEquals("SE", kitchen.getTag(R.id.TAG_DIRECTION));
        shadowOf(activity).clickMenuItem(R.id.report);
        // The report heading shows the file name without its extension.
        assertEquals("home", ((TextView) activity.findViewById(R.id.property_heading)).getText().toString());
    }

    @Test
    public void openWithNoPropertySaysSo() {
        shadowOf(activity).clickMenuItem(R.id.open);
        assertTrue(ShadowToast.showedToast("No file to open."));
        // With nothing to open, the list is never shown and stays INVISIBLE, unlike the GONE it
        // gets after a pick.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.filesView).getVisibility());
    }

    @Test
    public void deleteRemovesTheProperty() throws IOException {
        write("home.vastu", "kitchen,260.0,360.0,2,SE");
        fileRowButton(R.id.deleteFileButton).performClick();
        assertFalse(new File(storage, "home.vastu").exists());
        // The toast keeps the extension, unlike the row's label.
        assertEquals("Deleted - home.vastu", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.filesView).getVisibility());
    }

    @Test
    public void compareScoresOverallAndPerRoom() throws IOException {
        // (2 + 2) + (-1 + 2) = 5 of 8: 62.5% rounds to 63%.
        write("a.vastu", "kitchen,1,1,2,SE#bathroom,1,1,-1,SW");
        // b has one kitchen scored -2, which counts as 0 of 4, so 0%.
        write("b.vastu", "kitchen,1,1,-2,NE");
        shadowOf(activity).clickMenuItem(R.id.compare);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comparison_screen).getVisibility());
        // "-" in the direction column marks the row that scores the whole property.
        assertRow("a", "-", "63%", Color.GREEN);
        assertRow("b", "-", "0%", Color.RED);

        Spinner rooms = activity.findViewById(R.id.roomSelect);
        // Spinner entry 0 is the whole-property view, so entry 1 is Kitchen, the first of the
        // rooms.
        rooms.setSelection(1);
        Screen.draw(activity);
        assertEquals("Kitchen", rooms.getSelectedItem().toString());
        // Per room, each record scores rawScore + 2 out of 4. a's kitchen gives 2 + 2 = 4, so
        // 100%. b's kitchen gives -2 + 2 = 0, so 0%.
        assertRow("a", "SE", "100%", Color.GREEN);
        assertRow("b", "NE", "0%", Color.RED);

        // A room that only one property has.
        rooms.setSelection(5);
        // Entry 5 is the bathroom, the fifth room in order. Only a has one, scored -1 + 2 = 1 of
        // 4, so 25%, and the table holds a single row.
        Screen.draw(activity);
        assertEquals(1, ((TableLayout) activity.findViewById(R.id.property_scores)).getChildCount());
        assertRow("a", "SW", "25%", Color.RED);

        // A property saved again is read afresh when the comparison opens again.
        activity.onBackPressed();
        write("b.vastu", "kitchen,1,1,2,SE");
        shadowOf(activity).clickMenuItem(R.id.compare);
        // b's single kitchen now scores 2 + 2 = 4 of 4.
        assertRow("b", "-", "100%", Color.GREEN);
    }

    private void assertRow(String name, String direction, String score, int colour) {
        TableLayout table = activity.findViewById(R.id.property_scores);
        // Rows are matched by the name in column 0, so their order does not matter. A name with no
        // row fails below.
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
                assertEquals(direction, ((TextView) row.getChildAt(1)).getText().toString());
                TextView scoreText = (TextView) row.getChildAt(2);
                assertEquals(score, scoreText.getText().toString());
                assertEquals(colour, scoreText.getCurrentTextColor());
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
