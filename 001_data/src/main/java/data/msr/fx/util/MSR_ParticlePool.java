package data.msr.fx.util;

import com.fs.starfarer.api.combat.ViewportAPI;

import data.msr.util.math.MSR_MathKit;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * Caller-owned primitive-particle pool with deterministic velocity stop.
 *
 * <h2>Lifecycle</h2>
 * <ul>
 *   <li>Each {@link #update(float)} frame: scan {@code count - 1..0} descending, advancing {@code age} and
 *   removing any particle with {@code age >= life} by swapping it with the tail slot.</li>
 *   <li>Otherwise advance {@code t += dt}: {@code s_move = max(0, 1 - t / v_stop)} and
 *   {@code s_ang = max(0, 1 - t / w_stop)}: {@code p += v * s_move * dt}, {@code rot += w * s_ang * dt}.</li>
 * </ul>
 *
 * <h2>Render path</h2>
 * <p>{@link #draw} emits each live particle as a polygon via {@link MSR_ParticleKit#emitPolygon} into a
 * caller-owned batch, with alpha fading linearly over the particle's life.</p>
 *
 * <h2>Allocation</h2>
 * <ul>
 *   <li>Backing {@code Particle[]} pre-allocated at construction.</li>
 *   <li>Removal is {@code O(1)}: the removed slot is swapped with the tail.</li>
 *   <li>{@link #update(float)} allocates nothing: all fields scalar.</li>
 * </ul>
 *
 * <h2>Threading</h2>
 * <p>Single-thread per pool.</p>
 */
public final class MSR_ParticlePool {

    /** When true, the per-frame {@code age} advance gets faster as the pool fills, scaled by each particle's random factor. */
    public static boolean PRESSURE_ENABLED = true;

    /**
     * Drain-rate multiplier. At {@code K_DRAIN = 1} and {@code pool_count = pool_capacity} a particle
     * with {@code rnd = 1} decays at twice its baseline rate.
     */
    public static float K_DRAIN = 1.0f;

    /**
     * true overwrites the particle closest to the end of its life when {@link #spawn} finds the pool
     * full; false just drops the new particle when the pool is full.
     */
    public static boolean OVERWRITE_OLDEST = false;

    private static final class Particle {

        int sides;
        float x, y;
        float vx, vy;
        float rot, angVel, phaseOffset;
        float sx, sy;
        float vStopT, wStopT;
        float tMove;
        float age, life;
        float rnd;
        float r, g, b, a;
    }

    private final Particle[] pool;
    private final int capacity;
    private int count;

    /** Pre-allocates {@code maxCapacity} particle slots (at least one). */
    public MSR_ParticlePool(int maxCapacity) {
        // Clamped to at least one slot, so update()'s count / capacity never divides by zero.
        this.capacity = Math.max(maxCapacity, 1);
        this.pool = new Particle[capacity];
        for (int i = 0; i < capacity; i++) {
            // Every slot is filled up front. Spawns reuse these objects, and clear() or removal
            // never null them.
            pool[i] = new Particle();
        }
    }

    /**
     * Spawn a particle at the standard polygon phase. When the pool is full the particle is dropped,
     * unless {@link #OVERWRITE_OLDEST} is set. A null colour spawns nothing.
     *
     * @param sides polygon side count, {@code in [SIDES_MIN, SIDES_MAX]}
     * @param pos world centre
     * @param vel world velocity
     * @param rot initial rotation radians
     * @param angVel angular velocity radians/s
     * @param size primitive polygon radius (pre-rotation, per axis)
     * @param vStopT time until velocity decays to zero; {@code 0} = never decays
     * @param wStopT time until angular velocity decays to zero; {@code 0} = never decays
     * @param life total particle lifespan in seconds
     * @param rgba colour tint
     */
    public void spawn(int sides, Vector2f pos, Vector2f vel,
            float rot, float angVel, Vector2f size,
            float vStopT, float wStopT, float life, Color rgba) {
        spawn(sides, pos, vel, rot, angVel, size, vStopT, wStopT, life, 0f, rgba);
    }

    /**
     * Variant with an explicit per-particle phase offset.
     */
    public void spawn(int sides, Vector2f pos, Vector2f vel,
            float rot, float angVel, Vector2f size,
            float vStopT, float wStopT, float life, float phaseOffset, Color rgba) {
        if (rgba == null) {
            return;
        }
        Particle p = acquire(true);
        if (p == null) {
            return;
        }
        write(p, sides, pos, vel, rot, angVel, size, vStopT, wStopT, life, phaseOffset,
                rgba.getRed() / 255f, rgba.getGreen() / 255f, rgba.getBlue() / 255f, rgba.getAlpha() / 255f);
    }

    /**
     * Best-effort spawn: drop when the pool is full instead of overwriting. Use when
     * the caller already has its own cap.
     */
    public void spawnIfRoom(int sides, Vector2f pos, Vector2f vel, float rot, float angVel,
            Vector2f size, float vStopT, float wStopT, float life, Color rgba) {
        spawnIfRoom(sides, pos, vel, rot, angVel, size, vStopT, wStopT, life, 0f, rgba);
    }

    /**
     * Variant with an explicit phase offset: the unit table is rotated by {@code phaseOffset} radians
     * on top of kPhase[sides]; pass 0 (or use the no-phase overload) for the standard orientation.
     */
    public void spawnIfRoom(int sides, Vector2f pos, Vector2f vel, float rot, float angVel,
            Vector2f size, float vStopT, float wStopT, float life, float phaseOffset, Color rgba) {
        if (rgba == null) {
            return;
        }
        Particle p = acquire(false);
        if (p == null) {
            return;
        }
        write(p, sides, pos, vel, rot, angVel, size, vStopT, wStopT, life, phaseOffset,
                rgba.getRed() / 255f, rgba.getGreen() / 255f, rgba.getBlue() / 255f, rgba.getAlpha() / 255f);
    }

    /**
     * Find the next slot for emission. With {@code allowOverwrite=true} and {@link #OVERWRITE_OLDEST}, a full
     * pool reuses the particle with the highest {@code age / life}; otherwise a full pool returns null.
     */
    private Particle acquire(boolean allowOverwrite) {
        if (count < capacity) {
            return pool[count++];
        }
        if (allowOverwrite && OVERWRITE_OLDEST) {
            // Linear scan for the highest age/life fraction; zero-life particles count as oldest.
            int oldest = 0;
            // Starts below any fraction a non-negative age can give, so some slot is always
            // chosen.
            float oldestAge = -1f;
            for (int i = 0; i < count; i++) {
                Particle cand = pool[i];
                float k = (cand.life > 0f) ? (cand.age / cand.life) : Float.MAX_VALUE;
                if (k > oldestAge) {
                    oldestAge = k;
                    oldest = i;
                }
            }
            // Swap oldest to count-1, return it.
            Particle tmp = pool[oldest];
            pool[oldest] = pool[count - 1];
            pool[count - 1] = tmp;
            return tmp;
        }
        return null;
    }

    /** Commit spawn state into {@code p}. */
    private static void write(Particle p, int sides, Vector2f pos, Vector2f vel,
            float rot, float angVel, Vector2f size, float vStopT, float wStopT,
            float life, float phaseOffset,
            float rgbaR, float rgbaG, float rgbaB, float rgbaA) {
        p.sides = sides;
        p.x = pos.x;
        p.y = pos.y;
        p.vx = vel.x;
        p.vy = vel.y;
        p.sx = size.x;
        p.sy = size.y;
        p.rot = rot;
        p.phaseOffset = phaseOffset;
        p.angVel = angVel;
        p.vStopT = vStopT;
        p.wStopT = wStopT;
        // Slots are reused, so timers must restart here or the particle would inherit a previous
        // particle's age and stop progress.
        p.tMove = 0f;
        p.age = 0f;
        p.life = life;
        // Drawn fresh on every spawn, giving each particle its own pressure factor.
        p.rnd = MSR_MathKit.getRandom1f();

        p.r = rgbaR;
        p.g = rgbaG;
        p.b = rgbaB;
        p.a = rgbaA;
    }

    /**
     * Advance age by {@code dt} and integrate. No-op on an empty pool or a non-positive {@code dt}.
     */
    public void update(float dt) {
        // !(dt > 0f) also rejects NaN, which a dt <= 0 test would let through.
        if (count == 0 || !(dt > 0f)) {
            return;
        }
        // Pressure ramp: baseline 1.0; at K_DRAIN=1, a full pool with rnd=1 doubles the rate.
        float poolFill = (float) count / capacity;
        boolean applyPressure = PRESSURE_ENABLED && K_DRAIN > 0f && poolFill > 0f;
        float rate;
        // Iterates from the top down because removeAt moves the tail into slot i. That tail
        // particle has already been processed, so nothing is updated twice or skipped.
        for (int i = count - 1; i >= 0; i--) {
            Particle p = pool[i];
            // For example, with K_DRAIN = 1, rnd = 0.5 and a half-full pool, age advances at 1.25x
            // dt.
            rate = applyPressure ? (1f + K_DRAIN * p.rnd * poolFill) : 1f;
            p.age += dt * rate;
            // Expiry is checked before integrating, so a removed particle is never moved.
            if (p.age >= p.life) {
                removeAt(i);
                continue;
            }
            // Motion time uses the raw dt, not the pressure rate, so stop times are unaffected by
            // pool fill.
            p.tMove += dt;
            // Linear ramp to zero until the stop time, or constant 1.0 when no stop time is set.
            float sT = scale(p.tMove, p.vStopT);
            float sW = scale(p.tMove, p.wStopT);
            p.x += p.vx * sT * dt;
            p.y += p.vy * sT * dt;
            p.rot += p.angVel * sW * dt;
        }
    }

    /** Remove the particle at index {@code i}: swap with tail and decrement {@code count}. */
    private void removeAt(int i) {
        // Removal does not preserve order, so draw order changes as particles expire.
        Particle tail = pool[count - 1];
        pool[count - 1] = pool[i];
        pool[i] = tail;
        count--;
    }

    /**
     * Deterministic decay scale: {@code max(0, 1 - t / stopT)}, or 1 when {@code stopT} is not positive.
     */
    private static float scale(float t, float stopT) {
        if (!(stopT > 0f)) {
            return 1f;
        }
        // For example, stopT = 2 at t = 0.5 gives 0.75, and from t = 2 onward the result stays 0.
        float v = 1f - t / stopT;
        return v > 0f ? v : 0f;
    }

    /**
     * Emit each live particle as a primitive polygon triangle fan into {@code batch}
     * (via {@link MSR_ParticleKit#emitPolygon}), with alpha faded by remaining life and the viewport's alpha multiplier.
     *
     * <p>Writes into {@code batch} directly, no GL calls: the caller resets and draws the batch.
     * With a {@link ViewportAPI}, particles whose bounding square lies outside the viewport are skipped;
     * without one, all particles are emitted.</p>
     */
    public void draw(MSR_GL11Kit.VertexBatch batch, ViewportAPI vp) {
        if (batch == null || count == 0) {
            return;
        }

        // When vp is null, the bounds below are unused because clipping is off.
        float gA = (vp == null) ? 1f : vp.getAlphaMult();
        float lx = (vp == null) ? 0f : vp.getLLX();
        float ly = (vp == null) ? 0f : vp.getLLY();
        float rx = (vp == null) ? 0f : lx + vp.getVisibleWidth();
        float ry = (vp == null) ? 0f : ly + vp.getVisibleHeight();
        boolean clip = vp != null;

        for (int i = 0; i < count; i++) {
            Particle p = pool[i];
            if (clip) {
                // Every vertex lies within max(|sx|, |sy|) of the centre whatever the rotation or
                // phase, so this square test never culls a visible particle.
                float rB = Math.max(Math.abs(p.sx), Math.abs(p.sy));
                if (p.x + rB < lx || p.x - rB > rx || p.y + rB < ly || p.y - rB > ry) {
                    continue;
                }
            }
            // Fades linearly with age. For example, a quarter of the way through its life the
            // particle draws at 0.75 of its alpha.
            float fade = 1f - p.age / p.life;
            MSR_ParticleKit.emitPolygon(batch, p.x, p.y, p.sx, p.sy, p.rot, p.sides,
                    p.phaseOffset, p.r, p.g, p.b, p.a * fade * gA);
        }
    }

    /** Drops all particles. */
    public void clear() {
        // The slots stay allocated and are overwritten by later spawns.
        count = 0;
    }

    public int activeCount() {
        return count;
    }

}
