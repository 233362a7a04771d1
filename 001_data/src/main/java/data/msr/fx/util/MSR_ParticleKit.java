package data.msr.fx.util;

import data.msr.util.math.MSR_FastMath;

/**
 * Cheap-VFX primitive-polygon emitter on top of {@link MSR_GL11Kit.VertexBatch}.
 *
 * <p>Draws a regular polygon with 3..8 sides as a triangle fan from vertex 0, appending
 * {@code 3 * (sides - 2)} vertices per polygon; submit with {@code batch.drawTriangles()}.</p>
 *
 * <h2>Vertex formula</h2>
 * <pre>
 *   vertex(i) = centre + R(rot) * ( cos(phase_i) * size.x, sin(phase_i) * size.y )
 *   phase_i = phaseOffset + kPhase[sides] + (2 * pi * i) / sides
 *   kPhase[4] = pi / 4   // axis-aligned square
 *   kPhase[other]  = pi / 2   // vertex-up for any other side count
 * </pre>
 * {@code size} is the radius (pre-rotation); for non-uniform sizing set {@code size.x != size.y}
 * and the rotation still works correctly.
 */
public final class MSR_ParticleKit {

    public static final int SIDES_MIN = 3;
    public static final int SIDES_MAX = 8;

    /** Base phase for the standard polygon orientation (axis-aligned for 4 sides, vertex-up otherwise). */
    private static double phaseOf(int sides) {
        // A square at a quarter-turn offset has axis-aligned edges. Every other side count starts
        // with vertex 0 straight up.
        return (sides == 4) ? (Math.PI / 4.0) : (Math.PI / 2.0);
    }

    /** {@code UNIT_COS[sides][i] = cos(kPhase[sides] + 2 * pi * i / sides)}. */
    private static final float[][] UNIT_COS = new float[SIDES_MAX + 1][];
    private static final float[][] UNIT_SIN = new float[SIDES_MAX + 1][];

    static {
        for (int sides = SIDES_MIN; sides <= SIDES_MAX; sides++) {
            float[] cos = new float[sides];
            float[] sin = new float[sides];
            double phase = phaseOf(sides);
            for (int i = 0; i < sides; i++) {
                double a = (2.0 * Math.PI * i) / sides + phase;
                cos[i] = (float) Math.cos(a);
                sin[i] = (float) Math.sin(a);
            }
            UNIT_COS[sides] = cos;
            UNIT_SIN[sides] = sin;
        }
    }

    private MSR_ParticleKit() {
    }

    /**
     * Emit a convex primitive polygon (triangle fan) at (cx, cy) with the given size and
     * rotation, into the supplied {@link MSR_GL11Kit.VertexBatch}.
     *
     * <p>Each polygon becomes {@code (sides - 2)} fan triangles.
     * Vertex colour is set from (r, g, b, a) for the whole fan.</p>
     */
    public static void emitPolygon(MSR_GL11Kit.VertexBatch dst,
            float cx, float cy, float sx, float sy, float rotRad,
            int sides, float r, float g, float b, float a) {
        emitPolygon(dst, cx, cy, sx, sy, rotRad, sides, 0f, r, g, b, a);
    }

    /**
     * Variant with an explicit per-particle phase offset. Does nothing for a null batch or a side
     * count outside {@code [SIDES_MIN, SIDES_MAX]}.
     *
     * @param dst where to emit triangle-fan vertices.
     * @param cx X world centre.
     * @param cy Y world centre.
     * @param sx primitive polygon radius in world units along X (pre-rotation half-extent).
     * @param sy polygon radius along Y.
     * @param rotRad rotation in radians.
     * @param sides polygon side count, must be {@code in [SIDES_MIN, SIDES_MAX]}.
     * @param phaseOffset extra rotation of the unit table in radians, applied before scaling.
     * @param r red tint, in [0, 1].
     * @param g green tint, in [0, 1].
     * @param b blue tint, in [0, 1].
     * @param a alpha, in [0, 1].
     */
    public static void emitPolygon(MSR_GL11Kit.VertexBatch dst,
            float cx, float cy, float sx, float sy, float rotRad,
            int sides, float phaseOffset, float r, float g, float b, float a) {
        if (dst == null || sides < SIDES_MIN || sides > SIDES_MAX) {
            return;
        }
        float[] kCos = UNIT_COS[sides];
        float[] kSin = UNIT_SIN[sides];
        // Rotation matrix hoisted out of the per-side loop.
        float rc = MSR_FastMath.cos(rotRad);
        float rs = MSR_FastMath.sin(rotRad);
        // Phase-offset rotation, likewise computed once per polygon.
        float pc = MSR_FastMath.cos(phaseOffset);
        float ps = MSR_FastMath.sin(phaseOffset);
        dst.color(r, g, b, a);
        // Triangle fan: 0 -> i..i+1, emitted as separate triangles.
        // The colour is set once; vertex() appends each vertex with the current colour.
        for (int i = 1; i <= sides - 2; i++) {
            vertex(dst, 0, kCos, kSin, sx, sy, cx, cy, rc, rs, pc, ps);
            vertex(dst, i, kCos, kSin, sx, sy, cx, cy, rc, rs, pc, ps);
            vertex(dst, i + 1, kCos, kSin, sx, sy, cx, cy, rc, rs, pc, ps);
        }
    }

    /**
     * Append unit-table vertex {@code i}: rotated by the phase offset, scaled by (sx, sy),
     * rotated by {@code rot} and translated to (cx, cy).
     */
    private static void vertex(MSR_GL11Kit.VertexBatch dst, int i, float[] kCos, float[] kSin,
            float sx, float sy, float cx, float cy,
            float rc, float rs, float pc, float ps) {
        // The phase is rotated before scaling, so (sx, sy) stretch along the polygon's own axes.
        // rotRad then turns the stretched shape as a whole.
        float px = (kCos[i] * pc - kSin[i] * ps) * sx;
        float py = (kCos[i] * ps + kSin[i] * pc) * sy;
        dst.vertex(cx + px * rc - py * rs, cy + px * rs + py * rc);
    }

}
