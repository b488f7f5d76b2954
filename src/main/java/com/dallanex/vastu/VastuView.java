/*
 * A compass view on which the user drops room markers by touch and learns how each room's
 * direction from the view centre is rated. onTouch records the finger position and press state,
 * and onDraw uses them: while pressed it draws a dashed circle, and on release it calls addButton
 * once. A marker created without a key opens a grid picker that gives it a room key. On later
 * draws, setButtonTags computes each keyed marker's angle, direction and advice once, and adds a
 * coloured ring behind it. The static centre and the two string caches are shared by every
 * instance, and container must be found by addButton before markers can be bound, cleared or laid
 * out.
 */
package com.dallanex.vastu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.compass.CompassView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Compass view on which the user places room markers; each marker gets a ring
 * and an advice text depending on its direction from the centre.
 */
public class VastuView extends CompassView implements View.OnTouchListener {
    private static int sampleCount;
    /**
     * The centre point is static so the static computeAngle can read it. onDraw sets it through
     * updateCenter, and every instance shares it.
     */
    private static double centerX;
    private static double centerY;
    /**
     * Both caches are process-wide and never evicted. stringCache maps a resource name to its
     * text, and adviceCache maps "key_Q_direction" to a "status#text" string.
     */
    private static HashMap<String, String> stringCache = new HashMap<String, String>();
    private static HashMap<String, String> adviceCache = new HashMap<String, String>();

    /**
     * -1 means no position has been recorded yet, and onDraw draws or places nothing until both
     * values are non-negative.
     */
    private float touchX=-1, touchY=-1;
    /**
     * 0 while a press or drag is under way and 1 after the finger lifts. onTouch writes it and
     * onDraw reads it.
     */
    private int touchState;
    /**
     * Set once the marker for the current release has been added, so repeated draws in state 1 add
     * only one marker. Only a draw in state 0 resets it.
     */
    private boolean ringDrawn;
    private Paint dottedPaint;

    /**
     * Looked up lazily from the root view in addButton, so it is null until the first marker is
     * added.
     */
    protected FrameLayout container;
    /**
     * Markers in the order they were created, including any still waiting for a grid pick.
     */
    protected List<ImageButton> buttons = new ArrayList<ImageButton>();
    /**
     * Rings in the order setButtonTags created them, which removeLastButton relies on to pair the
     * newest ring with the newest marker.
     */
    protected List<ImageButton> ringButtons = new ArrayList<ImageButton>();

    private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    public VastuView(Context ctx) {
        super(ctx);
    }

    public VastuView(Context ctx, AttributeSet as) {
        super(ctx, as);
    }

    public VastuView(Context ctx, AttributeSet as, int defStyle) {
        super(ctx, as, defStyle);
    }

    /**
     * Returns the point's bearing from the centre in degrees, measured clockwise from straight up,
     * in the range 0 to under 360. For example, x=3 and y=-4 relative to the centre gives z=5 and
     * acos(0.8), about 36.87 degrees.
     */
    private static double computeAngle(float buttonX, float buttonY) {

        double y = buttonY - centerY;
        double x = buttonX - centerX;
        double z = Math.sqrt((x * x) + (y * y));

        //radian for 0 axis
        final double naturalRadian = Math.acos(Math.abs(y / z));

        //radians on each quadrant
        final double qFourRadian = naturalRadian;
        final double qThreeRadian = Math.PI - naturalRadian;
        final double qTwoRadian = Math.PI + naturalRadian;
        final double qOneRadian = 2 * Math.PI - naturalRadian;

        double angleInRadian;

        // Screen y grows downward, so y >= 0 means below the centre. A point straight below gives
        // π - 0 = 180 degrees, straight right gives 90, and straight left gives π + π/2 = 270.
        if (y >= 0 && x >= 0) { // BOTTOM AND RIGHT  // QUADRANT
            angleInRadian = qThreeRadian;
        } else if (y >= 0 && x < 0) { // BOTTOM AND LEFT QUADRANT
            angleInRadian = qTwoRadian;
        } else if (y < 0 && x < 0) { // TOP AND LEFT QUADRANT
            angleInRadian = qOneRadian;
        } else { // TOP AND RIGHT QUADRANT
            angleInRadian = qFourRadian;
        }

        double angleInDegree = (180 * angleInRadian) / (Math.PI);

        return angleInDegree;

    }

    /**
     * Maps a room key to its marker drawable, and any unrecognised key gets the plain round
     * button.
     */
    private int drawableFor(String key) {
        int buttonDrawable;
        if (key.equals("kitchen")) {
            buttonDrawable = R.drawable.kitchen;
        } else if (key.endsWith("bathroom")) {
            buttonDrawable = R.drawable.bathroom;
        } else if (key.equals("children_room")) {
            buttonDrawable = R.drawable.children_room;
        } else if (key.equals("guest_room")) {
            buttonDrawable = R.drawable.guest_room;
        } else if (key.equals("master_room")) {
            buttonDrawable = R.drawable.master_room;
        } else if (key.equals("terrace")) {
            buttonDrawable = R.drawable.terrace;
        } else if (key.equals("entrance")) {
            buttonDrawable = R.drawable.entrance;
        } else if (key.equals("pooja_room")) {
            buttonDrawable = R.drawable.pooja_room;
        } else if (key.equals("store_room")) {
            buttonDrawable = R.drawable.store_room;
        } else if (key.equals("living_room")) {
            buttonDrawable = R.drawable.living_room;
        } else if (key.equals("study_room")) {
            buttonDrawable = R.drawable.study_room;
        } else {
            buttonDrawable = R.drawable.roundbutton;
        }
        return buttonDrawable;
    }

    /**
     * Looks up a string resource by name in the com.dallanex.vastu package. Hits are cached for
     * the life of the process. Unknown names (id 0) are not cached and return null.
     */
    public static String getStringResource(Context context, String s) {
        String out = stringCache.get(s);
        if(out == null && s != null) {
            int id = context.getResources().getIdentifier(s, "string", "com.dallanex.vastu");
            if(id != 0) {
                out = context.getResources().getString(id);
                stringCache.put(s, out);
            }
        }
        return out;
    }

    /**
     * Builds the advice for a room key in a direction from the integer stored in the string
     * resource named key_Q_direction. The result is encoded as "status#text" and cached per
     * resource name. Status 2, 1, -1 and -2 pick the excellent, good, bad and worst templates,
     * with "part_name" replaced by the room's display name.
     */
    public static String getAdviceText(Context context, String key, String direction) {
        int ok;
        int status;
        String partName;
        String adviceText = "";
        int adviceStatus;
        String resourceName = key+"_Q_"+direction;
        String advice = adviceCache.get(resourceName);
        if(advice == null) {
            partName = getStringResource(context, key);
            ok = context.getResources().getIdentifier(resourceName, "string",
                    "com.dallanex.vastu");
            // If no rating resource exists, the pair counts as neutral, with status 0 and the ok
            // text.
            if (ok == 0) {
                adviceStatus = 0;
                adviceText = context.getResources().getString(R.string.ok_direction).replace(
                        "part_name", partName);
            } else {
                // The rating resource must hold an integer, because parseInt throws otherwise.
                status = Integer.parseInt(context.getResources().getString(ok));
                if (status == 1) {
                    adviceStatus = status;
                    adviceText = context.getResources()
                            .getString(R.string.good_direction)
                            .replace("part_name", partName);
                } else if (status == 2) {
                    adviceStatus = status;
                    adviceText = context.getResources()
                            .getString(R.string.excellent_direction)
                            .replace("part_name", partName);
                } else if (status == -1) {
                    adviceStatus = status;
                    adviceText = context.getResources()
                            .getString(R.string.bad_direction)
                            .replace("part_name", partName);
                } else if (status == -2) {
                    adviceStatus = status;
                    adviceText = context.getResources()
                            .getString(R.string.worst_direction)
                            .replace("part_name", partName);
                } else {
                    // Any other rating keeps its number but gets empty text, so the result is, for
                    // example, "3#".
                    adviceStatus = status;
                }
            }
            // For example, a rating of -1 gives "-1#" followed by the bad-direction text, and
            // setButtonTags splits this back on "#".
            advice = adviceStatus+"#"+adviceText;
            adviceCache.put(resourceName, advice);
        }
        return advice;
    }

    /**
     * A positive status gets a green ring, a negative one red and zero black. The ring is 4 px
     * larger than the marker.
     */
    private void addRingButton(float buttonX, float buttonY, ImageButton button, int status) {
        Drawable ringDrawable;
        if(status > 0) {
            ringDrawable = getResources().getDrawable(R.drawable.green_ring);
        } else if(status < 0) {
            ringDrawable = getResources().getDrawable(R.drawable.red_ring);
        } else {
            ringDrawable = getResources().getDrawable(R.drawable.black_ring);
        }
        final ImageButton ringButton = new ImageButton(getContext());
        ringButton.setTag(R.id.TAG_BUTTON_TYPE, "ring");
        ringButton.setBackgroundDrawable(ringDrawable);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                VastuActivity.buttonSize+4, VastuActivity.buttonSize+4);
        ringButton.setLayoutParams(params);
        // Shifting the left and top margins by 2 px centres the larger ring on the marker's
        // current layout position.
        params.setMargins(button.getLeft()-2, button.getTop()-2,
                button.getRight(), button.getBottom());
        params.gravity = Gravity.TOP;
        container.addView(ringButton);
        // Keep the actual button above the ring
        button.bringToFront();
        ringButtons.add(ringButton);
    }

    /**
     * The container must already be set, because the marker is added to it here.
     */
    private void bindKey(ImageButton button, String key) {
        button.setTag(R.id.TAG_KEY, key);
        int buttonDrawable = drawableFor(key);
        button.setBackgroundDrawable(getResources().getDrawable(buttonDrawable));
        container.addView(button);
    }

    /**
     * Creates a marker centred on the given point and registers it in buttons, but does not add it
     * to the container. bindKey or the grid picker does that once the marker has a key.
     */
    private ImageButton createButton(int buttonX, int buttonY) {
        final ImageButton button = new ImageButton(getContext());
        button.setTag(R.id.TAG_BUTTON_TYPE, "button");
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.roundbutton));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                VastuActivity.buttonSize, VastuActivity.buttonSize);
        button.setLayoutParams(params);
        // Offsetting by half the size centres the marker, so with a size of 60 a point at (200,
        // 300) gives margins of 170 and 270.
        params.setMargins(buttonX - (VastuActivity.buttonSize / 2), buttonY - (VastuActivity.buttonSize / 2), 0, 0);
        params.gravity = Gravity.TOP;
        final AdviceClickListener listener = new AdviceClickListener(getContext(), button);
        button.setOnClickListener(listener);
        getButtons().add(button);
        return button;
    }

    private void updateCenter() {
        // Integer division happens before widening to double, matching the comparison in onDraw,
        // so the centre is not reset on every draw.
        VastuView.centerX = getWidth()/2;
        VastuView.centerY = getHeight()/2;

    }

    /**
     * Creates the touch indicator's red dashed stroke once and reuses it on every draw.
     */
    private Paint getDottedPaint() {
        if(dottedPaint == null) {
            dottedPaint = new Paint();
            dottedPaint.setColor(Color.RED);
            DashPathEffect effect = new DashPathEffect(new float[]{5, 5}, 1);
            dottedPaint.setPathEffect(effect);
            dottedPaint.setStyle(Paint.Style.STROKE);
            dottedPaint.setStrokeWidth(6);
        }
        return dottedPaint;
    }

    /**
     * Gives each keyed marker that has no status yet its angle, direction, advice status, advice
     * text and ring. The status tag marks a marker as done, so each one is processed only once,
     * and markers still waiting for a pick have no key and are skipped.
     */
    private void setButtonTags(Canvas canvas) {
        for (ImageButton imageButton : buttons) {
            final String buttonKey = (String) imageButton.getTag(R.id.TAG_KEY);
            // The marker's centre is taken from its laid-out bounds rather than from the stored
            // touch position.
            final float buttonX = imageButton.getLeft()
                    + ((imageButton.getRight() - imageButton.getLeft()) / 2);
            final float buttonY = imageButton.getTop()
                    + ((imageButton.getBottom() - imageButton.getTop()) / 2);

            if (buttonKey != null) {
                if (imageButton.getTag(R.id.TAG_ADVICE_INT) == null) {
                    final double angle = computeAngle(buttonX, buttonY);
                    final Direction dir = directionFor(angle);
                    imageButton.setTag(R.id.TAG_DIRECTION, dir.name());
                    imageButton.setTag(R.id.TAG_ANGLE, angle);

                    String adviceTextAndStatus = getAdviceText(getContext(), buttonKey, dir.name());
                    // A limit of -1 keeps the trailing empty field, so "0#" still yields two
                    // elements.
                    String[] ta = adviceTextAndStatus.split("#", -1);
                    final int status = Integer.parseInt(ta[0]);
                    imageButton.setTag(R.id.TAG_ADVICE_INT, status);
                    imageButton.setTag(R.id.TAG_ADVICE_STR, ta[1]);

                    addRingButton(buttonX, buttonY, imageButton, status);
                }
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        container.setForegroundGravity(Gravity.CENTER);
        return params;
    }

    /**
     * Only markers are hidden, and their rings stay visible.
     */
    public void hideButtons() {
        for (ImageButton ib : getButtons()) {
            ib.setVisibility(GONE);
        }
    }

    @Override
    public void setAzimuth(float azimuth) {
        // Each azimuth change forces a redraw, which also runs setButtonTags for newly keyed
        // markers.
        super.setAzimuth(azimuth);
        invalidate();
    }

    /**
     * Creates a marker at the given point, with raw float positions kept as tags. A null key asks
     * the user to choose one from the grid, and any other key is bound at once.
     */
    public void addButton(float buttonX, float buttonY, String key) {
        final ImageButton button = createButton((int) buttonX, (int) buttonY);
        button.setTag(R.id.TAG_X_POS, buttonX);
        button.setTag(R.id.TAG_Y_POS, buttonY);

        if (container == null) {
            container = (FrameLayout) getRootView().findViewById(R.id.layout);
        }
        if (key == null) {
            showGridPicker(button);
        } else {
            bindKey(button, key);
        }

    }

    /**
     * Shows the room grid above everything and hides the markers until the user picks. The pick
     * sets the pending marker's image and key, adds it to the container and shows the markers
     * again.
     */
    protected void showGridPicker(final ImageButton button) {
        final GridView gridView = (GridView) getRootView().findViewById(R.id.gridview);
        gridView.setVisibility(GridView.VISIBLE);
        gridView.bringToFront();
        hideButtons();
        // Setting a new listener replaces the previous one, so a pick applies only to the marker
        // of the latest call.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                gridView.setVisibility(GridView.GONE);
                // Each grid cell's tag is expected to be a String array of the room key followed
                // by the drawable id as a decimal string.
                String[] tag = (String[]) view.getTag();
                final int drawableId = Integer.parseInt(tag[1]);
                String key = tag[0];
                button.setBackgroundDrawable(getResources().getDrawable(drawableId));
                button.setTag(R.id.TAG_KEY, key);
                container.addView(button);
                showButtons();
            }
        });
    }

    public void showButtons() {
        for (ImageButton ib : getButtons()) {
            ib.setVisibility(VISIBLE);
        }
    }

    /**
     * Removes every marker and ring from both the container and the lists.
     */
    public void clearButtons() {
        for (ImageButton b : buttons) {
            container.removeView(b);
        }
        buttons.clear();

        for(ImageButton rb : ringButtons) {
            container.removeView(rb);
        }
        ringButtons.clear();

    }

    /**
     * Removes the newest marker together with the newest ring, if that marker has got its ring
     * (a marker still waiting for a pick has none).
     */
    public void removeLastButton() {
        if(buttons.size() > 0) {
            ImageButton b = buttons.get(buttons.size()-1);
            container.removeView(b);
            buttons.remove(buttons.size()-1);
            if (b.getTag(R.id.TAG_ADVICE_INT) != null) {
                b = ringButtons.get(ringButtons.size()-1);
                container.removeView(b);
                ringButtons.remove(ringButtons.size()-1);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ImageButton> getButtons() {
        return buttons;
    }

    @Override
    protected ImageView getNeedleImage() {
        return (ImageView) getRootView().findViewById(R.id.imageView);
    }

    @Override
    protected TextView getReadingTextView() {
        // No reading text view is supplied to the compass.
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is set again whenever the view's size no longer matches it, e.g. on the first
        // draw with a real size or after a rotation.
        if (VastuView.centerX != getWidth()/2 || VastuView.centerY != getHeight()/2) {
            updateCenter();
        }
        super.onDraw(canvas);
        // This runs after the compass has drawn, so markers keyed since the last frame get their
        // direction and ring.
        setButtonTags(canvas);
        if (touchX >= 0 && touchY >= 0) {
            // While the press lasts, each draw shows a 40 px dashed circle and requests another
            // frame.
            if(touchState == 0) {
                ringDrawn = false;
                canvas.drawCircle(touchX, touchY, 40, getDottedPaint());
                invalidate();
            } else if(touchState == 1) {
                // The ringDrawn guard limits each release to one marker, even though the release
                // state persists across many draws.
                if (! ringDrawn) {
                    ringDrawn = true;
                    addButton(touchX, touchY, null);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchState = 0;
        }
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            touchState = 1;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_MOVE || touchState != 0) {
            return true;
        }
        touchX = motionEvent.getRawX();
        // Raw screen coordinates are used, and the point is raised by one marker size above the
        // finger.
        touchY = motionEvent.getRawY() - VastuActivity.buttonSize;
        invalidate(); // repaint
        return true;
    }

    public void setButtons(List<ImageButton> buttons) {
        // This replaces the list reference, so later add, remove and clear calls act on the
        // supplied list.
        this.buttons = buttons;
    }

    /**
     * Shows the marker's advice in a short toast at the bottom centre of the screen.
     */
    class AdviceClickListener implements OnClickListener {

        private final ImageButton button;
        Context context;

        public AdviceClickListener(Context context, ImageButton button) {
            this.button = button;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            // The tag is read at click time, so the toast shows advice that setButtonTags stored
            // after the listener was created.
            String toastText = (String) button.getTag(R.id.TAG_ADVICE_STR);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflaterView = inflater.inflate(R.layout.toast_layout_advice, null);
            TextView viewText = (TextView) inflaterView.findViewById(R.id.toast_text);
            viewText.setText(toastText);
            Toast toast = new Toast(getContext());
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(inflaterView);
            toast.show();
        }
    }

}
