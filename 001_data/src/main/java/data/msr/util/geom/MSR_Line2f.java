/*
 * Represents a 2D line in the form A·x + B·y + C = 0. Each of the three constructors reduces its
 * input to A, B and C through the float constructor, which also derives a, b, k, a unit direction
 * and the horizontal and vertical flags. The point-direction and two-point constructors then
 * replace that direction with the given vector or dot2 - dot1 and record their points. Far-away
 * points on the line are computed on first request and cached, and they stand in for dot1 or dot2
 * when no such point was given.
 */
package data.msr.util.geom;

import data.msr.util.math.MSR_MathKit;

import org.lwjgl.util.vector.Vector2f;

/**
 * 代表二维空间的线，支持斜线表示，惰性算法
 */
public class MSR_Line2f {
    enum MSR_LineType {
        Universe, PointDirection, TwoPoint, Intercept
    }

    private Vector2f dirVector = null;
    private float angleOffset = Float.NaN;
    private float radianOffset = Float.NaN;
    private boolean isHorizontal = false;
    private boolean isVertical = false;
    private MSR_LineType type = null;

    private Vector2f dot1 = null;
    private Vector2f dot2 = null;
    private Vector2f dotPosInf = null;
    private Vector2f dotNegInf = null;

    private float A = Float.NaN;
    private float B = Float.NaN;
    private float C = Float.NaN;

    private float a = Float.NaN;
    private float b = Float.NaN;
    private float k = Float.NaN;

    public MSR_Line2f(Vector2f dot, Vector2f dirVector) {
        // A = dy, B = -dx and C = dx·py - dy·px make the given point satisfy the equation. A zero
        // direction leaves the coefficients NaN, and the early return below also leaves dot1 and
        // dirVector null.
        this(dirVector.y, -dirVector.x, dirVector.x * dot.y - dirVector.y * dot.x);
        this.type = MSR_LineType.PointDirection;

        if (dirVector.x == 0 && dirVector.y == 0) {
            return;
        }

        this.dot1 = dot;
        this.dirVector = dirVector;

        if (this.dirVector.x == 0) {
            isVertical = true;
        }

        if (this.dirVector.y == 0) {
            isHorizontal = true;
        }

        // getAngle's result is treated as degrees, since it is converted with toRadians.
        this.angleOffset = MSR_MathKit.getAngle(this.dirVector);
        this.radianOffset = (float) Math.toRadians(this.angleOffset);
    }

    /**
     * The boolean is never read; it only separates this overload from the point-direction
     * constructor, which takes the same two Vector2f parameters.
     */
    public MSR_Line2f(Vector2f _dot1, Vector2f _dot2, boolean useless) {
        // Points (0,0) and (2,2) give A = 2, B = -2, C = 0, i.e. x - y = 0; identical points give
        // A = B = 0 and leave the coefficients NaN.
        this(_dot2.y - _dot1.y, _dot1.x - _dot2.x, _dot2.x * _dot1.y - _dot2.y * _dot1.x);
        this.type = MSR_LineType.TwoPoint;
        this.dot1 = _dot1;
        this.dot2 = _dot2;

        this.dirVector = MSR_MathKit.getAdd(MSR_MathKit.getMul(_dot1, -1), _dot2);

        if (this.dirVector.x == 0) {
            isVertical = true;
        }

        if (this.dirVector.y == 0) {
            isHorizontal = true;
        }

        this.angleOffset = MSR_MathKit.getAngle(this.dirVector);
        this.radianOffset = (float) Math.toRadians(this.angleOffset);
    }

    public MSR_Line2f(float A, float B, float C) {
        this.type = MSR_LineType.Universe;

        // A = B = 0 describes no line, so all derived values stay NaN and dirVector stays null.
        if (A == 0 && B == 0) {
            return;
        }

        this.A = A;
        this.B = B;
        this.C = C;

        if (A == 0) {
            a = Float.NaN;
            isHorizontal = true;
        }
        else {
            // a is -C/A, the x where the line meets y = 0, and b is -C/B, the y where it meets x =
            // 0; each is NaN when its divisor is zero.
            a = -(C / A);
        }

        if (B == 0) {
            b = Float.NaN;
            isVertical = true;
        }
        else {
            b = -(C / B);
        }

        if (B == 0) {
            k = Float.NaN;
        }
        else {
            // k is the slope -A/B, which is NaN for vertical lines.
            k = -(A / B);
        }

        // The sign choice keeps the direction's x component non-negative; A = 1, B = -1 yields (1,
        // 1), normalized to about (0.707, 0.707).
        if (B >= 0) {
            dirVector = new Vector2f(B, -A);
        }
        else {
            dirVector = new Vector2f(-B, A);
        }

        float len = dirVector.length();
        if (len > 0) {
            dirVector = MSR_MathKit.getMul(dirVector, 1f / len);
        }

        angleOffset = MSR_MathKit.getAngle(dirVector);
        radianOffset = (float) Math.toRadians(angleOffset);
    }

    /**
     * Each solver returns NaN in the case that would divide by zero: getX on horizontal lines,
     * getY on vertical ones.
     */
    public float getX(float y) {
        if (isHorizontal) {
            return Float.NaN;
        }

        return (-C - B * y) / A;
    }

    public float getY(float x) {
        if (isVertical) {
            return Float.NaN;
        }

        return (-C - A * x) / B;
    }

    /**
     * The residual is compared with EPS scaled by the size of the terms (at least 1), so lines
     * with large coefficients are not judged too strictly.
     */
    public boolean isPassingBy(Vector2f p) {
        float left = A * p.x + B * p.y + C;
        float scale = Math.abs(A * p.x) + Math.abs(B * p.y) + Math.abs(C);
        return Math.abs(left) <= MSR_MathKit.EPS * Math.max(1f, scale);
    }

    private Vector2f extremePoint(float far) {
        float x = Float.NaN;
        float y = Float.NaN;

        // Fixes the coordinate the line runs along more and solves for the other, which divides by
        // the larger of |A| and |B| and keeps the solved coordinate finite.
        if (isVertical) {
            y = far;
            x = getX(y);
        }
        else if (isHorizontal) {
            x = far;
            y = getY(x);
        }
        else {
            if (Math.abs(dirVector.x) > Math.abs(dirVector.y)) {
                x = far;
                y = getY(x);
            }
            else {
                y = far;
                x = getX(y);
            }
        }

        return new Vector2f(x, y);
    }

    public Vector2f getDotPosInf() {
        if (dotPosInf == null) {
            dotPosInf = extremePoint(MSR_MathKit.MaxFloatInBestAccuracy);
        }

        return dotPosInf;
    }

    public Vector2f getDotNegInf() {
        if (dotNegInf == null) {
            dotNegInf = extremePoint(-MSR_MathKit.MaxFloatInBestAccuracy);
        }

        return dotNegInf;
    }

    /**
     * When a point was not given, dot1 and dot2 fall back to the far points at
     * -MaxFloatInBestAccuracy and +MaxFloatInBestAccuracy and keep them.
     */
    public Vector2f getDot1() {
        if (dot1 == null) {
            dot1 = getDotNegInf();
        }

        return dot1;
    }

    public Vector2f getDot2() {
        if (dot2 == null) {
            dot2 = getDotPosInf();
        }

        return dot2;
    }

    public Vector2f getDirVector() {
        return dirVector;
    }

    public float getA() {
        return A;
    }

    public float getB() {
        return B;
    }

    public float getC() {
        return C;
    }

    public float geta() {
        return a;
    }

    public float getb() {
        return b;
    }

    public float getk() {
        return k;
    }

    public float getAngleOffset() {
        return angleOffset;
    }

    public float getRadianOffset() {
        return radianOffset;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public MSR_LineType getType() {
        return type;
    }
}
