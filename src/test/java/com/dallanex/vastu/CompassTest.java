/*
 * Drives the activity with simulated sensor events through Robolectric's sensor manager, then
 * reads the needle's rotation back from its image matrix. Each test adds its sensors before the
 * activity is built. Events go to whichever listeners are registered at the moment they are sent,
 * which is how the tests show that pausing stops the updates.
 */
package com.dallanex.vastu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Job 2: the heading from the sensors turns the needle; pause stops the updates. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        // A shadow of the application's sensor manager, fresh for each test.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        // Builds one event from the given values and hands it to every registered listener.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(0).build());
    }

    /** Draws the screen, lets the needle's turn run to its end and returns the needle's angle. */
    private static double needleAngle(VastuActivity activity) {
        Screen.draw(activity);
        Screen.draw(activity);
        View needle = activity.findViewById(R.id.imageView);
        // Stepping the running animation 1000 ms past the animation clock applies its end state,
        // so the check never sees an angle from midway through the turn.
        if (needle.getAnimation() != null) {
            needle.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, new Transformation());
        }
        ShadowLooper.idleMainLooper();
        float[] values = new float[9];
        ((ImageView) needle).getImageMatrix().getValues(values);
        // The rotation angle of the matrix, taken from its skew-y and scale-x entries: atan2(-1,
        // 0) gives -90.
        return Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Test
    public void orientationSensorTurnsTheNeedleUntilPaused() {
        Sensor orientation = addSensor(Sensor.TYPE_ORIENTATION);
        ActivityController<VastuActivity> controller = Robolectric.buildActivity(VastuActivity.class).setup();
        VastuActivity activity = controller.get();

        // The needle turns against the heading, by the change from the last one.
        send(orientation, 90, 0, 0);
        assertEquals(-90, needleAngle(activity), 0.01);
        // While paused the activity takes no readings, so the needle keeps its -90.
        controller.pause();
        send(orientation, 180, 0, 0);
        assertEquals(-90, needleAngle(activity), 0.01);
        controller.resume();
        // The low-pass filter blends the last reading in: 180 + 0.55 * (90 - 180) = 130.5.
        send(orientation, 180, 0, 0);
        // -40.5 is the turn from the last heading, 90, to the filtered 130.5.
        assertEquals(-40.5, needleAngle(activity), 0.01);
    }

    @Test
    public void accelerometerAndMagnetometerTurnTheNeedle() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        VastuActivity activity = Robolectric.setupActivity(VastuActivity.class);

        // Upright, with north to the left: the phone faces east.
        send(accelerometer, 0, 9.8f, 0);
        // Gravity alone, with no field reading yet, turns nothing.
        assertEquals(0, needleAngle(activity), 0.01);
        send(magnetometer, -40, 0, 0);
        // A field along -x puts north to the left, so the heading is east and the needle turns
        // -90.
        assertEquals(-90, needleAngle(activity), 0.01);
        // Each sensor is smoothed with its own last reading only: after the field tilts, the same
        // accelerometer reading again leaves the needle still.
        send(magnetometer, -40, 0, 20);
        send(accelerometer, 0, 9.8f, 0);
        assertEquals(0, needleAngle(activity), 0.01);
    }
}
