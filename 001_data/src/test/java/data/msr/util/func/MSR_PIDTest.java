/*
 * Checks MSR_PID converging on a value and taking the short way across the seam at plus or minus
 * 180. Also checks two MSR_MathKit helpers: range wrapping and arc clamping.
 */
package data.msr.util.func;

import static org.junit.jupiter.api.Assertions.*;

import data.msr.util.math.MSR_MathKit;
import org.junit.jupiter.api.Test;

class MSR_PIDTest {

    @Test
    void drivesValueToTargetAndTheShortWayRoundInWrap() {
        MSR_PID pid = new MSR_PID(4f, 1f, 0.5f);
        float x = 0f;
        // Runs 600 steps of 1/60 s, ten seconds in all, adding each output to x; x must settle
        // within 0.5 of 100.
        for (int i = 0; i < 600; i++) x += pid.getOutput(100f, x, 1f / 60f);
        assertEquals(100f, x, 0.5f);

        // from -170 to 170 the short way is 20 degrees down through +-180, never through 0
        MSR_PID wrap = new MSR_PID(4f, 0f, 0f);
        float angle = -170f;
        for (int i = 0; i < 600; i++) {
            // Each step is wrapped back into plus or minus 180, and the angle must never come
            // nearer to 0 than 169.9.
            angle = MSR_MathKit.getWrapIn180f(angle + wrap.getOutputInWrap(170f, angle, 1f / 60f));
            assertTrue(Math.abs(angle) >= 169.9f, "went the long way: " + angle);
        }
        assertEquals(170f, angle, 0.5f);
    }

    @Test
    void wrapInLimitWrapsIntoARangeAwayFromZero() {
        assertEquals(107f, MSR_MathKit.getWrapInLimit(107f, 100f, 110f));
        // Values outside the range wrap by its width of 10: 113 becomes 103, and in the int
        // overload 95 becomes 105.
        assertEquals(103f, MSR_MathKit.getWrapInLimit(113f, 100f, 110f));
        assertEquals(105, MSR_MathKit.getWrapInLimit(105, 100, 110));
        assertEquals(105, MSR_MathKit.getWrapInLimit(95, 100, 110));
    }

    @Test
    void limitInCircleClampsToTheArcAroundItsCentre() {
        // The arc spans half its width on each side of the centre, so 60 clamps to 45.
        assertEquals(45f, MSR_MathKit.getLimitInCircle(60f, 0f, 90f, false), 1e-4f);
        assertEquals(-45f, MSR_MathKit.getLimitInCircle(-60f, 0f, 90f, false), 1e-4f);
        assertEquals(30f, MSR_MathKit.getLimitInCircle(30f, 0f, 90f, false), 1e-4f);
        // The arc runs from 130 to 170 around 150. Taken as 210, -150 lies past 170, so it clamps
        // to 170.
        assertEquals(170f, MSR_MathKit.getLimitInCircle(-150f, 150f, 40f, false), 1e-4f); // across +-180
        // With the flag true the values are radians, so 1 clamps to pi/4.
        assertEquals((float) Math.PI / 4f, MSR_MathKit.getLimitInCircle(1f, 0f, (float) Math.PI / 2f, true), 1e-4f);
    }
}
