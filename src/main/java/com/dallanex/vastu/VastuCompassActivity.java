/*
 * Runs the compass screen on which rooms are placed. onCreate sizes the markers, the direction
 * overlay and the needle from the display, and fills the room picker grid from directionItems. The
 * picker and the compass view share the screen, and the back key settles which of them is showing
 * before it leaves. The options menu opens the store page, shares it through a chooser, or empties
 * the compass and restarts its updates.
 */
package com.dallanex.vastu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.dallanex.compass.CompassActivity;
import com.dallanex.compass.CompassView;
import com.dallanex.vastu.thumbs.ThumbnailAdapter;

public class VastuCompassActivity extends CompassActivity {

    /**
     * Each entry is a room key and its drawable id joined by '#'. The list is handed to the
     * thumbnail grid unchanged.
     */
    public static String[] directionItems = new String[]{"kitchen#" + R.drawable.kitchen
            , "master_room#" + R.drawable.master_room
            , "children_room#" + R.drawable.children_room
            , "guest_room#" + R.drawable.guest_room
            , "bathroom#" + R.drawable.bathroom
            , "pooja_room#" + R.drawable.pooja_room
            , "entrance#" + R.drawable.entrance
            , "terrace#" + R.drawable.terrace
            , "study_room#" + R.drawable.study_room
            , "store_room#" + R.drawable.store_room
            , "living_room#" + R.drawable.living_room};

    /**
     * Set once in onCreate. The back handler and refreshCompass both read it, so both need
     * onCreate to have run.
     */
    private VastuView compassView;
    protected GridView gridView;
    /**
     * The store page address. The rate item opens it and the share text starts with it.
     */
    protected String appUrl = "https://play.google.com/store/apps/details?id=com.dallanex.vastu";

    protected Menu menu;
    protected SubMenu subMenu;
    /**
     * Base marker size in pixels, scaled in onCreate.
     */
    static int buttonSize = 40;

    @Override
    protected CompassView getCompassView() {
        // Looks the view up by id on each call. After setContentView it is the same object that
        // onCreate keeps in compassView.
        return (VastuView)findViewById(R.id.view);
    }

    /**
     * Drops all markers and rings, then runs the pause and resume path again.
     */
    protected void refreshCompass() {
        compassView.clearButtons();
        onPause();
        onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker and brings the markers back. Otherwise the task moves to the
        // background and the activity is not finished.
        if(gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.INVISIBLE);
            compassView.showButtons();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        compassView = (VastuView)findViewById(R.id.view);
        // Display size in pixels, read from the default display. The height sets the marker size
        // and the width sets the overlay and the needle.
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        int h = display.getHeight();
        int w = display.getWidth();
        // Integer scale of the base size 40 by whole multiples of 320: a height of 800 gives a
        // multiplier of 2 and a size of 80. Heights up to 320 keep 40.
        buttonSize = 40;
        // buttonSize is set back to 40 just above, so a new instance after recreation scales from
        // the base and never compounds. h / 320 is whole-number division, so a height of 639 still
        // gives 40.
        if(h > 320) {
            final int multiplier = (h/320);
            buttonSize = multiplier * buttonSize;
        }
        ImageView otherDirectionsImageView = (ImageView)findViewById(R.id.other_dir);
        // The direction overlay is a square as wide as the screen.
        otherDirectionsImageView.setLayoutParams(new FrameLayout.LayoutParams(w, w, Gravity.CENTER));
        ImageView needleImageView = (ImageView) findViewById(R.id.imageView);
        // For w = 480 the needle is 408 px tall and 48 px wide.
        int needleHeight = (int) (w * 0.85);
        int needleWidth = (int) (w * 0.1);
        needleImageView.setLayoutParams(new FrameLayout.LayoutParams(needleWidth, needleHeight, Gravity.CENTER));
        // The compass view handles its own touches for placing markers.
        compassView.setOnTouchListener(compassView);
        this.gridView = (GridView) findViewById(R.id.gridview);
        // The picker shows directionItems in array order, so an entry's index is its cell
        // position.
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(this);
        thumbnailAdapter.setItems(directionItems);
        gridView.setAdapter(thumbnailAdapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Intent intent;
        // Rate and share break out to startActivity below. Clear and unknown items return
        // directly.
        switch(item.getItemId()) {
            case R.id.rate:
                // Rate opens the store page as a plain view of the address.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                break;
            case R.id.share:
                // Share sends plain text made of the address, a newline and the share message,
                // with the app name as subject. It is wrapped in a chooser so the user picks the
                // target.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.vastu_compass));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, appUrl +"\n"+getResources().getString(R.string.share_msg));
                intent = Intent.createChooser(shareIntent, getResources().getString(R.string.share_vastu_msg));
                break;
            case R.id.clear:
                refreshCompass();
                // Clear starts no activity and reports the item as handled.
                return true;
            default:
                // Items this switch does not handle go to the base class, and its answer is
                // returned.
                result = super.onOptionsItemSelected(item);
                return result;
        }
        // Only rate and share reach this line, and each of them has set intent.
        startActivity(intent);
        return result;
    }
}
