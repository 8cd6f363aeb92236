/*
 * Checks that Collision counts boundaries as touching: boxes that meet at 10 overlap, a gap to 11
 * does not, and points on a box's corners lie inside it while one at 11 lies outside.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollisionTest {

    @Test
    public void edgesAndPointsOnThemCount() {
        assertTrue(Collision.overlaps(0, 0, 10, 10, 10, 10, 5, 5));
        assertFalse(Collision.overlaps(0, 0, 10, 10, 11, 0, 5, 5));
        assertTrue(Collision.containsPoint(10, 10, 0, 0, 10, 10));
        assertTrue(Collision.containsPoint(0, 0, 0, 0, 10, 10));
        assertFalse(Collision.containsPoint(11, 5, 0, 0, 10, 10));
    }
}
