package data.msr.fx.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ViewportAPI;

import data.msr.util.math.MSR_FastMath;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL11;

/**
 * OpenGL state helpers for combat-engine plugins.
 *
 * <p>Each drawing phase sets up its own orthographic projection, either in screen pixels
 * ({@link #screenOrtho()}) or in world units ({@link #worldOrtho(ViewportAPI)}), and restores the
 * previous matrices and attributes afterwards.</p>
 *
 * <p>Standard patterns:</p>
 * <pre>
 *   // GUI overlay (HUD bars, button boxes, panel chrome)
 *   MSR_GL11Kit.begin(false);          // additive=false -> standard alpha blend; true -> SRC_ALPHA/ONE
 *   try {
 *       MSR_GL11Kit.screenOrtho();        // 0..screenW, 0..screenH
 *       try {
 *           // glEnable(GL_TEXTURE_2D) if texturing, then:
 *           MSR_GL11Kit.quads();
 *           try { MSR_GL11Kit.vertex(0,0); MSR_GL11Kit.vertex(0,100);
 *                MSR_GL11Kit.vertex(100,100); MSR_GL11Kit.vertex(100,0);
 *           } finally { MSR_GL11Kit.endPrimitive(); }
 *       } finally { MSR_GL11Kit.endOrtho(); }
 *   } finally { MSR_GL11Kit.end(); }
 *
 *   // World VFX (fills at world coords)
 *   MSR_GL11Kit.begin(false);
 *   try {
 *       MSR_GL11Kit.worldOrtho(viewport);
 *       try { ... draw with world coords ... }
 *       finally { MSR_GL11Kit.endOrtho(); }
 *   } finally { MSR_GL11Kit.end(); }
 * </pre>
 *
 * <p>{@link #begin(boolean)} enables alpha blending, disables depth test, culling and texturing, and
 * pushes all GL attribs. The matching {@link #end()} pops them. Calls are guarded by internal flags:
 * an {@link #end()} when nothing is pushed is a no-op, so use {@code try/finally} pairs regardless.</p>
 *
 * <p>Pair calls: {@code begin } must precede {@code screenOrtho } /
 * {@code worldOrtho }: {@code endOrtho } at the close of the matrix-manipulating block (so the next
 * call can re-enter) ; {@code quads } / {@code lines } / {@code lineStrip} must precede
 * {@code vertex(x, y)} ; {@code endPrimitive } at the close of the primitive block ; {@code end } last,
 * to restore the attrib stack.</p>
 *
 * <p>Internal flags protect against mismatch. {@code screenOrtho}/{@code worldOrtho} will no-op 
 * if they are already pushed. Same for the draw-primitive flag (will issue at most one {@code glEnd }
 * per {@code quads}/{@code lines} / {@code lineStrip}).
 * {@link #endPrimitive()} is safe to call when nothing is open.</p>
 *
 * <p>If an exception escapes before the matching {@code end()} / {@code endOrtho }
 * / {@code endPrimitive }: call {@link #abort()} to unwind everything that's left. Idempotent
 * and safe to call in {@code finally}.</p>
 *
 * <p>This class also hosts a few primitive helpers ({@link #polarQuad} /
 * {@link #worldRect} / {@link #viewportRect} / {@link #fillViewport}), a {@link VertexBatch} for
 * submitting many primitives at once, and some flat-color convenience wrappers.</p>
 */
public final class MSR_GL11Kit {

    /** Screen-space clip range used with the pixel-coordinate glOrtho projection. */
    private static final double NEAR_SCREEN = -1.0;
    private static final double FAR_SCREEN = 1.0;

    /** Wide clip range for the world-coordinate glOrtho projection. */
    private static final double NEAR_WORLD = -2000.0;
    private static final double FAR_WORLD = 2000.0;

    // ----------------------------------------------------------------- state

    private static boolean attributesPushed;
    private static boolean primitiveOpen;
    private static boolean projectionPushed;
    private static boolean modelviewPushed;

    private MSR_GL11Kit() {
    }

    // ---------------------------------------------------------------- frame

    /**
     * Push all GL attribs, configure alpha blend ({@code SRC_ALPHA}, {@code
     * ONE_MINUS_SRC_ALPHA} or {@code ONE} if {@code additive} flag), disable depth test,
     * face culling and 2D texturing. Pair with {@link #end()}.
     */
    public static void begin(boolean additive) {
        // Unwinds anything a previous frame left pushed, so the attrib and matrix stacks cannot
        // grow across frames when an earlier pass skipped its end().
        abort();
        // Saving every attribute group is what lets end() undo the blend, depth, cull and texture
        // changes below with one glPopAttrib.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        attributesPushed = true;
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    /** Close any open primitive, pop any pushed matrices and the attribs pushed by {@link #begin(boolean)}. */
    public static void end() {
        // The primitive is closed first because matrix calls are not allowed between glBegin and
        // glEnd. Modelview is then popped before projection, the reverse of the push order in
        // screenOrtho/worldOrtho.
        endPrimitive();
        if (modelviewPushed) {
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            modelviewPushed = false;
        }
        if (projectionPushed) {
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            projectionPushed = false;
        }
        if (attributesPushed) {
            GL11.glPopAttrib();
            attributesPushed = false;
        }
    }

    /**
     * Tear down any state still on the stack: close an open {@link #quads} / {@link #lines}
     * / {@link #lineStrip}, pop any {@link #screenOrtho} / {@link #worldOrtho}, pop the {@link #begin} attribs.
     * Safe to call at any time - no-op in the common case where everything is balanced.
     *
     * <p>Intended as the {@code finally} cleanup when an exception may have skipped a normal
     * {@link #end()} chain. Idempotent.</p>
     */
    public static void abort() {
        // Fast path: with nothing open or pushed there is nothing to unwind and no GL call is
        // made.
        if (!primitiveOpen && !modelviewPushed && !projectionPushed && !attributesPushed) {
            return;
        }
        try {
            // end() clears each flag only after its GL call returns, so a throw here would leave
            // stale flags. The catch resets them all so the next begin() does not try to pop
            // again.
            end();
        } catch (Throwable ignored) {
            // GL state could not be restored; just reset the tracking flags.
            primitiveOpen = false;
            modelviewPushed = false;
            projectionPushed = false;
            attributesPushed = false;
        }
    }

    /** Set up an orthographic projection matching the screen-pixel coordinates. */
    public static void screenOrtho() {
        // Either matrix already pushed means an ortho block is still open. A second push would
        // need two endOrtho calls to balance.
        if (projectionPushed || modelviewPushed) {
            return;
        }
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        projectionPushed = true;
        GL11.glLoadIdentity();
        // Origin is bottom-left with y up. Together with the identity modelview below, a vertex
        // coordinate equals a screen pixel.
        GL11.glOrtho(0.0, screenWidth(), 0.0, screenHeight(), NEAR_SCREEN, FAR_SCREEN);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        modelviewPushed = true;
        GL11.glLoadIdentity();
    }

    /**
     * Set up an orthographic projection in world-units, covering the viewport's visible area.
     * No-op for a null viewport.
     */
    public static void worldOrtho(ViewportAPI viewport) {
        // A null viewport leaves both matrices and both flags untouched, so the matching endOrtho
        // is a no-op.
        if (viewport == null || projectionPushed || modelviewPushed) {
            return;
        }
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        projectionPushed = true;
        GL11.glLoadIdentity();
        // Maps the visible world rectangle onto the screen. For example, LLX = -500 with a visible
        // width of 1000 gives x from -500 to 500.
        GL11.glOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
                viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(),
                NEAR_WORLD, FAR_WORLD);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        modelviewPushed = true;
        GL11.glLoadIdentity();
    }

    /** Pop the matrix stack pushed in {@link #screenOrtho} or {@link #worldOrtho}. */
    public static void endOrtho() {
        // Pops in the reverse order of the push. Each pop happens only if its own flag is set, so
        // a half-finished push is still unwound correctly.
        if (modelviewPushed) {
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            modelviewPushed = false;
        }
        if (projectionPushed) {
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            projectionPushed = false;
        }
    }

    /** Begin GL_QUADS primitive mode. Set colour / vertices via {@link #color} / {@link #vertex}; close with {@link #endPrimitive()}. */
    public static void quads() {
        GL11.glBegin(GL11.GL_QUADS);
        primitiveOpen = true;
    }

    /** Begin GL_LINES primitive mode at {@code lineWidth}. Close with {@link #endPrimitive()}. */
    public static void lines(float lineWidth) {
        // glLineWidth must be set before glBegin, because the call is not accepted inside a
        // begin/end pair.
        GL11.glLineWidth(lineWidth);
        GL11.glBegin(GL11.GL_LINES);
        primitiveOpen = true;
    }

    /** Begin GL_LINE_LOOP (closed) or GL_LINE_STRIP (open) - for curve / polygon outlines. */
    public static void lineStrip(float lineWidth, boolean closed) {
        // As in lines(), the width is set before glBegin.
        GL11.glLineWidth(lineWidth);
        GL11.glBegin(closed ? GL11.GL_LINE_LOOP : GL11.GL_LINE_STRIP);
        primitiveOpen = true;
    }

    /**
     * Close the current primitive (paired with {@link #quads} / {@link #lines} / {@link #lineStrip}).
     * The open flag is cleared even if {@code glEnd} throws.
     */
    public static void endPrimitive() {
        if (!primitiveOpen) {
            return;
        }
        try {
            // The finally block clears the flag even when glEnd throws, so a later end() or
            // abort() does not issue a second glEnd.
            GL11.glEnd();
        } finally {
            primitiveOpen = false;
        }
    }

    /**
     * Coloured vertex stream. Lets a caller record many quads / triangles, each vertex with its own colour,
     * then submit them in a single {@link #drawQuads()} / {@link #drawTriangles()} vertex-array call
     * instead of immediate-mode begin/end pairs.
     *
     * <p>Single-threaded assumption: callers share one GL context.</p>
     */
    public static final class VertexBatch {
        private static final int INIT_VERTICES = 4096;

        private float[] pos = new float[INIT_VERTICES * 2];
        private float[] col = new float[INIT_VERTICES * 4];
        private FloatBuffer posBuf = directFloats(INIT_VERTICES * 2);
        private FloatBuffer colBuf = directFloats(INIT_VERTICES * 4);
        private int capacity = INIT_VERTICES;
        private int count;

        /**
         * Starts as opaque white, the same colour reset() restores.
         */
        private float cr = 1f, cg = 1f, cb = 1f, ca = 1f;

        /** Reset the queue (drop all current vertices) and the current colour to white. Capacity is preserved - no realloc. */
        public void reset() {
            count = 0;
            cr = cg = cb = ca = 1f;
        }

        /** Set the colour to be applied to subsequent {@link #vertex(float, float)} calls. */
        public void color(float r, float g, float b, float a) {
            cr = r;
            cg = g;
            cb = b;
            ca = a;
        }

        /** Append a vertex with the current colour. Grows backing arrays if needed. */
        public void vertex(float x, float y) {
            // Checked before writing, so pos and col always hold at least count + 1 vertices when
            // the slot is filled.
            ensureCapacity(count + 1);
            int p = count * 2;
            pos[p] = x;
            pos[p + 1] = y;
            int c = count * 4;
            col[c] = cr;
            col[c + 1] = cg;
            col[c + 2] = cb;
            col[c + 3] = ca;
            count++;
        }

        /** Number of vertices currently queued. */
        public int vertexCount() {
            return count;
        }

        /** Number of complete quads tracked by the queue ({@code vertexCount() / 4}). */
        public int quadCount() {
            return count / 4;
        }

        /** Read access to a queued vertex's x. */
        public float xAt(int i) {
            // No bounds check against count. An index beyond the queued vertices returns leftover
            // data from earlier frames, or throws past the capacity.
            return pos[i * 2];
        }

        /** Read access to a queued vertex's y. See {@link #xAt} */
        public float yAt(int i) {
            return pos[i * 2 + 1];
        }

        /** Read access to a queued vertex's RGBA into {@code out4}. See {@link #xAt}. */
        public void colorAt(int i, float[] out4) {
            int c = i * 4;
            out4[0] = col[c];
            out4[1] = col[c + 1];
            out4[2] = col[c + 2];
            out4[3] = col[c + 3];
        }

        /** Submit queued vertices as {@code GL_QUADS}. Trailing vertices not forming a complete quad are ignored. */
        public void drawQuads() {
            draw(GL11.GL_QUADS, 4);
        }

        /** Submit queued vertices as {@code GL_TRIANGLES}. Trailing vertices not forming a complete triangle are ignored. */
        public void drawTriangles() {
            draw(GL11.GL_TRIANGLES, 3);
        }

        private void draw(int mode, int verticesPerPrimitive) {
            // Trims any incomplete trailing primitive. For example, 10 queued vertices drawn as
            // quads submit 8, and drawn as triangles submit 9.
            int n = count - (count % verticesPerPrimitive);
            if (n <= 0) {
                return;
            }
            // clear() before put and flip() after it leave position at 0 and limit at the data
            // end, which is the range GL reads.
            posBuf.clear();
            posBuf.put(pos, 0, n * 2);
            posBuf.flip();
            colBuf.clear();
            colBuf.put(col, 0, n * 4);
            colBuf.flip();
            GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
            GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
            try {
                // A stride of 0 means tightly packed: 2 floats per position and 4 floats per
                // colour, matching the array layout.
                GL11.glVertexPointer(2, 0, posBuf);
                GL11.glColorPointer(4, 0, colBuf);
                GL11.glDrawArrays(mode, 0, n);
            } finally {
                // Disabled in finally so later immediate-mode calls do not read from these arrays,
                // even if the draw throws.
                GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
                GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
            }
        }

        private void ensureCapacity(int needed) {
            if (needed <= capacity) {
                return;
            }
            // Capacity only doubles and starts at 4096, so the loop always ends. For example,
            // needing 4097 grows it to 8192.
            int newCap = capacity;
            while (newCap < needed) {
                newCap <<= 1;
            }

            float[] newPos = new float[newCap * 2];
            float[] newCol = new float[newCap * 4];
            System.arraycopy(pos, 0, newPos, 0, count * 2);
            System.arraycopy(col, 0, newCol, 0, count * 4);
            pos = newPos;
            col = newCol;
            // The direct buffers are replaced rather than copied, because draw() refills them from
            // the arrays on every call.
            posBuf = directFloats(newCap * 2);
            colBuf = directFloats(newCap * 4);
            capacity = newCap;
        }

        private static FloatBuffer directFloats(int floats) {
            // Uses 4 bytes per float, in native order, as GL expects for client-side arrays.
            return ByteBuffer.allocateDirect(floats * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
    }

    /** Set colour from a {@link Color}. */
    public static void color(Color c) {
        // Scales the 0..255 channels to GL's 0..1 range.
        GL11.glColor4f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, c.getAlpha() / 255f);
    }

    /** Set colour from a {@link Color} with additional alpha multiplier (handy for fade). */
    public static void color(Color c, float alphaMult) {
        // Only alpha is scaled. For example, alpha 128 with alphaMult 0.5 gives about 0.25.
        GL11.glColor4f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f,
                (c.getAlpha() / 255f) * alphaMult);
    }

    /** Set colour from explicit float RGBA. */
    public static void color(float r, float g, float b, float a) {
        GL11.glColor4f(r, g, b, a);
    }

    /** Emit a 2-D vertex at the active colour. Requires an active primitive ({@link #quads} / {@link #lines} / {@link #lineStrip}). */
    public static void vertex(float x, float y) {
        GL11.glVertex2f(x, y);
    }

    /** Flat-colour filled rectangle at ({@code x1},{@code y1})-({@code x2},{@code y2}). */
    public static void quad(float x1, float y1, float x2, float y2) {
        quads();
        // endPrimitive runs in finally, so an exception between the vertices does not leave a
        // glBegin open.
        try {
            vertex(x1, y1);
            vertex(x2, y1);
            vertex(x2, y2);
            vertex(x1, y2);
        } finally {
            endPrimitive();
        }
    }

    /**
     * Fill the full screen with the current GL colour. Intended for use inside {@link #begin(boolean)}
     * and {@link #screenOrtho()}.
     */
    public static void fullScreenQuad() {
        quad(0f, 0f, screenWidth(), screenHeight());
    }

    /**
     * Convenience: append an annular-sector quad to {@code dst}. Colour isn't set here (use
     * {@link VertexBatch#color}).
     *
     * <p>Emits 4 vertices: inner@angle0, outer@angle0, outer@angle1, inner@angle1.</p>
     */
    public static void polarQuad(float cx, float cy,
            float angle0, float angle1,
            float innerR, float outerR, VertexBatch dst) {
        float c0 = MSR_FastMath.cos(angle0);
        float s0 = MSR_FastMath.sin(angle0);
        float c1 = MSR_FastMath.cos(angle1);
        float s1 = MSR_FastMath.sin(angle1);
        // This order walks the sector's edge without crossing itself. Direction does not matter
        // while begin() has culling disabled.
        dst.vertex(cx + c0 * innerR, cy + s0 * innerR);
        dst.vertex(cx + c0 * outerR, cy + s0 * outerR);
        dst.vertex(cx + c1 * outerR, cy + s1 * outerR);
        dst.vertex(cx + c1 * innerR, cy + s1 * innerR);
    }

    /** Convenience: append an axis-aligned rectangle quad in world units. No colour set. */
    public static void worldRect(float xMin, float yMin, float xMax, float yMax, VertexBatch dst) {
        dst.vertex(xMin, yMin);
        dst.vertex(xMax, yMin);
        dst.vertex(xMax, yMax);
        dst.vertex(xMin, yMax);
    }

    /** Convenience: append a viewport-footprint quad (1 unit of padding on each side). No colour set. */
    public static void viewportRect(ViewportAPI vp, VertexBatch dst) {
        // Padding of 1 unit per side, so the rectangle is width + 2 by height + 2. For example,
        // LLX 0 and width 100 span -1 to 101.
        float minX = vp.getLLX() - 1f;
        float minY = vp.getLLY() - 1f;
        worldRect(minX, minY, minX + vp.getVisibleWidth() + 2f, minY + vp.getVisibleHeight() + 2f, dst);
    }

    /**
     * Apply a flat translucent-black overlay across the viewport at {@code alpha}.
     * Resets {@code dst} before use.
     */
    public static void fillViewport(ViewportAPI vp, float alpha, VertexBatch dst) {
        begin(false);
        try {
            worldOrtho(vp);
            try {
                // Any vertices the caller had already queued in dst are discarded here.
                dst.reset();
                dst.color(0f, 0f, 0f, alpha);
                viewportRect(vp, dst);
                dst.drawQuads();
            } finally {
                endOrtho();
            }
        } finally {
            end();
        }
    }

    /** Engine-reported screen width in pixels. */
    public static float screenWidth() {
        return Global.getSettings().getScreenWidthPixels();
    }

    /** Engine-reported screen height in pixels. */
    public static float screenHeight() {
        return Global.getSettings().getScreenHeightPixels();
    }

}
