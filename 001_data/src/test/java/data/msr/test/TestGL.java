package data.msr.test;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import java.nio.ByteBuffer;
import java.util.function.IntUnaryOperator;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/** Test helper: one LWJGL Display (run under xvfb-run) for the GL tests, a frame of the engine, lit pixels read back. */
public final class TestGL {
    /** Window size in pixels; the view is as wide in world units, centred at 0,0, so 1 unit = 1 pixel. */
    public static final int SIZE = 256;
    public static final ViewportAPI VIEW = new ViewportAPI(0f, 0f, SIZE, SIZE);
    /**
     * RGB bytes, 3 per pixel: 256*256*3 = 196608. Rows of 768 bytes are a multiple of 4, so the
     * default pack alignment adds no padding.
     */
    private static final ByteBuffer PIXELS = BufferUtils.createByteBuffer(SIZE * SIZE * 3);

    public static void display() throws LWJGLException {
        // Only one Display may exist; later calls reuse it.
        if (Display.isCreated()) return;
        Display.setDisplayMode(new DisplayMode(SIZE, SIZE));
        Display.create();
    }

    /** Clears to black, renders the engine over VIEW and reads the frame back. */
    public static void frame(CombatEngineAPI engine) {
        GL11.glClearColor(0f, 0f, 0f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        engine.render(VIEW);
        // Rendering must finish before the pixels are read back.
        GL11.glFinish();
        // Resets the buffer position so the read fills it from index 0.
        PIXELS.clear();
        GL11.glReadPixels(0, 0, SIZE, SIZE, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, PIXELS);
    }

    /** Summed colour (R + G + B) of the last frame's pixels in the world rectangle x0..x1, y0..y1. */
    public static long brightness(int x0, int y0, int x1, int y1) {
        return sumOverPixels(x0, y0, x1, y1, rgb -> rgb);
    }

    /** Pixels of the last frame with some colour in the world rectangle x0..x1, y0..y1. */
    public static int lit(int x0, int y0, int x1, int y1) {
        // A pixel counts as lit only when R+G+B is above 6.
        return (int) sumOverPixels(x0, y0, x1, y1, rgb -> rgb > 6 ? 1 : 0);
    }

    // Sums f(R + G + B) over the last frame's pixels in the world rectangle x0..x1, y0..y1.
    private static long sumOverPixels(int x0, int y0, int x1, int y1, IntUnaryOperator f) {
        long sum = 0;
        // World to pixel adds SIZE/2, so world 0 is pixel 128, and rows start at the bottom. There
        // is no bounds check, so edges must stay within -128..128.
        for (int y = y0 + SIZE / 2; y < y1 + SIZE / 2; y++) {
            for (int x = x0 + SIZE / 2; x < x1 + SIZE / 2; x++) {
                // Byte index of the pixel; world (0,0) gives (128*256+128)*3 = 98688.
                int i = (y * SIZE + x) * 3;
                sum += f.applyAsInt((PIXELS.get(i) & 0xFF) + (PIXELS.get(i + 1) & 0xFF) + (PIXELS.get(i + 2) & 0xFF));
            }
        }
        return sum;
    }
}
