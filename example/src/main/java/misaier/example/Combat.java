/*
 * Plays a mission's fleets as a scripted battle in a 1280×720 LWJGL window and prints what
 * happened. run() registers content, opens the display and deploys both fleets on a new engine,
 * then adds three combat plugins. Each 60 fps frame, every half second except in the last second,
 * volley() presses systems and fires weapons; the engine then advances, ships with an active
 * player system fly ahead, and Watch records what does not last. The frame is cleared and
 * rendered, and on the last frame printSummary reads the pixels and the recorded data. The window
 * is then closed and the game state set back to campaign.
 */
package misaier.example;

import static com.fs.starfarer.api.combat.WeaponAPI.WeaponType.*;
import static java.util.stream.Collectors.counting;
import static java.util.stream.Collectors.groupingBy;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.MoteControlScript;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import data.msr.combat.plugins.MSR_EveryFrameCombatPlugin;
import data.msr.fx.plugins.MSR_HubyMoteFX;
import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.scripts.plugins.MSR_HexShieldPlugin;
import data.scripts.plugins.MSR_StarParticlePlugin;
import data.shipsystems.scripts.MSR_DopplerShellStats;
import data.shipsystems.scripts.MSR_tpcChoose;
import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.boxutil.config.BoxConfigs;
import org.boxutil.util.RenderingUtil;
import org.dark.shaders.distortion.DistortionShader;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicLensFlare;
import org.magiclib.util.MagicRender;

/** The combat after the mission: the mission's fleets on the stand-in combat host, drawn in an LWJGL window. */
public class Combat {

    /** The game's own content that the mission uses: the mote launchers and the enemy's variant (timings, damage: the example's). */
    static void registerGameContent(SettingsAPI settings) {
        settings.registerWeaponSpec(new WeaponSpecAPI("motelauncher", 20f, DamageType.ENERGY).setMissile(30f)); // the motes' own launcher
        // The summary tells motes apart by these two spec ids: "motelauncher" shots count as
        // launched motes and "motelauncher_hf" shots as purple motes.
        settings.registerWeaponSpec(new WeaponSpecAPI("motelauncher_hf", 100f, DamageType.ENERGY).setMissile(5f));
        ShipHullSpecAPI mule = new ShipHullSpecAPI("mule_d", HullSize.DESTROYER);
        mule.setArmor(300f, SettingsAPI.HULL_ARMOR_CELLS);
        mule.setHitpoints(1e6f); // lasts the whole combat
        // deploy() finds this variant by this id through the settings.
        settings.registerVariant("mule_d_pirates_Smuggler", new ShipVariantAPI(mule));
    }

    /** The scenario: the hull level some ships are deployed at, the distance from the enemy where it is not RING, the player's ship. */
    static final Map<String, Float> HULL_LEVEL = Map.of("M_nemesis_standard", 0.5f, "M_t_variant", 0.5f);
    /**
     * Only player-side ships use this distance; enemy ships are placed on a line whatever their
     * variant.
     */
    static final Map<String, Float> DISTANCE = Map.of("M_huby_standard", 250f); // motes reach 300
    /**
     * setPlayerShip is called for every fleet member of this variant, so if there are several, the
     * last one deployed is the player's ship.
     */
    static final String PLAYER_SHIP = "M_neutron_variant";

    /**
     * VOLLEY is 30 frames, half a second at 60 fps.
     */
    static final int WIDTH = 1280, HEIGHT = 720, FPS = 60, VOLLEY = FPS / 2;
    /**
     * SHIELD_RADIUS is also every ship's collision radius, RING is also the distance
     * flyToWeakPoint keeps from the target, and MAX_SPEED is both the base top speed and the
     * divisor for Watch.slowest.
     */
    static final float SHIELD_ARC = 180f, SHIELD_RADIUS = 90f, SPACING = 240f, RING = 600f, MAX_SPEED = 100f;

    /** Runs the mission's battle for the given seconds of 60 fps frames and prints a summary. */
    public static void run(MissionDefinitionAPI mission, float seconds) throws Exception {
        // Registered first so that deploy's getVariant call can find the enemy's variant.
        registerGameContent(Global.getSettings());
        Global.getSettings().getModManager().getEnabledMods().add("BoxUtil"); // the game runs with BoxUtil, its shaders on
        BoxConfigs.setShaderEnable(true);
        Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
        // The window has to exist before any GL11 call in the loop, including the glReadPixels in
        // printSummary.
        Display.create();
        Global.setCurrentState(GameState.COMBAT);
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        ViewportAPI view = new ViewportAPI(0f, 0f, 2560f, 1440f);
        engine.setViewport(view);
        deploy(engine, mission);
        // The three plugins are added once, after deploy, so the ships exist before the first
        // advance.
        for (BaseEveryFrameCombatPlugin p : List.of(new MSR_EveryFrameCombatPlugin(), new MSR_HexShieldPlugin(), new MSR_StarParticlePlugin()))
            engine.addPlugin(p);

        Watch watch = new Watch();
        // For example, 10 s gives 600 frames.
        int frames = Math.round(seconds * FPS);
        for (int i = 0; i < frames; i++) {
            // Volleys come at frames 30, 60, 90 and so on, but not in the last FPS frames; with
            // 600 frames the last is at 510, 17 volleys in all. They come before advance so the
            // commands act in the same frame.
            if (i > 0 && i % VOLLEY == 0 && i < frames - FPS) engine.getShips().forEach(Combat::volley);
            engine.advance(1f / FPS);
            // Ships move after advance, so the move sees the system state of this frame.
            engine.getShips().forEach(Combat::flyAhead);
            // Recorded after the move, so Watch sees the positions the frame ends with.
            watch.frame(engine);
            // The background is cleared to black, which the lit-pixel count relies on.
            GL11.glClearColor(0f, 0f, 0f, 1f);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            engine.render(view);
            // The summary runs before Display.update swaps buffers, so glReadPixels reads the
            // frame just drawn.
            if (i == frames - 1) printSummary(engine, frames, watch);
            Display.update();
            // Caps the loop at 60 frames a second.
            Display.sync(FPS);
        }
        engine.endCombat();
        Display.destroy();
        Global.setCurrentState(GameState.CAMPAIGN);
    }

    /** One ship per fleet member, made from its variant in the settings: the enemy in the middle, the player's ships on a ring round
     *  it facing inwards, shields raised; each targets the nearest enemy ship. */
    static void deploy(CombatEngineAPI engine, MissionDefinitionAPI mission) {
        mission.getFleets().forEach((side, fleet) -> {
            // Owner 0 is the player's side and owner 1 the enemy; n is the size of this fleet.
            int owner = side == FleetSide.PLAYER ? 0 : 1, n = fleet.members().size();
            for (int i = 0; i < n; i++) {
                String variantId = fleet.members().get(i).variantId();
                Ship ship = engine.createShip(variantId + "#" + i, Global.getSettings().getVariant(variantId), owner);
                // Hull starts at the level in HULL_LEVEL, e.g. half the maximum for the two listed
                // variants, and full otherwise.
                ship.setHitpoints(ship.getMaxHitpoints() * HULL_LEVEL.getOrDefault(variantId, 1f));
                ship.setCollisionRadius(SHIELD_RADIUS);
                ship.getMutableStats().getMaxSpeed().setBaseValue(MAX_SPEED);
                // Player ships are spread evenly round a circle starting at 270°; with n = 4 the
                // angles are 270°, 360°, 450° and 540°, so the first ship sits at (0, −600).
                double angle = Math.toRadians(270f + 360f * i / n);
                float distance = DISTANCE.getOrDefault(variantId, RING);
                if (owner == 0) ship.getLocation().set(distance * (float) Math.cos(angle), distance * (float) Math.sin(angle));
                else ship.getLocation().set((i - (n - 1) / 2f) * SPACING, 0f);
                // Adding 180° turns player ships toward the centre; the first one, at 270°, faces
                // 450°, straight up at the origin. Enemies face 270°.
                float facing = owner == 0 ? (float) Math.toDegrees(angle) + 180f : 270f;
                ship.setFacing(facing);
                // Every ship gets a front shield of 180° arc and radius 90, turned to the ship's
                // facing and raised.
                ship.setShield(new ShieldAPI(ShieldAPI.ShieldType.FRONT, SHIELD_ARC, SHIELD_RADIUS));
                ship.getShield().setFacing(facing);
                ship.getShield().setOn(true);
                if (variantId.equals(PLAYER_SHIP)) engine.setPlayerShip(ship);
                engine.addShip(ship);
            }
        });
        // Targets are set only after every ship has been added, so each ship sees the whole enemy
        // side; a ship with no opposing ship gets no target.
        for (ShipAPI ship : engine.getShips())
            engine.getShips().stream().filter(o -> o.getOwner() != ship.getOwner())
                    .min(Comparator.comparingDouble(o -> Misc.getDistance(o.getLocation(), ship.getLocation())))
                    .ifPresent(((Ship) ship)::setShipTarget);
    }

    /** Every half second each pilot's part (systems with an AI use themselves): a system without AI is used as the player
     *  would, the MISAIER_FLAW ship flies round to the weak point drawn over its target, and the weapons fire at the target. */
    static void volley(ShipAPI ship) {
        // Only systems without an AI are pressed here, once per volley; systems with an AI are
        // left to it.
        if (ship.getSystem() != null && ship.getSystem().getAI() == null) ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
        // The move comes before firing, so the weapons fire from the new position.
        if (ship.getVariant().hasHullMod("MISAIER_FLAW")) flyToWeakPoint(ship);
        // Decorative slots never fire.
        for (WeaponAPI w : ship.getAllWeapons()) if (!w.getSlot().isDecorative()) w.fire(ship.getShipTarget());
    }

    /** The weak point is the sprite fx/tx over the target, turned 90 degrees from its bearing. */
    static void flyToWeakPoint(ShipAPI ship) {
        // The list is scanned from its end, so the most recent fx/tx draw decides; if none is
        // found the ship stays where it is.
        List<SpriteAPI.Drawn> drawn = Global.getSettings().getDrawnSprites();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            if (!"fx/tx".equals(drawn.get(i).sprite())) continue;
            // The weak point's bearing is the sprite's angle plus 90°.
            float bearing = drawn.get(i).angle() + 90f;
            Vector2f t = ship.getShipTarget().getLocation();
            // The ship is placed RING units from the target along that bearing; a sprite angle of
            // 0 gives a bearing of 90 and the spot (t.x, t.y + 600).
            ship.getLocation().set(t.x + RING * (float) Math.cos(Math.toRadians(bearing)), t.y + RING * (float) Math.sin(Math.toRadians(bearing)));
            // Adding 180° turns the ship and its shield to face the target from that spot.
            ship.setFacing(bearing + 180f);
            ship.getShield().setFacing(bearing + 180f);
            return;
        }
    }

    /** The player flies a ship ahead at its top speed while its system is active (the stand-in engine moves no ships). */
    static void flyAhead(ShipAPI ship) {
        ShipSystemAPI sys = ship.getSystem();
        // Only systems without an AI are moved, and only while ACTIVE.
        if (sys == null || sys.getAI() != null || sys.getState() != SystemState.ACTIVE) return;
        // Speed per second divided into frames: a modified top speed of 100 moves the ship about
        // 1.67 per frame, so speed changes made by the system count.
        float step = ship.getMutableStats().getMaxSpeed().getModifiedValue() / FPS;
        double a = Math.toRadians(ship.getFacing());
        ship.getLocation().translate(step * (float) Math.cos(a), step * (float) Math.sin(a));
    }

    /** What the summary needs that does not last: system starts and effects while active, hull regained, shots, TPC slow and bonus. */
    static final class Watch {
        /**
         * The state seen on the previous frame, used to spot a system starting.
         */
        final Map<ShipAPI, SystemState> state = new HashMap<>();
        /**
         * How many times each system left IDLE.
         */
        final Map<ShipAPI, Integer> used = new HashMap<>();
        /**
         * Where the ship stood on its last IN frame, the point dashes and rift moves are measured
         * from.
         */
        final Map<ShipAPI, Vector2f> start = new HashMap<>();
        /**
         * A text per ship, rewritten each ACTIVE frame, so the last active frame's text is kept.
         */
        final Map<ShipAPI, String> effect = new HashMap<>();
        /**
         * hull is the last hull seen; regained sums only increases of it.
         */
        final Map<ShipAPI, Float> hull = new HashMap<>(), regained = new HashMap<>();
        /**
         * Every projectile seen on any frame, each kept once and in the order first seen, so shots
         * removed by the engine are still counted.
         */
        final Set<DamagingProjectileAPI> shots = new LinkedHashSet<>();
        /**
         * slowest is the lowest top speed seen on any ship, as a fraction of MAX_SPEED, starting
         * at 1; bonus is the largest TPC damage bonus seen.
         */
        float slowest = 1f, bonus;

        void frame(CombatEngineAPI engine) {
            shots.addAll(engine.getProjectiles());
            for (ShipAPI s : engine.getShips()) {
                // A ship seen for the first time compares against its own hull, so it records no
                // gain.
                float before = hull.getOrDefault(s, s.getHitpoints());
                // A rise from 500 to 520 adds 20; losses are ignored.
                if (s.getHitpoints() > before) regained.merge(s, s.getHitpoints() - before, Float::sum);
                hull.put(s, s.getHitpoints());
                // A modified top speed of 40 gives 0.4.
                slowest = Math.min(slowest, s.getMutableStats().getMaxSpeed().getModifiedValue() / MAX_SPEED);
                for (WeaponAPI w : s.getAllWeapons())
                    if (w.getId().equals(MSR_tpcChoose.WEAPON_ID))
                        bonus = Math.max(bonus, s.getMutableStats().getDynamic().getMod(w.getSlot().getId() + "misaier_tpc_dam").computeEffective(0f));
                ShipSystemAPI sys = s.getSystem();
                if (sys == null) continue;
                // put returns the previous state, which is null on a ship's first frame, so a
                // system is counted only when it is seen leaving IDLE.
                if (state.put(s, sys.getState()) == SystemState.IDLE && sys.getState() != SystemState.IDLE) used.merge(s, 1, Integer::sum);
                // Overwritten on each IN frame, so it holds the position on the frame before
                // ACTIVE.
                if (sys.getState() == SystemState.IN) start.put(s, new Vector2f(s.getLocation()));
                if (sys.getState() == SystemState.ACTIVE) effect.put(s, systemEffect(s, engine, start.get(s)));
            }
        }
    }

    /** What a system does while active (read from the ship, its target and what the engine recorded). */
    static String systemEffect(ShipAPI s, CombatEngineAPI engine, Vector2f start) {
        ShipAPI t = s.getShipTarget();
        // Each known system id chooses what to report; any other id reports nothing.
        return switch (s.getSystem().getId()) {
            case MSR_DopplerShellStats.SYSTEM_ID -> String.format("own time x%.1f, status lines %d, jitter %d",
                    s.getMutableStats().getTimeMult().getModifiedValue(), s.getSystem().getStatusData().size(), ((Ship) s).getJitters().size());
            case "MSR_ghost_phase" -> String.format("phased %b, ripples %d", s.isPhased(), DistortionShader.getDistortions().size());
            // Sight is computed from a base of 1, so the number shown is the multiplier, e.g. 0
            // while blinded.
            case "MSR_lightning_strike" -> String.format("target sight x%.1f (blinded), floating texts %d",
                    t.getMutableStats().getSightRadiusMod().computeEffective(1f), engine.getFloatingTexts().size());
            // First the distance covered since the last IN frame, then how far the ship ended up
            // from its target.
            case "MSR_transition_dash" -> String.format("dashed %.0f to %.0f from the target, blasts %d",
                    Misc.getDistance(start, s.getLocation()), Misc.getDistance(s.getLocation(), t.getLocation()), explosions(engine, s));
            // Rifts are counted within 300 of the start and arcs only if they begin within 1 of
            // it, so only effects left at the departure point count.
            case "MSR_rift_displacer" -> String.format("own time x%.1f, engine time x%.2f%s, moved %.0f, blasts %d, rifts %d, teleport arcs %d",
                    s.getMutableStats().getTimeMult().getModifiedValue(), engine.getTimeMult().getModifiedValue(), s == engine.getPlayerShip() ? " (the player's ship)" : "",
                    Misc.getDistance(start, s.getLocation()), explosions(engine, s),
                    engine.getRifts().stream().filter(r -> Misc.getDistance(r.location(), start) < 300f).count(),
                    engine.getArcs().stream().filter(a -> Misc.getDistance(a.getFrom(), start) < 1f).count());
            // The front entry of the list is the type in use.
            case "MSR_tpc_choose" -> "active TPC type " + tpcChosen(s).get(0).id;
            default -> "";
        };
    }

    @SuppressWarnings("unchecked")
    static List<MSR_tpcChoose.MSR_tpcData> tpcChosen(ShipAPI s) {
        // The first weapon with the TPC id is used; orElseThrow raises NoSuchElementException if
        // the ship has none.
        WeaponAPI tpc = s.getAllWeapons().stream().filter(w -> w.getId().equals(MSR_tpcChoose.WEAPON_ID)).findFirst().orElseThrow();
        // The list is read with the key slot id plus "misaier_tpc_chosen".
        return (List<MSR_tpcChoose.MSR_tpcData>) s.getCustomData().get(tpc.getSlot().getId() + "misaier_tpc_chosen");
    }

    static long explosions(CombatEngineAPI engine, ShipAPI source) {
        // Explosions are matched to their source ship by identity.
        return engine.getExplosions().stream().filter(e -> e.getSource() == source).count();
    }

    static void printSummary(CombatEngineAPI engine, int frames, Watch watch) {
        // Three bytes per pixel: 1280 × 720 × 3 = 2,764,800.
        ByteBuffer pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 3);
        GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixels);
        int lit = 0;
        for (int i = 0; i < WIDTH * HEIGHT * 3; i += 3)
            if ((pixels.get(i) & 0xFF) + (pixels.get(i + 1) & 0xFF) + (pixels.get(i + 2) & 0xFF) > 6) lit++;
        System.out.printf("Combat: %d frames at %d fps in a %dx%d window%n", frames, FPS, WIDTH, HEIGHT);
        for (int owner = 0; owner <= 1; owner++) {
            // The loop variable is copied into a final local so the lambdas can use it.
            final int o = owner;
            List<ShipAPI> side = engine.getShips().stream().filter(s -> s.getOwner() == o).toList();
            System.out.printf("  side %d: %d ships, shields up %d, hex walls %d, particle shields %d%n", owner, side.size(),
                    side.stream().filter(s -> s.getShield().isOn()).count(),
                    side.stream().filter(s -> s.getVariant().hasHullMod(MSR_HexShieldPlugin.HULLMOD_ID)).count(),
                    side.stream().filter(s -> s.getVariant().hasHullMod("MSR_ParticleShield")).count());
        }
        System.out.println("  combat plugins " + engine.getPlugins().stream().map(p -> p.getClass().getSimpleName()).toList());
        System.out.println("  renderers " + engine.getLayeredPlugins().stream().map(p -> p.getClass().getSimpleName()).toList());
        System.out.printf("  particles alive %d, lit pixels in the last frame %d%n", MSR_ParticleRenderer.pool().activeCount(), lit);
        System.out.println("  hullmods:");
        for (ShipAPI s : engine.getShips()) printHullmods(s, watch);
        System.out.println("  systems (used: times started):");
        // A system without an AI is reported as used by the player.
        for (ShipAPI s : engine.getShips())
            if (s.getSystem() != null) System.out.printf("    %s (by %s) on %s: used %d, %s%n", s.getSystem().getId(), s.getSystem().getAI() == null ? "the player" : "its AI",
                    s.getId(), watch.used.getOrDefault(s, 0), watch.effect.getOrDefault(s, "not active"));
        // 30 frames at 60 fps prints as 0.5.
        System.out.printf("  weapons (each fires at its ship's target every %.1f s):%n", (float) VOLLEY / FPS);
        for (ShipAPI s : engine.getShips())
            for (WeaponAPI w : s.getAllWeapons()) {
                // Shots belong to this weapon by identity, from everything Watch saw during the
                // whole run.
                List<DamagingProjectileAPI> shots = watch.shots.stream().filter(p -> p.getWeapon() == w).toList();
                // Decorative slots are named as such, beam weapons report their beams, and other
                // weapons report shots and how many of them did damage.
                System.out.printf("    %s on %s: %s%s%n", w.getId(), s.getId(), w.getSlot().isDecorative() ? "decorative"
                        : w.getSpec().isBeam() ? "beams " + w.getSpec().getBeams()
                        : "shots " + shots.size() + ", hits " + shots.stream().filter(DamagingProjectileAPI::didDamage).count(), weaponEffect(w, shots, engine, watch));
            }
    }

    static void printHullmods(ShipAPI s, Watch watch) {
        ShipAPI t = s.getShipTarget();
        // Compares the hull spec's armour rating with the highest armour now in any grid cell, and
        // reports the shield damage multiplier.
        if (s.getVariant().hasHullMod("MISAIER_BASE"))
            System.out.printf("    MISAIER_BASE on %s (%s): armour per cell %.0f -> %.0f, shield damage taken x%.2f%n", s.getId(), s.getHullSize(),
                    s.getHullSpec().getArmorRating(), s.getArmorGrid().getMaxArmorInCell(), s.getMutableStats().getShieldDamageTakenMult().getModifiedValue());
        if (s.getVariant().hasHullMod("MISAIER_FLAW")) {
            // Only this ship's shots that did damage count as hits.
            List<DamagingProjectileAPI> hits = watch.shots.stream().filter(p -> p.getSource() == s && p.didDamage()).toList();
            // A weak-point draw counts only at exactly the target's current coordinates, so draws
            // at earlier positions of a moving target are left out. A hit counts as boosted when
            // its damage exceeds the base damage.
            System.out.printf("    MISAIER_FLAW on %s: weak point drawn over %s in %d frames, hits boosted %d of %d, own hull repaired +%.0f%n", s.getId(), t.getId(),
                    Global.getSettings().getDrawnSprites().stream().filter(d -> "fx/tx".equals(d.sprite()) && d.x() == t.getLocation().x && d.y() == t.getLocation().y).count(),
                    hits.stream().filter(p -> p.getDamageAmount() > p.getDamage().getBaseDamage()).count(), hits.size(), watch.regained.getOrDefault(s, 0f));
        }
        if (s.getVariant().hasHullMod("EnergyRangefinder")) {
            // The largest ENERGY slot by the size enum's natural order, or null if the hull has
            // none.
            WeaponSize largest = s.getHullSpec().getAllWeaponSlotsCopy().stream().filter(slot -> slot.getWeaponType() == ENERGY)
                    .map(WeaponSlotAPI::getSlotSize).max(Comparator.naturalOrder()).orElse(null);
            // Weapons with a positive maximum range show their spec range next to their current
            // range.
            for (WeaponAPI w : s.getAllWeapons())
                if (w.getSpec().getMaxRange() > 0f)
                    System.out.printf("    EnergyRangefinder on %s (%s, largest ENERGY slot %s): %s %s %s weapon range %.0f -> %.0f%n", s.getId(), s.getHullSize(),
                            largest, w.getId(), w.getSize(), w.getSpec().getType(), w.getSpec().getMaxRange(), w.getRange());
        }
    }

    /** What a weapon's effects did, from what the engine, MagicLib and BoxUtil recorded. */
    static String weaponEffect(WeaponAPI w, List<DamagingProjectileAPI> shots, CombatEngineAPI engine, Watch watch) {
        ShipAPI s = w.getShip(), t = s.getShipTarget();
        // MagicRender sprites within 1.5 × the target's radius, e.g. 135 for radius 90, counted
        // per sprite name.
        Map<String, Long> sprites = MagicRender.getRendered().stream().filter(r -> Misc.getDistance(r.loc(), t.getLocation()) <= 1.5f * t.getCollisionRadius())
                .collect(groupingBy(MagicRender.Rendered::sprite, counting())); // drawn at the target
        return switch (w.getId()) {
            // The TreeMap lists the types in spec id order.
            case MSR_tpcChoose.WEAPON_ID -> String.format(", by type %s, own hull regained +%.0f (type 3), target max speed down to x%.1f (type 4), "
                    + "damage bonus up to +%.1f (type 5), shots with the bonus %d", shots.stream().collect(groupingBy(DamagingProjectileAPI::getProjectileSpecId, TreeMap::new, counting())),
                    watch.regained.getOrDefault(s, 0f), watch.slowest, watch.bonus, shots.stream().filter(p -> p.getDamageAmount() > p.getDamage().getBaseDamage()).count());
            case "MSR_arcmine" -> String.format(", explosions %d, arcs into the target %d", explosions(engine, s), engine.getArcs().stream().filter(a -> a.getTarget() == t).count());
            case "MSR_curtain" -> ", flash sprites at the target " + sprites.getOrDefault("fx/MSR_CurtainEffect", 0L);
            case "MSR_frost" -> ", flash sprites at the target " + sprites.getOrDefault("fx/Frost", 0L);
            case "MSR_arclight" -> ", flash sprites at the target " + sprites.getOrDefault("fx/arclight", 0L);
            // Rifts within twice the target's radius count as at the target, e.g. 180 for radius
            // 90.
            case "MSR_djp" -> ", rifts at the target " + engine.getRifts().stream().filter(r -> Misc.getDistance(r.location(), t.getLocation()) <= 2f * t.getCollisionRadius()).count();
            case "MSR_spatha" -> ", explosions where the beams meet " + explosions(engine, s);
            case "MSR_starkiller" -> ", motes locked on " + (MoteControlScript.getSharedData(s).attractorLock == null ? "nothing" : MoteControlScript.getSharedData(s).attractorLock.getId());
            case "MSR_huby_fx" -> ", afterimages on its modules " + s.getChildModulesCopy().stream().mapToInt(m -> ((Ship) m).getAfterimages().size()).sum();
            // Launched and purple motes come from this ship's recorded shots by spec id; strikes
            // are jitters whose source is the mote effect class; strike hits are direct damage
            // records from this ship to its target.
            case "MSR_huby_gun" -> String.format(", motes launched %d, strikes %d, purple motes %d, strike hits on the target %d",
                    watch.shots.stream().filter(p -> p.getSource() == s && "motelauncher".equals(p.getProjectileSpecId())).count(),
                    ((Ship) s).getJitters().stream().filter(j -> j.source() == MSR_HubyMoteFX.class).count(),
                    watch.shots.stream().filter(p -> p.getSource() == s && "motelauncher_hf".equals(p.getProjectileSpecId())).count(),
                    engine.getDirectDamage().stream().filter(d -> d.source() == s && d.target() == t).count());
            // Muzzle arcs are those starting within 1 of the weapon; smoke counts every
            // nebulaSmoke particle and flares every MagicLib flare. The hit glow uses get and not
            // getOrDefault, so it prints "null" when none was drawn.
            case "MSR_lightning" -> String.format(", arcs from the muzzle %d, smoke %d, flares %d, hit glows %s, BoxUtil forks %d",
                    engine.getArcs().stream().filter(a -> Misc.getDistance(a.getFrom(), w.getLocation()) < 1f).count(),
                    engine.getParticles().stream().filter(p -> p.kind().equals("nebulaSmoke")).count(), MagicLensFlare.getFlares().size(),
                    sprites.get("graphics/fx/hit_glow.png"), RenderingUtil.getArcs().size());
            default -> "";
        };
    }
}
