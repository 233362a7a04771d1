package data.msr.fx.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.impl.combat.MoteControlScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Huby mote combat FX.
 *
 * <ul>
 *   <li><b>Blue motes:</b> the ship keeps launching blue {@value #MOTE_BLUE_ID}
 *       motes around itself until {@link #MAX_BLUE_MOTES} of its motes are alive;
 *       the shared mote attractor is pointed at the ship every tick.</li>
 *   <li><b>Rolling damage:</b> damage dealt by the ship's non-mote projectiles
 *       to enemy ships is summed.</li>
 *   <li><b>Strike:</b> each time the sum reaches {@link #DAMAGE_THRESHOLD} (and the
 *       cooldown is over), up to {@link #STRIKE_MOTES} blue motes are consumed: an EMP arc
 *       is drawn from the hull to each, the last damaged enemy takes arc damage if
 *       close, and a purple {@value #MOTE_PURPLE_ID} mote is launched toward it.
 *       Damage is not counted for {@link #EXCLUDE_WINDOW} seconds afterwards.</li>
 * </ul>
 *
 * <p>Per-ship state lives in {@link com.fs.starfarer.api.combat.ShipAPI#getCustomData}.
 * Huby detection is by hull id {@code "M_huby"}.
 */
public class MSR_HubyMoteFX {

    // ---- ids ----------------------------------------------------------
    public static final String MOTE_BLUE_ID = "motelauncher";
    public static final String MOTE_PURPLE_ID = "motelauncher_hf";
    private static final String HULL_ID        = "M_huby";

    // ---- tunables -----------------------------------------------------

    /** Upper bound on live motes before new blue motes stop being launched. */
    public static final int MAX_BLUE_MOTES = 12;
    /** Seconds between blue mote launches. */
    public static final float LAUNCH_INTERVAL = 0.7f;

    /** Ship-radius multiplier for the launch ring around the ship. */
    public static final float LAUNCH_RADIUS_F  = 1.6f;

    /** Initial tangential speed of a launched blue mote. */
    public static final float LAUNCH_SPEED     = 60f;

    public static final float ORBIT_SPEED_DEG  = -34f;

    public static final float LEASH_F          = 1.35f;

    public static final float LEASH_DAMP       = 0.6f;

    /** Summed damage required for one strike. */
    public static final float DAMAGE_THRESHOLD = 2000f;

    public static final float STRIKE_INTERVAL  = 5;

    /** Minimum seconds between strikes. */
    public static final float STRIKE_COOLDOWN  = 4f;

    /** Maximum flight time (seconds) of a purple strike mote. */
    public static final float MOTE_LIFETIME    = 1.5f;

    /** Number of blue motes consumed per strike. */
    public static final int   STRIKE_MOTES     = 3;

    /** Speed (units/s) of the purple mote launched at the target. */
    public static final float STRIKE_LAUNCH_SPEED = 900f;

    /** Energy damage and EMP of each strike arc on the target. */
    public static final float ARC_DAMAGE      = 200f;
    public static final float ARC_EMP         = 50f;

    /** Seconds after a strike during which dealt damage is not counted. */
    public static final float EXCLUDE_WINDOW  = 1.4f;

    public static final float ARC_THICKNESS = 18f;
    public static final float ARC_THICKNESS_OUTER = 34f;
    /** Arc colors: blue fringe, near-white core. */
    public static final Color ARC_FRINGE         = new Color(140, 200, 255, 220);
    public static final Color ARC_CORE         = new Color(245, 250, 255, 255);   // near-white, full alpha

    /** Sound played when a strike fires. */
    public static final String STRIKE_SOUND    = "shock_repeater_emp_impact";

    public static final Color GLOW_PURPLE = new Color(196, 126, 255);

    // ---- persistent per-ship state ------------------------------------
    private static final String KEY_STATE = "MSR_huby_mote_state";

    private static class State implements DamageDealtModifier {
        ShipAPI ship;
        final List<Mote> blueMotes = new ArrayList<>();
        final List<MissileAPI> purpleMotes = new ArrayList<>();
        int spawnCount;
        float damage, cooldown, launchTimer, strikeTimer, logTimer, excludeTimer;
        ShipAPI victim;
        WeaponAPI launcher;
        int logged, strikes;   // strikes: per-ship fired strikes

        /** Remembers the last enemy ship hit and sums weapon damage dealt to it outside the exclusion window. */
        @Override
        public String modifyDamageDealt(Object param, CombatEntityAPI target,
                                        DamageAPI dealt, Vector2f point, boolean shieldHit) {
            try {
                if (!(target instanceof ShipAPI ts)) return null;
                if (ts.getOwner() == ship.getOwner() || !ts.isAlive() || ts.isHulk()) return null;
                victim = ts;
                // victim is updated before the source and exclusion checks. Hits that are not
                // counted (missile damage, mote-weapon damage, or hits inside the exclusion
                // window) still pick the strike target.
                if (dealt == null || excludeTimer > 0f || !MSR_HubyMoteFX.isFromWeapon(param)) return null;
                damage += dealt.getDamage();
            } catch (Throwable ignored) {}
            // Returning null leaves the damage unmodified, so the listener only observes.
            return null;
        }
    }

    /** A live blue mote and its launch angle (degrees around the ship). */
    private static class Mote {
        final DamagingProjectileAPI proj;
        float angle;
        Mote(DamagingProjectileAPI proj, float angle) { this.proj = proj; this.angle = angle; }
    }

    /** True if {@code obj} is a projectile whose spec id contains "hf". */
    private static boolean isPurpleMote(Object obj) {
        try {
            if (obj instanceof MissileAPI m
                    && m.getProjectileSpecId() != null
                    && m.getProjectileSpecId().toLowerCase().contains("hf")) return true;
            if (obj instanceof DamagingProjectileAPI p
                    && p.getProjectileSpecId() != null
                    && p.getProjectileSpecId().toLowerCase().contains("hf")) return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * True if a damage source is a non-missile projectile that was not fired
     * by a weapon whose id contains "mote".
     */
    private static boolean isFromWeapon(Object param) {
        if (!(param instanceof DamagingProjectileAPI)) return false;
        // All missiles are rejected, including any mote spawned as a missile. Only after that is
        // the weapon id checked.
        if (param instanceof MissileAPI) return false;
        try {
            WeaponAPI w = ((DamagingProjectileAPI) param).getWeapon();
            if (w == null || w.getSpec() == null) return true;   // unknown weapon -> still counted
            String id = w.getSpec().getWeaponId();
            return id == null || !id.toLowerCase().contains("mote");
        } catch (Throwable ignored) { return true; }
    }

    // ---- tick driver ----------------------------------------------------
    /**
     * Advances the mote FX for every live Huby in combat.
     */
    public static void advance(CombatEngineAPI engine, float amount) {
        if (engine == null) return;
        try {
            for (ShipAPI ship : engine.getShips()) {
                if (!isHuby(ship)) continue;
                State st = stateOf(ship);
                if (st == null) continue;
                try {
                    advanceShip(engine, ship, st, amount);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    private static boolean isHuby(ShipAPI ship) {
        if (ship == null || !ship.isAlive() || ship.isHulk()) return false;
        try {
            return ship.getHullSpec() != null
                    && HULL_ID.equals(ship.getHullSpec().getHullId());
        } catch (Throwable ignored) { return false; }
    }

    private static State stateOf(ShipAPI ship) {
        // The listener is added only when the state is first created. If addListener throws, the
        // state is still stored and no damage is ever counted for that ship.
        Object o = ship.getCustomData().get(KEY_STATE);
        if (o instanceof State) return (State) o;
        State st = new State();
        st.ship = ship;
        ship.getCustomData().put(KEY_STATE, st);
        try { ship.addListener(st); } catch (Throwable ignored) {}
        return st;
    }

    // ---- main tick ------------------------------------------------------
    private static void advanceShip(CombatEngineAPI engine, ShipAPI ship, State st, float amount) {
        // While paused nothing advances: the exclusion timer, pruning, launches and strikes all
        // hold.
        float dt = engine.isPaused() ? 0f : amount;
        boolean live = dt > 0f;

        if (st.excludeTimer > 0f) st.excludeTimer = Math.max(0f, st.excludeTimer - dt);

        if (live) {
            attractToShip(ship);

            // Drop expired or removed motes from the tracking lists.
            for (int i = st.purpleMotes.size() - 1; i >= 0; i--) {
                MissileAPI m = st.purpleMotes.get(i);
                if (m == null || m.isExpired()) st.purpleMotes.remove(i);
            }

            for (int i = st.blueMotes.size() - 1; i >= 0; i--) {
                Mote m = st.blueMotes.get(i);
                if (m == null || m.proj == null || m.proj.isExpired()
                        || m.proj.getCollisionClass() == CollisionClass.NONE) {
                    st.blueMotes.remove(i);
                }
            }

            // topping the ring back up to the cap.
            int liveMotes = countLiveMotes(engine, ship);
            if (liveMotes < MAX_BLUE_MOTES) {
                // The timer only runs while under the cap and keeps its value while at the cap. It
                // resets to 0 instead of carrying over, so at most one blue mote launches per 0.7
                // s.
                st.launchTimer += dt;
                if (st.launchTimer >= LAUNCH_INTERVAL) {
                    st.launchTimer = 0f;
                    launchBlue(engine, ship, st);
                }
            }

            st.logTimer += dt;
            // This logs every 8 seconds of unpaused time, at most 20 lines per ship.
            if (st.logTimer >= 8f && st.logged < 20) {
                st.logTimer = 0f;
                st.logged++;
                Global.getLogger(MSR_HubyMoteFX.class).info("MSR huby motes: hull="
                        + (ship.getHullSpec()!=null ? ship.getHullSpec().getHullId() : "?")
                        + " damage=" + (int) st.damage + "/" + (int) DAMAGE_THRESHOLD
                        + " blueMotes=" + st.blueMotes.size()
                        + " purpleMotes=" + st.purpleMotes.size()
                        + " strikes=" + st.strikes);
            }
        }

        if (live) {
            st.cooldown = Math.max(0f, st.cooldown - dt);
            if (st.damage >= DAMAGE_THRESHOLD && st.cooldown <= 0f) {
                if (fireStrike(engine, ship, st)) {
                    // Subtracting keeps the excess, so 2600 banked leaves 600 toward the next
                    // strike. A strike that consumes no mote leaves damage and cooldown untouched,
                    // so it retries next tick.
                    st.damage -= DAMAGE_THRESHOLD;
                    st.cooldown = STRIKE_COOLDOWN;
                }
            }
        }
    }

    /** Current blue-mote ring radius, scaled to the ship. */
    private static float orbitRadius(ShipAPI ship) {
        // The radius is never below 50 units; a collision radius of 100 gives 160.
        return Math.max(50f, ship.getCollisionRadius() * LAUNCH_RADIUS_F);
    }

    /** Counts this ship's colliding projectiles whose spec id contains "mote". */
    private static int countLiveMotes(CombatEngineAPI engine, ShipAPI ship) {
        int n = 0;
        try {
            for (DamagingProjectileAPI p : engine.getProjectiles()) {
                if (p == null || p.getSource() != ship) continue;
                if (p.getCollisionClass() == CollisionClass.NONE) continue;
                String id = p.getProjectileSpecId();
                if (id != null && id.toLowerCase().contains("mote")) n++;
            }
        } catch (Throwable ignored) {}
        return n;
    }

    /**
     * Resolve (and cache) the weapon used as the source of spawned motes:
     * the first enabled weapon in a universal slot, else the first enabled weapon.
     */
    private static WeaponAPI pickLauncher(ShipAPI ship, State st) {
        try {
            // The cached launcher is reused only while it still belongs to this ship and is
            // enabled; otherwise the search runs again.
            if (st.launcher != null && st.launcher.getShip() == ship && !st.launcher.isDisabled()) return st.launcher;
            WeaponAPI any = null;
            for (WeaponAPI w : ship.getAllWeapons()) {
                if (w == null || w.isDisabled()) continue;
                if (any == null) any = w;
                if (w.getSlot() != null && w.getSlot().getWeaponType() == WeaponAPI.WeaponType.UNIVERSAL) {
                    st.launcher = w; return w;
                }
            }
            st.launcher = any;
            return any;
        } catch (Throwable ignored) { return null; }
    }

    /** Points the ship's shared mote attractor at the ship itself. */
    private static void attractToShip(ShipAPI ship) {
        try {
            MoteControlScript.SharedMoteAIData data = MoteControlScript.getSharedData(ship);
            if (data == null) return;
            data.attractorLock = null;
            data.attractorTarget = ship.getLocation();
        } catch (Throwable ignored) {}
    }

    /**
     * Spawn one blue mote at a random point on the ring, moving tangentially.
     * @param engine  combat engine
     * @param ship    source ship
     * @param st      source state
     */
    private static void launchBlue(CombatEngineAPI engine, ShipAPI ship, State st) {
        try {
            float ang = (float) (Math.random() * Math.PI * 2.0);
            float cx = (float) Math.cos(ang), cy = (float) Math.sin(ang);
            float r = orbitRadius(ship);
            Vector2f pos = new Vector2f(ship.getLocation().x + cx * r, ship.getLocation().y + cy * r);

            float spd = LAUNCH_SPEED;
            // (sin, -cos) is perpendicular to the radial direction (cos, sin), giving a clockwise
            // tangential push of 60 units/s. At ang 0 the mote sits right of the ship and moves
            // down. Ship velocity is added so the ring keeps up with the ship.
            Vector2f vel = new Vector2f(cy * spd + ship.getVelocity().x,
                                        -cx * spd + ship.getVelocity().y);

            CombatEntityAPI proj = engine.spawnProjectile(
                    ship, pickLauncher(ship, st), MOTE_BLUE_ID, pos,
                    (float) Math.toDegrees(ang), vel);
            if (proj instanceof DamagingProjectileAPI) {
                st.blueMotes.add(new Mote((DamagingProjectileAPI) proj, (float) Math.toDegrees(ang)));
            }
            if (proj instanceof MissileAPI) {
                MissileAPI mi = (MissileAPI) proj;
                // Slot indices cycle through 0..SLOTS-1 in launch order.
                int slot = st.spawnCount++ % MSR_MoteAIScript.SLOTS;
                mi.setMissileAI(new MSR_MoteAIScript(mi, slot));
            }
        } catch (Throwable ignored) {}
    }

    // ---- strike -----------------------------------------------------------
    /**
     * Consumes up to {@link #STRIKE_MOTES} blue motes (launching a few first if too
     * few are tracked). For each: draws EMP arcs from the hull to the mote, damages
     * the last victim if it is within 300 units, and launches a purple mote from
     * the mote's position. Returns true if at least one mote was consumed.
     */
    private static boolean fireStrike(CombatEngineAPI engine, ShipAPI ship, State st) {
        // At most STRIKE_MOTES extra motes are launched when fewer are tracked, ignoring the
        // live-mote cap and the launch timer. They are the newest, so they are consumed first
        // below.
        for (int i = 0; st.blueMotes.size() < STRIKE_MOTES && st.blueMotes.size() < MAX_BLUE_MOTES && i < STRIKE_MOTES; i++) {
            launchBlue(engine, ship, st);
        }

        if (st.blueMotes.isEmpty()) return false;   // damage stays banked until motes are available
        ship.setJitter(MSR_HubyMoteFX.class, ARC_FRINGE, 6f, 4, 2f, 0.35f);

        int taken = 0;
        while (taken < STRIKE_MOTES && !st.blueMotes.isEmpty()) {
            Mote mote = st.blueMotes.remove(st.blueMotes.size() - 1); // take the most recently launched
            DamagingProjectileAPI p = mote != null ? mote.proj : null;
            // Expired motes are dropped without counting, so the loop may end with fewer than
            // STRIKE_MOTES taken.
            if (p == null || p.isExpired()) continue;

            Vector2f from = new Vector2f(p.getLocation());

            // Each arc starts near the hull edge instead of at ship center.
            float dx = from.x - ship.getLocation().x;
            float dy = from.y - ship.getLocation().y;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            Vector2f arcFrom = new Vector2f(ship.getLocation());
            if (dist > 0.001f) {
                // The arc origin sits 0.6 collision radii toward the mote, so radius 100 gives a
                // point 60 units out. When the two points are under 0.001 units apart, the origin
                // stays at the centre to avoid dividing by zero.
                arcFrom.x += dx / dist * ship.getCollisionRadius() * 0.6f;
                arcFrom.y += dy / dist * ship.getCollisionRadius() * 0.6f;
            }

            engine.spawnEmpArcVisual(arcFrom, ship, from, null, ARC_THICKNESS,
                    ARC_FRINGE,ARC_CORE,
                    arcParams(1.0f));
            // A second, wider arc follows the same path, with a fainter fringe (alpha 150) and
            // larger zig-zags.
            engine.spawnEmpArcVisual(arcFrom, ship, from, null, ARC_THICKNESS_OUTER,
                    new Color(ARC_FRINGE.getRed(), ARC_FRINGE.getGreen(), ARC_FRINGE.getBlue(), 150),
                    ARC_CORE,
                    arcParams(1.6f));

            // arc damage on a nearby victim
            if (st.victim != null && st.victim.isAlive() && !st.victim.isHulk()
                    && Misc.getDistance(from, st.victim.getLocation()) < 300f) {
                engine.applyDamage(st.victim, new Vector2f(from), ARC_DAMAGE,
                        DamageType.ENERGY, ARC_EMP, false, false, ship);
            }

            // ---- impact FX glow ----

            Color hit = new Color(255, 100, 255);

            engine.addHitParticle(from, new Vector2f(), 60f, 1f, 0.25f, hit);

            // Consume the blue mote the arc went to.
            engine.removeEntity(p);

            // launch a purple mote from where the blue one was
            spawnPurple(engine, ship, from, st.victim, st);
            taken++;
        }
        if (taken <= 0) return false;
        st.strikes ++;
        st.excludeTimer = EXCLUDE_WINDOW;   // ignore damage dealt right after the strike
        Global.getSoundPlayer().playSound(STRIKE_SOUND, 1f, 0.9f, ship.getLocation(), ship.getVelocity());
        return true;
    }

    /**
     * Spawn a purple {@link #MOTE_PURPLE_ID} mote at {@code from}, aimed at the
     * target if it is alive, otherwise in a random direction at half speed.
     */
    private static void spawnPurple(CombatEngineAPI engine, ShipAPI ship, Vector2f from,
                                    ShipAPI target, State st) {
        try {
            Vector2f vel = new Vector2f(0, 0);

            float ang = ship.getFacing();
            if (target != null && target.isAlive() && !target.isHulk()) {
                float dx = target.getLocation().x - from.x;
                float dy = target.getLocation().y - from.y;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d < 0.001f) d = 1f;
                vel.set(dx / d * STRIKE_LAUNCH_SPEED, dy / d * STRIKE_LAUNCH_SPEED);
                ang = (float) Math.toDegrees(Math.atan2(dy, dx));
            } else {
                ang = (float) Math.random() * 360f;
                float r = (float) Math.toRadians(ang);
                // With no live target, the mote flies in a random direction at half speed, 450
                // units/s.
                vel.set((float) Math.cos(r) * STRIKE_LAUNCH_SPEED*0.5f, (float) Math.sin(r) * STRIKE_LAUNCH_SPEED*0.5f);
            }

            CombatEntityAPI proj = engine.spawnProjectile(ship, pickLauncher(ship, st),
                    MOTE_PURPLE_ID, new Vector2f(from), ang, vel);
            if (proj instanceof MissileAPI) {
                MissileAPI m = (MissileAPI) proj;
                // Purple motes expire after at most 1.5 s of flight.
                m.setMaxFlightTime(MOTE_LIFETIME);
                if (st !=null) st.purpleMotes.add(m);
            }
        } catch (Throwable ignored) {}
    }

    /** EMP arc params; {@code scale} scales segment length and zig-zag size. */
    private static EmpArcEntityAPI.EmpArcParams arcParams(float scale) {
        EmpArcEntityAPI.EmpArcParams p = new EmpArcEntityAPI.EmpArcParams();
        // Scale 1.6 gives segmentLengthMult 1.92 and maxZigZagMult 1.76, while scale 1.0 gives 1.2
        // and 1.1.
        p.segmentLengthMult     = 1.2f*scale;
        p.zigZagReductionFactor = 0.75f;
        p.maxZigZagMult         = 1.1f*scale;
        p.flickerRateMult       = 1.4f;
        p.movementDurOverride = 0.22f;
        p.glowSizeMult = 1.1f;
        p.glowAlphaMult = 0.7f;
        return p;
    }
}
