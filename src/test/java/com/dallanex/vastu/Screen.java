/*
 * Helpers that drive a started activity under Robolectric as a user would. draw runs the main
 * looper, paints the window's decor view into an off-screen bitmap, then runs the looper again.
 * The touch helpers call draw between events, so whatever the app posts in answer to one step is
 * handled before the next step. placeRoom builds on dragAndLift by clicking a grid cell and
 * returning the newest marker.
 */
package com.dallanex.vastu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import org.robolectric.shadows.ShadowLooper;

/** Drives a started activity as a user would: frames, touches and the room picker. */
final class Screen {
    private Screen() {
    }

    /** Lays out and draws one frame of the screen. */
    static void draw(Activity activity) {
        // Runs pending layout first so the decor has a real size; a zero width or height would
        // make createBitmap throw.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs anything that drawing posted, so callers see its effects at once.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags and lifts at a point of the screen, which opens the room picker. */
    static void dragAndLift(Activity activity, float x, float y) {
        View view = activity.findViewById(R.id.view);
        // Down, move and up all land on one point, and a frame is drawn after the move and after
        // the lift.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        draw(activity);
        touch(view, MotionEvent.ACTION_UP, x, y);
        draw(activity);
    }

    /**
     * Drags and lifts at a point of the screen, picks the room at a position of the grid and
     * returns the new marker. The compass view is 320 x 414 px with its centre at (160, 207); a
     * marker's centre is the touch point less 40 px in y.
     */
    static ImageButton placeRoom(VastuActivity activity, float x, float y, int room) {
        VastuView view = activity.findViewById(R.id.view);
        dragAndLift(activity, x, y);
        GridView grid = activity.findViewById(R.id.gridview);
        // getChildAt counts only visible children, so room is both child index and adapter
        // position only while the grid shows its first item at the top.
        grid.performItemClick(grid.getChildAt(room), room, room);
        draw(activity);
        // Takes the last button as the new marker; an empty list gives index -1, which fails.
        return view.getButtons().get(view.getButtons().size() - 1);
    }
}
