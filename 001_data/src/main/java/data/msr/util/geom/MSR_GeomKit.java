/*
 * Static 2D helpers over vertex lists: a monotone-chain convex hull, three kinds of center (vertex
 * mean, bounding-box midpoint, area centroid), interval overlap, two point-in-polygon tests, ray
 * casts from the origin to a polygon edge or from a point to the viewport edge, and a box test for
 * a ray-bounded cell. Polygons are plain List<Vector2f>, and the closing edge from the last vertex
 * back to the first is implied. The methods share no state; setPolygonCenter moves vertices in
 * place, while getPolygonAtCenter builds a new list.
 */
package data.msr.util.geom;

import com.fs.starfarer.api.combat.ViewportAPI;

import data.msr.util.math.MSR_FastMath;
import data.msr.util.math.MSR_MathKit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public final class MSR_GeomKit {
    /**
     * Z component of (a - o) x (b - o): positive when o, a, b turn counter-clockwise, zero when
     * collinear.
     */
    private static float cross(Vector2f o, Vector2f a, Vector2f b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    /**
     * 获取输入顶点vertices的凸包
     *
     * @param vertices 输入顶点，可无序
     * @return 按逆时针排的凸包
     */
    public static List<Vector2f> getConvexHull(List<Vector2f> vertices) {
        // Fewer than three points form no hull, so a copy of the input is returned, or an empty
        // list for null.
        if (vertices == null || vertices.size() < 3) {
            return vertices == null ? new ArrayList<>() : new ArrayList<>(vertices);
        }

        // Sorts a copy by x then y, so the caller's list keeps its order.
        List<Vector2f> pts = new ArrayList<>(vertices);
        pts.sort(new Comparator<Vector2f>() {
            @Override
            public int compare(Vector2f a, Vector2f b) {
                if (a.x != b.x) return Float.compare(a.x, b.x);
                return Float.compare(a.y, b.y);
            }
        });

        List<Vector2f> lower = new ArrayList<>();
        for (Vector2f p : pts) {
            // Pops the last kept point while it fails to make a strict left turn with p, which
            // drops collinear and interior points; for (0,0),(0,1),(0.5,0.5),(1,0),(1,1) the lower
            // chain ends as (0,0),(1,0),(1,1).
            while (lower.size() >= 2 && cross(lower.get(lower.size() - 2), lower.get(lower.size() - 1), p) <= 0f) {
                lower.remove(lower.size() - 1);
            }
            lower.add(p);
        }

        List<Vector2f> upper = new ArrayList<>();
        // Walks the sorted points backwards to build the upper chain with the same turn rule.
        for (int i = pts.size() - 1; i >= 0; i--) {
            Vector2f p = pts.get(i);
            while (upper.size() >= 2 && cross(upper.get(upper.size() - 2), upper.get(upper.size() - 1), p) <= 0f) {
                upper.remove(upper.size() - 1);
            }
            upper.add(p);
        }

        // The last point of each chain is the first point of the other, so both are dropped before
        // joining; the example above comes out as (0,0),(1,0),(1,1),(0,1).
        lower.remove(lower.size() - 1);
        upper.remove(upper.size() - 1);
        lower.addAll(upper);
        return lower;
    }

    public static Vector2f getVertexCentroid(List<Vector2f> polygon) {
        if (polygon == null || polygon.isEmpty()) {
            return new Vector2f(0f, 0f);
        }
        float sumX = 0f;
        float sumY = 0f;
        for (Vector2f v : polygon) {
            sumX += v.x;
            sumY += v.y;
        }
        return new Vector2f(sumX / polygon.size(), sumY / polygon.size());
    }

    /**
     * Length of the part two intervals share, e.g. [0,5] and [3,8] give 2; disjoint or merely
     * touching intervals give 0.
     */
    public static float getOverlap(float aMin, float aMax, float bMin, float bMax) {
        float low = Math.max(aMin, bMin);
        float high = Math.min(aMax, bMax);
        return high > low ? high - low : 0f;
    }

    public static float getOverlap(MSR_Segment a, MSR_Segment b) {
        float low = Math.max(a.in, b.in);
        float high = Math.min(a.out, b.out);
        return high > low ? high - low : 0f;
    }

    /**
     * Midpoint of the axis-aligned bounding box; unlike the vertex mean, it is not pulled toward
     * clusters of vertices.
     */
    public static Vector2f getAABBCenter(List<Vector2f> polygon) {
        if (polygon == null || polygon.isEmpty()) {
            return new Vector2f(0f, 0f);
        }

        float minX = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;

        for (Vector2f v : polygon) {
            if (v.x < minX) minX = v.x;
            if (v.x > maxX) maxX = v.x;
            if (v.y < minY) minY = v.y;
            if (v.y > maxY) maxY = v.y;
        }

        return new Vector2f((minX + maxX) * 0.5f, (minY + maxY) * 0.5f);
    }

    /**
     * Even-odd test: a ray is cast from point toward +x, and inside flips at each edge the ray
     * crosses.
     */
    public static boolean isInside_RayCast(List<Vector2f> polygon, Vector2f point) {
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }

        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Vector2f pi = polygon.get(i);
            Vector2f pj = polygon.get(j);

            // xIntersect is only compared when the edge straddles point.y, and then pi.y and pj.y
            // differ; for horizontal edges the quotient is computed but never used.
            float xIntersect = (pj.x - pi.x) * (point.y - pi.y) / (pj.y - pi.y) + pi.x;
            if ((pi.y > point.y) != (pj.y > point.y) && point.x < xIntersect) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Winding test: sums the signed angle each edge sweeps as seen from point. The sum is about
     * ±2π inside and about 0 outside, so π separates the two cases.
     */
    public static boolean isInside_Residue(List<Vector2f> polygon, Vector2f point) {
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }

        double sum = 0;
        for (int i = 0; i < polygon.size(); i++) {
            Vector2f p1 = polygon.get(i);
            Vector2f p2 = polygon.get((i + 1) % polygon.size());

            double angle1 = Math.atan2(p1.y - point.y, p1.x - point.x);
            double angle2 = Math.atan2(p2.y - point.y, p2.x - point.x);

            double diff = angle2 - angle1;

            // A raw atan2 difference exceeds π in size when it crosses the ±π cut; wrapping it
            // into [-π, π] takes each step the short way round, so 170° to -170° counts as +20°.
            if (diff > Math.PI) {
                diff -= 2 * Math.PI;
            } else if (diff < -Math.PI) {
                diff += 2 * Math.PI;
            }

            sum += diff;
        }

        return Math.abs(sum) > Math.PI;
    }

    public static Vector2f getPolygonCentroid(List<Vector2f> vertices) {
        // Fewer than three vertices enclose no area, so the vertex mean is used.
        if (vertices == null || vertices.size() < 3) {
            return getVertexCentroid(vertices);
        }

        // area gathers twice the signed area by the shoelace sum, and cx, cy gather the matching
        // moments, so the centroid is moment / (3 * area). The unit square (0,0),(1,0),(1,1),(0,1)
        // gives area 2 and cx = cy = 3, hence (0.5, 0.5).
        float area = 0;
        float cx = 0;
        float cy = 0;

        int n = vertices.size();
        for (int i = 0; i < n; i++) {
            Vector2f p0 = vertices.get(i);
            Vector2f p1 = vertices.get((i + 1) % n);

            float cross = p0.x * p1.y - p1.x * p0.y;
            area += cross;
            cx += (p0.x + p1.x) * cross;
            cy += (p0.y + p1.y) * cross;
        }

        // A zero-area outline, such as a collinear one, would divide by zero, so it falls back to
        // the vertex mean.
        if (Math.abs(area) < 1e-6f) {
            return getVertexCentroid(vertices);
        }

        return new Vector2f(cx / (3 * area), cy / (3 * area));
    }

    /**
     * Builds a new list whose entries are getMinus(v, center) for each vertex, leaving the input
     * list as it is.
     */
    public static List<Vector2f> getPolygonAtCenter(List<Vector2f> polygon, Vector2f center) {
        List<Vector2f> result = new ArrayList<>(polygon.size());
        for (Vector2f v : polygon) {
            result.add(MSR_MathKit.getMinus(v, center));
        }
        return result;
    }

    /**
     * Shifts every vertex in place by -center, so the point given as center ends up at the origin.
     */
    public static void setPolygonCenter(List<Vector2f> polygon, Vector2f center) {
        for (Vector2f v : polygon) {
            v.set(v.x - center.x, v.y - center.y);
        }
    }

    /**
     * 获取从原点出发的射线到多边形的交点
     *
     * @param angle 角度，逆时针
     * @return 交点距离, 0表示没交点
     */
    public static float getRayIntersection(List<Vector2f> polygon, float angle, boolean isRadian) {
        float rad = isRadian ? angle : (float) Math.toRadians(angle);
        float cos = MSR_FastMath.cos(rad);
        float sin = MSR_FastMath.sin(rad);

        // Solves dist·(cos, sin) = p1 + t·(p2 - p1) for each edge and returns the first hit in
        // vertex order with dist > 0 and t in [0,1]; this is the first hit found, not necessarily
        // the nearest.
        for (int i = 0; i < polygon.size(); i++) {
            Vector2f p1 = polygon.get(i);
            Vector2f p2 = polygon.get((i + 1) % polygon.size());

            float ex = p2.x - p1.x;
            float ey = p2.y - p1.y;

            // det = (cos * ey - sin * ex)
            float det = cos * ey - sin * ex;
            // An edge parallel to the ray has no single crossing and is skipped.
            if (Math.abs(det) < 1e-6f) continue;

            // dist = (p1.x * ey - p1.y * ex) / det
            // t    = (p1.x * sin - p1.y * cos) / det
            float dist = (p1.x * ey - p1.y * ex) / det;
            float t = (p1.x * sin - p1.y * cos) / det;

            // For the square (-1,-1),(1,-1),(1,1),(-1,1) at angle 0, the bottom edge is parallel
            // and skipped; the right edge gives det 2, dist 1 and t 0.5, so 1 is returned.
            if (dist > 0 && t >= 0 && t <= 1) {
                return dist;
            }
        }

        return 0;
    }

    /**
     * 均匀采样获取，从原点出发的射线到多边形的交点
     *
     * @param samples 采样次数，更多采样会更准确
     * @return 每个角度对应的距离, 0表示没击中, i*2*PI/samples表示弧度, (i/samples)*360表示角度
     */
    public static float[] samplingRadius(List<Vector2f> polygon, int samples) {
        // Sample i is at 2πi/samples radians, so 4 samples probe 0, π/2, π and 3π/2; samples = 0
        // gives an empty array.
        float[] radii = new float[samples];
        for (int i = 0; i < samples; i++) {
            radii[i] = getRayIntersection(polygon, (float) (2 * Math.PI * i / samples), true);
        }
        return radii;
    }

    /**
     * 计算从起点出发的射线到视口框的交点
     *
     * @param origin   起点
     * @param rayDir   方向（单位向量）
     * @param viewport 视口
     * @return 距离
     */
    public static float exitDist(Vector2f origin, Vector2f rayDir, ViewportAPI viewport) {
        float left = viewport.getLLX();
        float bottom = viewport.getLLY();
        float right = left + viewport.getVisibleWidth();
        float top = bottom + viewport.getVisibleHeight();

        // Per axis, only the wall the ray moves toward is tested; components within 1e-6 of zero
        // count as parallel and are skipped.
        float best = Float.MAX_VALUE;

        if (rayDir.x > 1e-6f) {
            // For a 1000x600 view with lower-left corner (-500,-300), a ray from (0,0) along
            // (0.6,0.8) gets about 833 from the right wall and 375 from the top, and 375 is kept.
            best = Math.min(best, (right - origin.x) / rayDir.x);
        } else if (rayDir.x < -1e-6f) {
            best = Math.min(best, (left - origin.x) / rayDir.x);
        }

        if (rayDir.y > 1e-6f) {
            best = Math.min(best, (top - origin.y) / rayDir.y);
        } else if (rayDir.y < -1e-6f) {
            best = Math.min(best, (bottom - origin.y) / rayDir.y);
        }

        // A near-zero direction leaves best untouched, and that case returns 0.
        if (best == Float.MAX_VALUE) {
            best = 0f;
        }

        // An origin already past the exit wall yields a negative distance, which is clamped to 0.
        return Math.max(0f, best);
    }

    /**
     * 判断从原点(originX,originY)出发的扇形cell是否与AABB相交，扇形由右方向(u1,u2)、左方向(v1,v2)、近距离t1、远距离t2定义
     *
     * @param u1 右方向的x分量
     * @param u2 右方向的y分量
     * @return true = 有可能可见
     */
    public static boolean cellVisible(float originX, float originY, float u1, float u2, float v1, float v2, float t1, float t2,
                                      float minX, float minY, float maxX, float maxY) {
        // Cell corners: along the right direction at t1 and t2, then along the left direction at
        // t2 and t1.
        float ax0 = originX + u1 * t1, ay0 = originY + u2 * t1;
        float ax1 = originX + u1 * t2, ay1 = originY + u2 * t2;
        float bx0 = originX + v1 * t2, by0 = originY + v2 * t2;
        float bx1 = originX + v1 * t1, by1 = originY + v2 * t1;

        // Bounding box of the four corners; true means it overlaps the given box, with touching
        // edges counted as overlap.
        float sMinX = ax0, sMaxX = ax0, sMinY = ay0, sMaxY = ay0;
        if (ax1 < sMinX) sMinX = ax1;
        if (ax1 > sMaxX) sMaxX = ax1;
        if (ay1 < sMinY) sMinY = ay1;
        if (ay1 > sMaxY) sMaxY = ay1;
        if (bx0 < sMinX) sMinX = bx0;
        if (bx0 > sMaxX) sMaxX = bx0;
        if (by0 < sMinY) sMinY = by0;
        if (by0 > sMaxY) sMaxY = by0;
        if (bx1 < sMinX) sMinX = bx1;
        if (bx1 > sMaxX) sMaxX = bx1;
        if (by1 < sMinY) sMinY = by1;
        if (by1 > sMaxY) sMaxY = by1;

        return !(sMaxX < minX || sMinX > maxX || sMaxY < minY || sMinY > maxY);
    }
}
