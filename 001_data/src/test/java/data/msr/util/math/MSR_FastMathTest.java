/*
 * Checks that the fast sin, cos and sqrt stay close to java.lang.Math over a sweep of inputs, and
 * that the angle constant converts radians to degrees.
 */
package data.msr.util.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MSR_FastMathTest {

    @Test
    void agreesWithMath() {
        // A step of 0.0137 across [-20, 20] gives about 2,920 samples. sin and cos must land
        // within 1e-4, and sqrt within 1e-5 on |a|.
        for (float a = -20f; a <= 20f; a += 0.0137f) {
            assertEquals(Math.sin(a), MSR_FastMath.sin(a), 1e-4, "sin " + a);
            assertEquals(Math.cos(a), MSR_FastMath.cos(a), 1e-4, "cos " + a);
            assertEquals(Math.sqrt(Math.abs(a)), MSR_FastMath.sqrt(Math.abs(a)), 1e-5, "sqrt " + a);
        }
        // PI times TO_ANGLE is 180, so TO_ANGLE turns radians into degrees.
        assertEquals(180f, MSR_FastMath.PI * MSR_FastMath.TO_ANGLE, 1e-4f);
    }
}
