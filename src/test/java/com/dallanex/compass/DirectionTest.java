/*
 * Checks CompassView.directionFor on angles at the edges of each direction band.
 */
package com.dallanex.compass;

import static org.junit.Assert.assertEquals;

import com.dallanex.compass.CompassView.Direction;
import com.dallanex.vastu.VastuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule under each marker's direction: cardinal points within 3 degrees, else the quadrant. */
@RunWith(RobolectricTestRunner.class)
public class DirectionTest {
    @Test
    public void directionFollowsTheAngle() {
        CompassView view = new VastuView(RuntimeEnvironment.getApplication());
        // 3 and 357 are both within 3 degrees of 0, so they give N, and 93 and 267 count as E and
        // W. 4 and 94 fall just outside and give NE and SE, so the 3-degree edge is inclusive.
        double[] angles = {3, 357, 4, 93, 94, 180, 225, 267, 300};
        Direction[] directions = {Direction.N, Direction.N, Direction.NE, Direction.E, Direction.SE,
                Direction.S, Direction.SW, Direction.W, Direction.NW};
        for (int i = 0; i < angles.length; i++) {
            assertEquals("angle " + angles[i], directions[i], view.directionFor(angles[i]));
        }
    }
}
