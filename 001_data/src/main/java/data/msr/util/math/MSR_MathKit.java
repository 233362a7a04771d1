/*
 * Collects static helpers for 2D and 3D vector arithmetic, angle wrapping and clamping in degrees
 * or radians, conversion between map coordinates and a ship's local frame, and random sampling
 * from the game's shared Misc.random generator. Unlike the in-place helpers in MSR_FastMath, most
 * methods here return newly allocated vectors. The arc-limiting and shortest-rotation methods
 * build on the wrap functions, which bring angles into (-180,180] or (-π,π]. The coordinate
 * converters combine translation by a location with rotation by a facing, treating that facing as
 * degrees.
 */
package data.msr.util.math;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class MSR_MathKit {
    public static final float PI = 3.1415927f;
    public static final float TWO_PI = 6.2831855f;
    /**
     * Compared against squared length, so a vector counts as zero when its length is below
     * sqrt(EPS).
     */
    public static final float EPS = 10f * Math.ulp(1f);
    public static final float MaxFloatInBestAccuracy = 16_777_216f; // 1.6777216E7


    public static boolean isZeroVector(MSR_Vector2i v) {
        return v.x == 0 && v.y == 0;
    }
    public static boolean isZeroVector(Vector2f v) {
        return v.lengthSquared() < EPS;
    }
    public static boolean isZeroVector(Vector3f v) {
        return v.lengthSquared() < EPS;
    }

    /**
     * A near-zero difference is returned as it is rather than normalised, so equal points give a
     * (near) zero vector instead of dividing by a tiny length.
     */
    public static Vector2f getDirVector(Vector2f srcLocation, Vector2f dstLocation) {
        Vector2f dir = new Vector2f((dstLocation.x - srcLocation.x), (dstLocation.y - srcLocation.y));
        if (isZeroVector(dir)) return dir;
        else return dir.normalise(null);
    }
    public static Vector2f getDirVector(float angle, boolean inRadian) {
        float radians;
        if (inRadian) {
            radians = angle;
        } else {
            radians = (float) Math.toRadians(angle);
        }
        return new Vector2f((float) Math.cos(radians), (float) Math.sin(radians));
    }

    /**
     * Returns degrees in (-180,180], and 0 for a near-zero vector. getRadian has no such check,
     * but atan2(0,0) is 0 as well.
     */
    public static float getAngle(Vector2f vector2) {
        if (isZeroVector(vector2)) {
            return 0f;
        } else {
            return (float) Math.toDegrees(Math.atan2(vector2.y, vector2.x));
        }
    }
    public static float getAngle(Vector2f srcPoint, Vector2f dstPoint) {
        return getAngle(new Vector2f((dstPoint.x - srcPoint.x), (dstPoint.y - srcPoint.y)));
    }
    public static float getRadian(Vector2f vector2) {
        return (float) Math.atan2(vector2.y, vector2.x);
    }
    public static float getRadian(Vector2f srcPoint, Vector2f dstPoint) {
        return (float) Math.atan2((dstPoint.y - srcPoint.y), (dstPoint.x - srcPoint.x));
    }

    /**
     * Degrees. The test is inclusive at arc/2 on either side of facing. For example, facing 350,
     * angle 10 and arc 30 give a shortest rotation of 20, which exceeds 15, so the result is
     * false.
     */
    public static boolean isInArc(float angle, float facing, float arc) {
        float dif = Math.abs(MSR_MathKit.getShortestRotation(facing, angle));
        if (dif > (arc / 2f)) return false;
        return true;
    }

    public static float getShortestRotation(float srcAngle, float dstAngle) {
        return MSR_MathKit.getWrapIn180f(dstAngle - srcAngle);
    }

    /**
     * Clamps target between the two limits whichever order they are passed in.
     */
    public static float getLimit(float target, float limit1, float limit2) {
        return Math.min(Math.max(target, Math.min(limit1, limit2)), Math.max(limit1, limit2));
    }

    /**
     * Both angles are wrapped first. getLimitInArc wraps the difference and the result again.
     */
    public static float getLimitInCircle(float target, float center, float arc, boolean inRadian) {
        if (inRadian) {
            target = MSR_MathKit.getWrapInPi(target);
            center = MSR_MathKit.getWrapInPi(center);

            return MSR_MathKit.getLimitInArc(target, center, arc, true);
        } else {
            target = MSR_MathKit.getWrapIn180f(target);
            center = MSR_MathKit.getWrapIn180f(center);

            return MSR_MathKit.getLimitInArc(target, center, arc, false);
        }

    }
    public static int getLimit(int target, int limit1, int limit2) {
        return Math.min(Math.max(target, Math.min(limit1, limit2)), Math.max(limit1, limit2));
    }

    /**
     * Clamps the vector's length into [min,max]. For example, (3,4) with max 2 scales by 2/5 to
     * (1.2,1.6). When it is already in range, val itself is returned, not a copy. Near-zero input
     * returns a new zero vector.
     */
    public static Vector2f getLimit(Vector2f val, float min, float max) {
        Vector2f out = new Vector2f(0f,0f);
        float valLen = val.length();
        if(isZeroVector(val)){
            return out;
        }else if(valLen>max){
            out = getMul(val,max/valLen);
        }else if(valLen<min){
            out = getMul(val,min/valLen);
        }else{
            out = val;
        }
        return out;
    }

    /**
     * Clamps target to within arc/2 of center along the shorter way round. For example, in
     * degrees, center 170, arc 40 and target -160 give a diff of -330, which wraps to 30. That
     * exceeds 20, so the result is 190, which wraps to -170.
     */
    public static float getLimitInArc(float target, float center, float arc, boolean inRadian) {
        float upperLimit = Math.abs(arc) * 0.5f;
        float diff = target - center;
        if (inRadian)
            diff = MSR_MathKit.getWrapInPi(diff);
        else
            diff = MSR_MathKit.getWrapIn180f(diff);
        if (Math.abs(diff) > upperLimit) {
            if (diff > 0f) {
                target = center + upperLimit;
            } else {
                target = center - upperLimit;
            }
        }
        if (inRadian)
            target = MSR_MathKit.getWrapInPi(target);
        else
            target = MSR_MathKit.getWrapIn180f(target);
        return target;
    }
    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is moved up by one range,
     * giving results in [lower, upper). For example, -1 in [0,10) gives 9. A non-positive range
     * returns the input unchanged.
     */
    public static int getWrapInLimit(int input, int lowerLimit, int upperLimit) {
        int range = upperLimit - lowerLimit;
        if (range <= 0) return input;

        int wrapped = (input - lowerLimit) % range + lowerLimit;
        if (wrapped < lowerLimit) wrapped += range;
        if (wrapped > upperLimit) wrapped -= range;

        return wrapped;
    }
    public static float getWrapInLimit(float input, float lowerLimit, float upperLimit) {
        float range = upperLimit - lowerLimit;
        if (range <= 0) return input;

        float wrapped = (input - lowerLimit) % range + lowerLimit;
        if (wrapped < lowerLimit) wrapped += range;
        if (wrapped > upperLimit) wrapped -= range;

        return wrapped;
    }
    /**
     * Result lies in (-180,180]. Adding 0f turns a -0.0 result into +0.0.
     */
    public static float getWrapIn180f(float input){
        float res = (input % 360f);
        if(res<=-180f){res+=360f;}
        if(res>180f){res -= 360f;}
        return res+0f;
    }
    public static float getWrapIn360f(float input){
        float res = (input % 360f);
        if(res<0f){res+=360f;}
        return res+0f;
    }
    public static float getWrapInPi(float input){
        float res = (input % TWO_PI);
        if(res<=-PI){res+=TWO_PI;}
        if(res>PI){res -= TWO_PI;}
        return res+0f;
    }
    public static float getWrapIn2Pi(float input){
        float res = (input % TWO_PI);
        if(res<0f){res+=TWO_PI;}
        return res+0f;
    }

    /**
     * Converts a map point into the ship's frame by subtracting the ship's location and rotating
     * by minus its facing in degrees. getLocationShipToMap undoes this by rotating first and then
     * translating.
     */
    public static Vector2f getLocationMapToShip(Vector2f map, ShipAPI shipAPI){
        return MSR_MathKit.getRotate(
                MSR_MathKit.getAdd(
                        MSR_MathKit.getMul(shipAPI.getLocation(),-1f),map)
                , -shipAPI.getFacing(), false);
    }
    public static Vector2f getLocationMapToShip(Vector2f map,Vector2f location, float direction){
        return MSR_MathKit.getRotate(
                MSR_MathKit.getAdd(
                        MSR_MathKit.getMul(location,-1f),map)
                , -direction, false);
    }
    public static Vector2f getLocationShipToMap(Vector2f ship, ShipAPI shipAPI){
        return MSR_MathKit.getAdd(
                MSR_MathKit.getRotate(ship,shipAPI.getFacing(),false),
                shipAPI.getLocation());
    }
    public static Vector2f getLocationShipToMap(Vector2f ship, Vector2f location, float direction){
        return MSR_MathKit.getAdd(
                MSR_MathKit.getRotate(ship,direction,false),
                location);
    }


    /**
     * Both components scale with the squares of the point's coordinates over the square root
     * shown. The two returned points are negatives of each other, with signs (+x,-y) and (-x,+y).
     * A point at the origin makes the denominator zero.
     */
    public static Vector2f[] getEllipseTanPoint(Vector2f radius, Vector2f point2) {
        float x1 = point2.x;
        float y1 = point2.y;
        float denom = (float) Math.sqrt(Math.pow(x1 * radius.y, 2) + Math.pow(y1 * radius.x, 2));
        float x = (float) (Math.pow(x1, 2) * radius.y) / denom;
        float y = (float) (Math.pow(y1, 2) * radius.x) / denom;

        Vector2f a = new Vector2f(x, -y);
        Vector2f b = new Vector2f(-x, y);
        return new Vector2f[]{a,b};
    }


    public static float getDistanceSquared(Vector2f srcs,Vector2f dsts){
        float dx = srcs.x-dsts.x;
        float dy = srcs.y-dsts.y;
        return dx*dx+dy*dy;
    }
    public static float getDistance(Vector2f srcs,Vector2f dsts){
        return MSR_FastMath.hypot(srcs.x-dsts.x, srcs.y-dsts.y);
    }
    /**
     * Compares squared values, so no square root is taken. The boundary counts as inside, and a
     * negative range behaves like its absolute value.
     */
    public static boolean isWithinRange(Vector2f srcs,Vector2f dsts,float range){
        return getDistanceSquared(srcs,dsts) <= range*range;
    }


    public static Vector2f getMinus(Vector2f vector1, Vector2f vector2) {
        return new Vector2f(vector1.x - vector2.x, vector1.y - vector2.y);
    }
    public static Vector3f getMinus(Vector3f vector1, Vector3f vector2) {
        return new Vector3f(vector1.x - vector2.x, vector1.y - vector2.y, vector1.z - vector2.z);
    }
    public static Vector2f getAdd(Vector2f vector1, Vector2f vector2) {
        return new Vector2f(vector1.x + vector2.x, vector1.y + vector2.y);
    }
    public static Vector3f getAdd(Vector3f vector1, Vector3f vector2) {
        return new Vector3f(vector1.x + vector2.x, vector1.y + vector2.y, vector1.z + vector2.z);
    }

    public static Vector2f getMul(Vector2f vector, float value) {
        return new Vector2f(vector.x * value, vector.y * value);
    }
    public static Vector3f getMul(Vector3f vector, float value) {
        return new Vector3f(vector.x * value, vector.y * value, vector.z * value);
    }

    public static float getDot(Vector2f vector1, Vector2f vector2) {
        return vector1.x * vector2.x + vector1.y * vector2.y;
    }
    public static float getDot(float vector1x, float vector1y, float vector2x, float vector2y) {
        return vector1x * vector2x + vector1y * vector2y;
    }
    public static float getDot(Vector3f vector1, Vector3f vector2) {
        return vector1.x * vector2.x + vector1.y * vector2.y + vector1.z * vector2.z;
    }
    /**
     * The z component is positive when vector2 lies counter-clockwise from vector1.
     */
    public static Vector3f getCross(Vector2f vector1, Vector2f vector2) {
        return new Vector3f(0f, 0f, vector1.x * vector2.y - vector2.x * vector1.y);
    }
    public static float getCross(float vector1x, float vector1y, float vector2x, float vector2y) {
        return vector1x * vector2y - vector1y * vector2x;
    }
    public static Vector3f getCross(Vector3f vector1, Vector3f vector2) {

        float x = vector1.y * vector2.z - vector2.y * vector1.z;
        float y = vector2.x * vector1.z - vector1.x * vector2.z;
        float z = vector1.x * vector2.y - vector2.x * vector1.y;

        return new Vector3f(x, y, z);
    }
    /**
     * Counter-clockwise rotation that returns a new vector, using Math.cos and Math.sin rather
     * than the lookup tables.
     */
    public static Vector2f getRotate(Vector2f vector, float value, boolean isRadians) {
        float radians;
        if(isRadians){
            radians = value;
        }else{
            radians = (float) Math.toRadians(value);
        }
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float rotX = (vector.x * cos) - (vector.y * sin);
        float rotY = (vector.x * sin) + (vector.y * cos);
        return new Vector2f(rotX, rotY);
    }

    public static Vector2f getXY(Vector3f vector3f) {
        return new Vector2f(vector3f.x, vector3f.y);
    }
    public static Vector2f getXZ(Vector3f vector3f) {
        return new Vector2f(vector3f.x, vector3f.z);
    }
    public static Vector2f getYZ(Vector3f vector3f) {
        return new Vector2f(vector3f.y, vector3f.z);
    }

    public static MSR_Vector3f toNP3f(Vector3f vector3f) {
        return new MSR_Vector3f(vector3f);
    }
    public static MSR_Vector2i toNP2i(Vector2f vector2f) {
        // Math.round rounds halves toward positive infinity, so -0.5 becomes 0.
        return new MSR_Vector2i(Math.round(vector2f.x), Math.round(vector2f.y));
    }



    /**
     * Uniform in [0,1), drawn from the game's shared Misc.random generator.
     */
    public static float getRandom1f() {
        return Misc.random.nextFloat();
    }

    public static float getRandomInLimit(float limit1, float limit2) {
        float min = Math.min(limit1, limit2);
        float max = Math.max(limit1, limit2);
        return min + (getRandom1f() * (max - min));
    }
    public static Vector2f getRandomInLimit(Vector2f limit1, Vector2f limit2) {
        float x = getRandomInLimit(limit1.x, limit2.x);
        float y = getRandomInLimit(limit1.y, limit2.y);
        return new Vector2f(x, y);
    }
    public static Vector3f getRandomInLimit(Vector3f limit1, Vector3f limit2) {
        float x = getRandomInLimit(limit1.x, limit2.x);
        float y = getRandomInLimit(limit1.y, limit2.y);
        float z = getRandomInLimit(limit1.z, limit2.z);
        return new Vector3f(x, y, z);
    }

    /**
     * Uniform in [std - range/2, std + range/2). For example, std 10 and range 4 give [8,12). The
     * sign of range is ignored.
     */
    public static float getRandomInRange(float std, float range) {
        range = Math.abs(range);
        return (getRandom1f() - 0.5f) * range + std;
    }

    public static Vector2f getRandomInCircle() {
        return getRandomInCircle(new Vector2f(0f,0f), 1f);
    }

    public static Vector2f getRandomInCircle(Vector2f std, float radius) {
        // folded sum of two uniforms gives a radius density proportional to r
        float r1 = getRandom1f();
        // r lies in [0,1]. For example, 0.7 + 0.6 = 1.3 folds to 0.7, which together with a
        // uniform angle spreads points evenly over the disc's area.
        float r2 = getRandom1f();
        float r = r1+r2;
        if(r>1f){r = 2f-r;}
        return getAdd(getMul(getRandomPointOnCircle(), r * radius),std);
    }

    public static Vector2f getRandomPointOnCircle() {
        return getDirVector(TWO_PI * getRandom1f(), true);
    }

    public static Vector2f getRandomPointOnCircle(Vector2f std, float radius) {
        return getAdd(getMul(getRandomPointOnCircle(),radius),std);
    }

    public static Vector3f getRandomPointOnSphere() {
        // By the hat-box property, a uniform z combined with a uniform angle gives points spread
        // evenly over the unit sphere's surface.
        float z = getRandomInLimit(-1f,1f);
        float r = (float) Math.sqrt(1f - z*z);
        Vector2f v = getMul(getRandomPointOnCircle(),r);
        return new Vector3f(v.x, v.y, z);
    }

    public static Vector3f getRandomPointOnSphere(Vector3f srcs, float radius) {
        return getAdd(getMul(getRandomPointOnSphere(),radius),srcs);
    }

    public static Vector3f getRandomPointInSphere() {
        // The cube root of a uniform value gives a radius density that grows with r², so points
        // fill the ball's volume evenly.
        float r = (float) Math.cbrt(getRandom1f());
        float z = 2f * getRandom1f() - 1f;
        float rxy = (float) Math.sqrt(Math.max(0f, 1f - z * z));
        float theta = TWO_PI * getRandom1f();

        float x = r * rxy * (float) Math.cos(theta);
        float y = r * rxy * (float) Math.sin(theta);
        float scaledZ = r * z;

        return new Vector3f(x, y, scaledZ);
    }

    public static Vector3f getRandomPointInSphere(Vector3f srcs, float radius) {
        return getAdd(getMul(getRandomPointInSphere(),radius),srcs);
    }



    /**
     * x 以下の最大の整数を返す
     */
    public static int floorToInt(float x) {
        // The int cast truncates toward zero, so a negative non-integer needs one subtracted. For
        // example, -1.5 casts to -1, and since -1.5 < -1 the result is -2.
        int i = (int) x;
        return (x < i) ? (i - 1) : i;
    }

    /**
     * bilinear(座標補間高速版)
     */
    public static float bilinear(float p00, float p10, float p01, float p11, float fractionX, float fractionY) {
        // Interpolates along x on the two rows, then along y between those results. With fractions
        // 0 and 0, p00 is returned unchanged.
        float x1 = p00 + (p10 - p00) * fractionX;
        float x2 = p01 + (p11 - p01) * fractionX;
        return x1 + ((x2 - x1) * fractionY);
    }
}
