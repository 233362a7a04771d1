/*
 * Checks MSR_GeomKit on simple shapes: how far a ray travels to a polygon's edge, how much two 1D
 * segments overlap, and whether a point lies inside a concave polygon. The inside check is run
 * twice, once by ray casting and once by winding, and both must agree on every point.
 */
package data.msr.util.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MSR_GeomKitTest {

    @Test
    void rayMeetsTheEdgesAndSegmentsOverlap() {
        List<Vector2f> square = List.of(new Vector2f(-10, -10), new Vector2f(10, -10), new Vector2f(10, 10), new Vector2f(-10, 10));
        // For this square centred on the origin, a ray at 0 degrees meets the right edge at 10. At
        // 45 degrees it meets the corner at 10·√2 ≈ 14.14, and at 270 degrees it meets the bottom
        // edge at 10.
        assertEquals(10f, MSR_GeomKit.getRayIntersection(square, 0f, false), 0.01f);
        assertEquals(10f * (float) Math.sqrt(2), MSR_GeomKit.getRayIntersection(square, 45f, false), 0.01f);
        assertEquals(10f, MSR_GeomKit.getRayIntersection(square, 270f, false), 0.01f);

        // [0, 5] and [3, 10] share the span 3..5, so the overlap is 2. Segments that do not meet
        // give 0, not a negative gap.
        assertEquals(2f, MSR_GeomKit.getOverlap(new MSR_Segment(0f, 5f), new MSR_Segment(3f, 10f)));
        assertEquals(0f, MSR_GeomKit.getOverlap(new MSR_Segment(0f, 2f), new MSR_Segment(3f, 10f)));
    }

    @Test
    void pointInConcavePolygonByRayCastAndWinding() {
        // a U: the notch between its arms is outside
        List<Vector2f> u = List.of(new Vector2f(0, 0), new Vector2f(30, 0), new Vector2f(30, 30), new Vector2f(20, 30),
                new Vector2f(20, 10), new Vector2f(10, 10), new Vector2f(10, 30), new Vector2f(0, 30));
        // These points lie in the left arm, in the base below the notch, and in the right arm.
        for (Vector2f in : List.of(new Vector2f(5, 25), new Vector2f(15, 5), new Vector2f(25, 25))) {
            assertTrue(MSR_GeomKit.isInside_RayCast(u, in), "ray cast " + in);
            assertTrue(MSR_GeomKit.isInside_Residue(u, in), "winding " + in);
        }
        // (15, 20) sits inside the notch, and the other two points lie left and right of the whole
        // shape. A ray or winding count that skipped the notch edges would report the first point
        // as inside.
        for (Vector2f out : List.of(new Vector2f(15, 20), new Vector2f(-5, 5), new Vector2f(35, 15))) {
            assertFalse(MSR_GeomKit.isInside_RayCast(u, out), "ray cast " + out);
            assertFalse(MSR_GeomKit.isInside_Residue(u, out), "winding " + out);
        }
    }
}
