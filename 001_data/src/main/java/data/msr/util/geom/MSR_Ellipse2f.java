/*
 * Holds an ellipse's center, an intercept vector whose x and y getWidth and getHeight return, and
 * an optional rotation kept in degrees and radians. The rotation is NaN unless the four-argument
 * constructor is used. The one-argument form puts the center at a fresh (0,0).
 */
package data.msr.util.geom;

import org.lwjgl.util.vector.Vector2f;

public class MSR_Ellipse2f {
    private Vector2f center = new Vector2f(0f, 0f);
    private Vector2f intercept = null;

    private float angleOffset = Float.NaN;
    private float radianOffset = Float.NaN;

    public MSR_Ellipse2f(Vector2f intercept) {
        this.intercept = intercept;
    }

    public MSR_Ellipse2f(Vector2f center, Vector2f intercept) {
        this.center = center;
        this.intercept = intercept;
    }

    /**
     * The angle is stored as given in the unit isRadian names, and the other unit is converted
     * from it, so 90 degrees also stores about 1.5708 radians.
     */
    public MSR_Ellipse2f(Vector2f center, Vector2f intercept, float angle, boolean isRadian) {
        this.center = center;
        this.intercept = intercept;

        if(isRadian){
            this.radianOffset = angle;
            this.angleOffset = (float) Math.toDegrees(angle);
        } else {
            this.angleOffset = angle;
            this.radianOffset = (float) Math.toRadians(angle);
        }
    }

    public Vector2f getCenter() {
        return center;
    }

    public Vector2f getIntercept() {
        return intercept;
    }

    public float getWidth() {
        return intercept.x;
    }

    public float getHeight() {
        return intercept.y;
    }

    public float getAngleOffset() {
        return angleOffset;
    }

    public float getRadianOffset() {
        return radianOffset;
    }
}
