/*
 * Provides fast approximations of sine, cosine, tangent and arctangent by reading 4096-step lookup
 * tables built once in the static initializer and linearly interpolating between neighbouring
 * entries. Sine and cosine share a single table: cosine reads it a quarter period further on, and
 * rotate reads both values from one index computation. The inverse functions reduce their
 * arguments so that only the arctangent table on [0,1] is needed. The square root, exponential,
 * logarithm and power functions call Math directly, and the vector helpers write their results
 * into the first argument.
 */
package data.msr.util.math;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

/**
 * <h1>Minimal FastMath utilities</h1>
 *
 * <p>
 * Trigonometric functions use table lookup + linear interpolation.
 * Other transcendental functions delegate to {@link Math}.
 * </p>
 */
public class MSR_FastMath {

    /* ========================================================= */
    /* Constants */
    /* ========================================================= */

    public static final float TWO_PI = 6.283185307179586f;
    public static final float PI = 3.141592653589793f;
    public static final float HALF_PI = 1.5707963267948966f;
    public static final float QUARTER_PI = 0.7853981633974483f;
    public static final float TO_RADIAN = PI / 180f;
    public static final float TO_ANGLE = 180f / PI;
    /**
     * 2^24 is the largest float below which every integer can still be represented exactly.
     */
    public static final float MaxFloatInBestAccuracy = 16_777_216f; // 1.6777216E7

    /**
     * Tolerance of ten units in the last place at 1.0, used for comparisons near zero.
     */
    public static final float EPS = 10f * Math.ulp(1f);

    /* ========================================================= */
    /* Table constants */
    /* ========================================================= */

    private static final int BITS = 12;
    /**
     * SIZE is a power of two, so ANDing with MASK wraps any int index, including a negative one,
     * into [0, SIZE-1] under two's complement.
     */
    private static final int SIZE = 1 << BITS;
    private static final int MASK = SIZE - 1;
    /**
     * Index offset of a quarter turn (1024 entries), which shifts sine into cosine.
     */
    private static final int QUARTER = SIZE >> 2;
    private static final float RAD_TO_INDEX = SIZE / TWO_PI;
    private static final float INV_SIZE = 1f / SIZE;

    private static final float LN2 = (float) Math.log(2.0);
    private static final float INV_LN2 = (float) (1.0 / Math.log(2.0));

    // fdlibm-like split ln2 constants
    private static final float LN2_HI = 0.69314575f;
    private static final float LN2_LO = 1.4286068e-6f;

    private static final float EXP_TO_INDEX = SIZE / LN2;
    private static final float EXP_OVERFLOW = 88.73f;
    private static final float EXP_UNDERFLOW = -103.98f;

    /* ========================================================= */
    /* Tables */
    /* ========================================================= */

    private static final float[] SIN_T = new float[SIZE + 1];
    private static final float[] ATAN_T = new float[SIZE + 1];
    private static final float[] EXP_T = new float[SIZE + 1];
    private static final float[] LOG_T = new float[SIZE + 1];

    static {
        // With f = i/SIZE in [0,1], entry i holds sin(2πf), atan(f), 2^f and ln(1+f) respectively.
        for (int i = 0; i <= SIZE; i++) {
            float f = i * INV_SIZE;
            SIN_T[i] = (float) Math.sin(TWO_PI * f);
            ATAN_T[i] = (float) Math.atan(f);
            EXP_T[i] = (float) Math.exp(LN2 * f);
            LOG_T[i] = (float) Math.log(1.0 + f);
        }
    }

    /* ========================================================= */
    /* Trigonometric functions (table based) */
    /* ========================================================= */

    public static float sin(float angle) {
        // Angles inside ±2π skip the remainder operation because the index mask already wraps
        // them. The remainder only brings larger magnitudes back into that range.
        if (angle > TWO_PI || angle < -TWO_PI)
            angle %= TWO_PI;

        // f is the fraction between neighbouring entries and always lies in [0,1) because floor is
        // used. For example, π/4 gives idx 512, i 512 and f 0.
        float idx = angle * RAD_TO_INDEX;
        int i = (int) Math.floor(idx);
        float f = idx - i;

        // Negative indices wrap correctly. For example, -π/2 gives i = -1024, which becomes 3072,
        // and SIN_T[3072] = sin(3π/2) = -1.
        i &= MASK;
        float a = SIN_T[i];
        return a + (SIN_T[i + 1] - a) * f;
    }

    public static float cos(float angle) {
        if (angle > TWO_PI || angle < -TWO_PI)
            angle %= TWO_PI;

        float idx = angle * RAD_TO_INDEX;
        int i = (int) Math.floor(idx);
        float f = idx - i;

        // cosine is the sine table shifted by a quarter turn
        i = (i + QUARTER) & MASK;
        float a = SIN_T[i];
        return a + (SIN_T[i + 1] - a) * f;
    }

    public static float tan(float angle) {
        // Both factors are interpolated values, so an angle where the table cosine reaches exactly
        // zero gives an infinite or NaN quotient.
        return sin(angle) / cos(angle);
    }

    /**
     * Rotates v in place counter-clockwise, taking the angle in radians or degrees. Sine and
     * cosine come from one floor computation and share the same fraction f.
     */
    public static void rotate(Vector2f v, float value, boolean isRadians) {
        float radians;
        if(isRadians){
            radians = value;
        }else{
            radians = (float) Math.toRadians(value);
        }
        if (radians > TWO_PI || radians < -TWO_PI)
            radians %= TWO_PI;

        float idx = radians * RAD_TO_INDEX;
        int i = (int) Math.floor(idx);
        float f = idx - i;

        i &= MASK;
        float s = SIN_T[i];
        float sin = s + (SIN_T[i + 1] - s) * f;

        i = (i + QUARTER) & MASK;
        float c = SIN_T[i];
        float cos = c + (SIN_T[i + 1] - c) * f;

        // Both new components are computed from the old x and y before set runs, so neither one
        // sees a half-updated vector.
        v.set(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
    }

    /* ========================================================= */
    /* Inverse trigonometric functions */
    /* ========================================================= */

    public static float asin(float x) {
        // Inputs at or beyond ±0.999, including values outside [-1,1], return the end values
        // directly. This also keeps sqrt(1 - x*x) from receiving a negative argument.
        if (x <= -0.999f)
            return -HALF_PI;
        if (x >= 0.999f)
            return HALF_PI;
        return atan2(x, sqrt(1f - x * x));
    }

    public static float acos(float x) {
        if (x <= -0.999f)
            return PI;
        if (x >= 0.999f)
            return 0f;
        return atan2(sqrt(1f - x * x), x);
    }

    public static float atan(float x) {
        // Odd symmetry and the identity atan(x) = π/2 - atan(1/x) for x > 1 reduce every input to
        // [0,1), the range the table covers. An input of exactly 1 returns π/4.
        if (x < 0f)
            return -atan(-x);
        if (x > 1f)
            return HALF_PI - atan(1f / x);
        if (x >= 1f)
            return QUARTER_PI;

        // x < 1, so i is at most MASK and i+1 stays in bounds. For example, 0.5 gives i = 2048,
        // which reads atan(0.5) directly.
        float idx = x * SIZE;
        int i = (int) idx;
        float f = idx - i;
        float a = ATAN_T[i];
        return a + (ATAN_T[i + 1] - a) * f;
    }

    public static float atan2(float y, float x) {
        // A zero x is handled first so that y/x is never computed. The origin maps to 0.
        if (x == 0f) {
            if (y > 0f)
                return HALF_PI;
            if (y < 0f)
                return -HALF_PI;
            return 0f;
        }

        float r = atan(y / x);
        if (x > 0f)
            return r;
        // For x < 0, adding or subtracting π moves the result into the left half-plane, giving a
        // range of (-π, π]. For example, (y 0, x -1) gives atan(-0) = 0, then 0 + π.
        return y >= 0f ? r + PI : r - PI;
    }

    /* ========================================================= */
    /* Other mathematical functions (Math delegation) */
    /* ========================================================= */

    public static float sqrt(float x) {
        return (float) Math.sqrt(x);
    }

    public static float hypot(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Builds 2^n by writing the biased exponent straight into float bits. Exponents above the
     * float range give infinity and those below the smallest subnormal give 0.
     */
    private static float pow2(int n) {
        if (n > 127)
            return Float.POSITIVE_INFINITY;
        if (n < -149)
            return 0f;

        if (n >= -126) {
            // For example, n = 0 gives exponent bits 127 << 23, which is 1.0f.
            return Float.intBitsToFloat((n + 127) << 23);
        } else {
            // Below the normal range the value is built as a normal float with a larger exponent
            // and then scaled down by the constant into the subnormal range.
            int k = n + 151;
            return Float.intBitsToFloat(k << 23) * 5.9604645e-8f;
        }
    }

    public static float exp(float x) {
        return (float) Math.exp(x);
    }

    public static float log(float x) {
        return (float) Math.log(x);
    }

    public static float pow(float a, float b) {
        return (float) Math.pow(a, b);
    }

    /* ========================================================= */
    /* Vector utilities */
    /* ========================================================= */

    public static void addInto(Vector2f v1, Vector2f v2) {
        // Adds v2 into v1, modifying v1. Passing the same vector twice doubles it.
        v1.setX(v1.x + v2.x);
        v1.setY(v1.y + v2.y);
    }

    public static void addInto(Vector3f v1, Vector3f v2) {
        v1.setX(v1.x + v2.x);
        v1.setY(v1.y + v2.y);
        v1.setZ(v1.z + v2.z);
    }

    public static void mulInto(Vector2f v1, float scale) {
        v1.setX(v1.x * scale);
        v1.setY(v1.y * scale);
    }

    public static void mulInto(Vector3f v1, float scale) {
        v1.setX(v1.x * scale);
        v1.setY(v1.y * scale);
        v1.setZ(v1.z * scale);
    }

    public static float getDot(Vector2f v1, Vector2f v2) {
        return v1.x * v2.x + v1.y * v2.y;
    }

    public static float getDot(Vector3f n1, Vector3f n2) {
        return n1.x * n2.x + n1.y * n2.y + n1.z * n2.z;
    }

    public static float getCross(Vector2f v1,Vector2f v2){
        return v1.x*v2.y - v2.x*v1.y;
    }

    /**
     * Stores v1 × v2 in v1. All three components are held in locals before any set call, because
     * writing x first would corrupt the y and z terms that read v1.
     */
    public static void crossInto(Vector3f v1,Vector3f v2){
        float x = v1.y * v2.z - v2.y * v1.z;
        float y = v1.z * v2.x - v2.z * v1.x;
        float z = v1.x * v2.y - v2.x * v1.y;
        v1.setX(x);
        v1.setY(y);
        v1.setZ(z);
    }
}
