/*
 * Checks MSR_Line2f built three ways: from the general-form coefficients, from two points, and
 * from a point plus a direction. A built line must give matching y for x and x for y, pass through
 * its defining points, and report its intercepts and slope. Vertical lines are handled separately,
 * where y has no single value.
 */
package data.msr.util.geom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MSR_Line2fTest {

    @Test
    void generalFormGivesPointsInterceptsAndSlope() {
        // x - y - 2 = 0 gives y = 5 - 2 = 3 at x = 5, and x = 3 + 2 = 5 at y = 3.
        MSR_Line2f line = new MSR_Line2f(1f, -1f, -2f); // y = x - 2
        assertEquals(3f, line.getY(5f));
        assertEquals(5f, line.getX(3f));
        assertTrue(line.isPassingBy(new Vector2f(5f, 3f)));
        assertFalse(line.isPassingBy(new Vector2f(0f, 0f)));
        // The line crosses the x axis at 2 and the y axis at -2, and has slope 1.
        assertEquals(2f, line.geta());
        assertEquals(-2f, line.getb());
        assertEquals(1f, line.getk());

        MSR_Line2f vertical = new MSR_Line2f(1f, 0f, -4f); // x = 4
        assertTrue(vertical.isVertical());
        assertEquals(4f, vertical.getX(123f));
        // A vertical line has no single y for a given x, so getY reports NaN, while getX gives 4
        // for any y.
        assertTrue(Float.isNaN(vertical.getY(4f)));
    }

    @Test
    void twoPointLineKeepsItsPoints() {
        Vector2f a = new Vector2f(1f, 1f), b = new Vector2f(1f, 5f);
        // assertSame shows the two-point line keeps the very vector objects it was given. A line
        // from (1,1) to (1,5) is vertical, at 90 degrees.
        MSR_Line2f line = new MSR_Line2f(a, b, true);
        assertSame(a, line.getDot1());
        assertSame(b, line.getDot2());
        assertTrue(line.isVertical());
        assertEquals(90f, line.getAngleOffset(), 1e-4f);
    }

    @Test
    void pointDirectionAndTwoPointLinesHaveTheGeneralForm() {
        Vector2f p = new Vector2f(1f, 1f), q = new Vector2f(3f, 5f);
        // Direction (2, 4) from p reaches q = p + (2, 4), so both constructions describe y = 2x -
        // 1. That line gives y = 3 at x = 2, x = 2 at y = 3, and slope 2.
        for (MSR_Line2f line : new MSR_Line2f[] {new MSR_Line2f(p, new Vector2f(2f, 4f)), new MSR_Line2f(p, q, true)}) {
            assertTrue(line.isPassingBy(p));
            assertTrue(line.isPassingBy(q));
            assertEquals(3f, line.getY(2f), 1e-4f);
            assertEquals(2f, line.getX(3f), 1e-4f);
            assertEquals(2f, line.getk(), 1e-4f);
            assertFalse(Float.isNaN(line.getDotPosInf().x));
        }
    }
}
