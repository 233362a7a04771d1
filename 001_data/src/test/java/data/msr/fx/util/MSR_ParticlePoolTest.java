/*
 * Checks MSR_ParticlePool's capacity limit, clear, and ageing, using one-second particles in a
 * pool of ten.
 */
package data.msr.fx.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MSR_ParticlePoolTest {

    /**
     * Spawns n identical white particles at the origin with a one-second life, matching the ageing
     * checks below.
     */
    private static void spawn(MSR_ParticlePool pool, int n) {
        for (int i = 0; i < n; i++) {
            pool.spawn(6, new Vector2f(), new Vector2f(), 0f, 0f, new Vector2f(5f, 5f), 0f, 0f, 1f, Color.WHITE);
        }
    }

    @Test
    void capacityAgeingAndClear() {
        MSR_ParticlePool pool = new MSR_ParticlePool(10);
        spawn(pool, 12);
        pool.spawnIfRoom(6, new Vector2f(), new Vector2f(), 0f, 0f, new Vector2f(5f, 5f), 0f, 0f, 1f, Color.WHITE);
        assertEquals(10, pool.activeCount());       // full: the rest dropped

        pool.clear();
        assertEquals(0, pool.activeCount());

        spawn(pool, 1);
        pool.update(0.5f);                          // pressure of a 1/10 pool: at most x1.1
        assertEquals(1, pool.activeCount());
        pool.update(0.5f);                          // aged past its 1 s life
        assertEquals(0, pool.activeCount());
    }
}
