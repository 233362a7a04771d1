package misaier.example;

import static com.fs.starfarer.api.combat.WeaponAPI.WeaponSize.*;
import static com.fs.starfarer.api.combat.WeaponAPI.WeaponType.*;
import static java.util.stream.Collectors.counting;
import static java.util.stream.Collectors.groupingBy;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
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
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.MoteControlScript;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import data.hullmods.EnergyRangefinder;
import data.hullmods.MISAIER_BASE;
import data.hullmods.MISAIER_FLAW;
import data.msr.combat.hullmods.MSR_ParticleShield;
import data.msr.combat.plugins.MSR_EveryFrameCombatPlugin;
import data.msr.fx.plugins.MSR_HubyMoteFX;
import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.scripts.plugins.MSR_HexShieldPlugin;
import data.scripts.plugins.MSR_StarParticlePlugin;
import data.scripts.weapons.*;
import data.shipsystems.scripts.*;
import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;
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

    /** The hullmod registry, as the game fills it from its data files: hullmod id to its effect. */
    static final Map<String, Supplier<BaseHullMod>> HULLMODS = new LinkedHashMap<>();
    static {
        HULLMODS.put(MSR_HexShieldPlugin.HULLMOD_ID, BaseHullMod::new); // no effect class: MSR_HexShieldPlugin draws it
        HULLMODS.put("MSR_ParticleShield", MSR_ParticleShield::new);
        HULLMODS.put("MISAIER_BASE", MISAIER_BASE::new);
        HULLMODS.put("MISAIER_FLAW", MISAIER_FLAW::new);
        HULLMODS.put("EnergyRangefinder", EnergyRangefinder::new);
    }

    /** The ship system and weapon registries, as the game fills them from its data files (timings, damage, speeds, ammo: the example's). */
    static void registerSpecs(SettingsAPI settings) {
        List.of(new ShipSystemAPI.Spec(MSR_DopplerShellStats.SYSTEM_ID, 0.5f, 4f, 0.5f, 8f, 0, false, MSR_DopplerShellStats.class, MSR_DopplerShellAI.class),
                new ShipSystemAPI.Spec("MSR_ghost_phase", 0.5f, 3f, 0.5f, 6f, 0, false, MSR_GhostPhaseStats.class, null),
                new ShipSystemAPI.Spec("MSR_lightning_strike", 0.2f, 0.1f, 0.2f, 3f, 3, false, MSR_LightningStrikeStats.class, MSR_LightningStrikeAI.class),
                new ShipSystemAPI.Spec("MSR_transition_dash", 0.3f, 0.1f, 0.2f, 6f, 2, false, MSR_TransitionDashStats.class, MSR_TransitionDashAI.class),
                new ShipSystemAPI.Spec("MSR_rift_displacer", 0.5f, 2f, 0.5f, 8f, 0, false, MSR_riftDisplacerStats.class, null),
                new ShipSystemAPI.Spec("MSR_tpc_choose", 0f, 0.1f, 0f, 1f, 0, true, MSR_tpcChoose.class, null))
                .forEach(settings::registerShipSystem);
        List.of(new WeaponSpecAPI("MSR_pulse", ENERGY, ENERGY, SMALL, 500f).setDamage(100f, DamageType.ENERGY).setProjectileSpeed(SHOT_SPEED),
                shot(MSR_tpcChoose.WEAPON_ID).setMaxAmmo(2).setOnFireEffect(new MSR_tpcOnFireEffect()),
                shot("M_misaier_tpc_1").setMaxAmmo(2), shot("M_misaier_tpc_2").setMaxAmmo(2),
                shot("M_misaier_tpc_3").setMaxAmmo(2).setOnHitEffect(new MSR_tpcOnHitEffect_3()),
                shot("M_misaier_tpc_4").setMaxAmmo(2).setOnHitEffect(new MSR_tpcOnHitEffect_4()),
                shot("M_misaier_tpc_5").setMaxAmmo(2).setOnHitEffect(new MSR_tpcOnHitEffect_5()),
                shot("MSR_arcmine").setEmp(100f).setProjectileSpeed(500f).setProximityFuse(100f, new ArcMineExplosionEffect()),
                shot("MSR_curtain").setOnHitEffect(new MSR_CurtainEffect()),
                shot("MSR_frost").setOnHitEffect(new MSR_FrostEffect()),
                shot("MSR_arclight").setOnHitEffect(new MSR_arclight()),
                shot("MSR_djp").setProjectileSpec(new ProjectileSpecAPI(new Color(150, 60, 255))).setOnHitEffect(new MSR_djpOnHitEffect()),
                new WeaponSpecAPI("MSR_spatha", 50f, DamageType.ENERGY).setBeams(3, 1f, 10f).setBeamEffect(MSR_spathaEffect::new),
                shot("MSR_starkiller").setOnHitEffect(new MSR_starkillerOnHitEffect()).setEveryFrameEffect(MSR_starkillerEveryFrameWeaponEffect::new),
                new WeaponSpecAPI("MSR_huby_fx", 0f, DamageType.ENERGY).setEveryFrameEffect(MSR_hubyAfterimageEveryFrameEffect::new),
                shot("MSR_huby_gun").setDamage(500f, DamageType.ENERGY),
                new WeaponSpecAPI("motelauncher", 20f, DamageType.ENERGY).setMissile(30f), // the motes' own launcher
                new WeaponSpecAPI("motelauncher_hf", 100f, DamageType.ENERGY).setMissile(5f),
                new WeaponSpecAPI("MSR_lightning", 50f, DamageType.ENERGY).setBeams(1, 2f, 20f).setBeamEffect(MSR_lightningBeamEffect::new)
                        .setEveryFrameEffect(MSR_lightningChargeFX::new))
                .forEach(settings::registerWeaponSpec);
    }
    static WeaponSpecAPI shot(String id) {
        return new WeaponSpecAPI(id, 100f, DamageType.ENERGY).setProjectileSpeed(SHOT_SPEED);
    }

    /** What a variant carries: its hull (size, armour, hitpoints, hull level when deployed), its distance from the enemy, hullmods, system,
     *  weapons by slot, modules. */
    static final class Fit {
        HullSize size = HullSize.CRUISER;
        float armour = 500f, hitpoints = 4000f, hullLevel = 1f, distance = RING;
        final List<String> hullMods = new ArrayList<>();
        String system;
        final Map<WeaponSlotAPI, String> weapons = new LinkedHashMap<>();
        int modules;

        Fit hull(HullSize size, float armour, float hitpoints) {
            this.size = size;
            this.armour = armour;
            this.hitpoints = hitpoints;
            return this;
        }
        Fit at(float distance) {
            this.distance = distance;
            return this;
        }
        Fit damaged(float hullLevel) {
            this.hullLevel = hullLevel;
            return this;
        }
        Fit mods(String... ids) {
            hullMods.addAll(List.of(ids));
            return this;
        }
        Fit system(String id) {
            system = id;
            return this;
        }
        Fit weapon(String slotId, WeaponType type, WeaponSize size, String weaponId) {
            weapons.put(new WeaponSlotAPI(slotId, type, size, false), weaponId);
            return this;
        }
        Fit deco(String slotId, String weaponId) {
            weapons.put(new WeaponSlotAPI(slotId, UNIVERSAL, SMALL, true), weaponId);
            return this;
        }
        Fit modules(int count) {
            modules = count;
            return this;
        }
    }

    /** The mod ships no variant or hull files: this table stands for them (mission variant id to its fit). */
    static final Map<String, Fit> VARIANTS = new LinkedHashMap<>();
    static Fit fit(String variantId) {
        return VARIANTS.computeIfAbsent(variantId, v -> new Fit());
    }
    static {
        String hex = MSR_HexShieldPlugin.HULLMOD_ID;
        fit("M_atom_standard").mods(hex, "MSR_ParticleShield", "MISAIER_BASE");
        fit("M_energy level_standard").hull(HullSize.DESTROYER, 400f, 3000f).mods("EnergyRangefinder")
                .weapon("WS0001", ENERGY, LARGE, "MSR_lightning").weapon("WS0002", ENERGY, SMALL, "MSR_pulse");
        fit("M_entangle_standard").mods(hex).system("MSR_ghost_phase");
        fit("M_nemesis_standard").mods(hex, "MISAIER_FLAW").damaged(0.5f).weapon("WS0001", ENERGY, SMALL, "MSR_pulse");
        fit("M_neutron_variant").mods(hex).system("MSR_rift_displacer").weapon("WS0001", ENERGY, MEDIUM, "MSR_starkiller");
        fit("M_matrix_standard").hull(HullSize.CAPITAL_SHIP, 1000f, 8000f).mods(hex, "MSR_ParticleShield", "MISAIER_BASE");
        fit("M_quantum_standard").mods("MSR_ParticleShield").system("MSR_transition_dash").weapon("WS0001", ENERGY, MEDIUM, "MSR_djp");
        fit("M_scholar_standard").mods("MSR_ParticleShield").weapon("WS0001", ENERGY, SMALL, "MSR_curtain")
                .weapon("WS0002", ENERGY, SMALL, "MSR_frost").weapon("WS0003", ENERGY, SMALL, "MSR_arclight");
        fit("M_filter_standard").weapon("WS0001", MISSILE, MEDIUM, "MSR_arcmine");
        fit("M_light cone_standard").system("MSR_lightning_strike").weapon("WS0001", ENERGY, LARGE, "MSR_spatha");
        fit("M_t_variant").damaged(0.5f).system("MSR_tpc_choose").weapon("WS0001", ENERGY, MEDIUM, MSR_tpcChoose.WEAPON_ID);
        fit("M_wavelength_standard").system(MSR_DopplerShellStats.SYSTEM_ID);
        fit("M_huby_standard").at(250f).modules(2).deco("WS0001", "MSR_huby_fx").weapon("WS0002", ENERGY, MEDIUM, "MSR_huby_gun"); // motes reach 300
        fit("mule_d_pirates_Smuggler").hull(HullSize.DESTROYER, 300f, 1e6f); // the enemy: lasts the whole combat
    }

    static final int WIDTH = 1280, HEIGHT = 720, FPS = 60, VOLLEY = FPS / 2, ARMOR_CELLS = 5;
    static final float SHIELD_ARC = 180f, SHIELD_RADIUS = 90f, SPACING = 240f, RING = 600f, MAX_SPEED = 100f, SHOT_SPEED = 900f;

    /** Runs the mission's battle for the given seconds of 60 fps frames and prints a summary. */
    public static void run(MissionDefinitionAPI mission, float seconds) throws Exception {
        HULLMODS.forEach((id, effect) -> Global.getSettings().registerHullMod(id, effect.get()));
        registerSpecs(Global.getSettings());
        Global.getSettings().getModManager().getEnabledMods().add("BoxUtil"); // the game runs with BoxUtil, its shaders on
        BoxConfigs.setShaderEnable(true);
        Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
        Display.create();
        Global.setCurrentState(GameState.COMBAT);
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        ViewportAPI view = new ViewportAPI(0f, 0f, 2560f, 1440f);
        engine.setViewport(view);
        deploy(engine, mission);
        for (BaseEveryFrameCombatPlugin p : List.of(new MSR_EveryFrameCombatPlugin(), new MSR_HexShieldPlugin(), new MSR_StarParticlePlugin()))
            engine.addPlugin(p);

        Watch watch = new Watch();
        int frames = Math.round(seconds * FPS);
        for (int i = 0; i < frames; i++) {
            if (i > 0 && i % VOLLEY == 0 && i < frames - FPS) engine.getShips().forEach(Combat::volley);
            engine.advance(1f / FPS);
            engine.getShips().forEach(Combat::flyAhead);
            watch.frame(engine);
            GL11.glClearColor(0f, 0f, 0f, 1f);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            engine.render(view);
            if (i == frames - 1) printSummary(engine, frames, watch);
            Display.update();
            Display.sync(FPS);
        }
        engine.endCombat();
        Display.destroy();
        Global.setCurrentState(GameState.CAMPAIGN);
    }

    /** One ship per fleet member, fitted from VARIANTS: the enemy in the middle, the player's ships on a ring round it facing
     *  inwards, shields raised; each targets the nearest enemy ship. */
    static void deploy(CombatEngineAPI engine, MissionDefinitionAPI mission) {
        mission.getFleets().forEach((side, fleet) -> {
            int owner = side == FleetSide.PLAYER ? 0 : 1, n = fleet.members().size();
            for (int i = 0; i < n; i++) {
                String variantId = fleet.members().get(i).variantId(), hullId = variantId.substring(0, variantId.lastIndexOf('_'));
                Fit fit = VARIANTS.getOrDefault(variantId, new Fit());
                ShipHullSpecAPI hull = new ShipHullSpecAPI(hullId, fit.size);
                hull.setArmor(fit.armour, ARMOR_CELLS);
                fit.weapons.keySet().forEach(hull::addWeaponSlot);
                Ship ship = engine.createShip(variantId + "#" + i, new ShipVariantAPI(hull, fit.hullMods.toArray(String[]::new)), owner);
                ship.setMaxHitpoints(fit.hitpoints);
                ship.setHitpoints(fit.hitpoints * fit.hullLevel);
                ship.setCollisionRadius(SHIELD_RADIUS);
                ship.getMutableStats().getMaxSpeed().setBaseValue(MAX_SPEED);
                double angle = Math.toRadians(270f + 360f * i / n);
                if (owner == 0) ship.getLocation().set(fit.distance * (float) Math.cos(angle), fit.distance * (float) Math.sin(angle));
                else ship.getLocation().set((i - (n - 1) / 2f) * SPACING, 0f);
                float facing = owner == 0 ? (float) Math.toDegrees(angle) + 180f : 270f;
                ship.setFacing(facing);
                ship.setShield(new ShieldAPI(ShieldAPI.ShieldType.FRONT, SHIELD_ARC, SHIELD_RADIUS));
                ship.getShield().setFacing(facing);
                ship.getShield().setOn(true);
                if (fit.system != null) ship.setSystem(fit.system);
                fit.weapons.forEach((slot, id) -> ship.getAllWeapons().add(new WeaponAPI(Global.getSettings().getWeaponSpec(id), ship, slot)));
                for (int m = 0; m < fit.modules; m++)
                    ship.addChildModule(engine.createShip(ship.getId() + "/module" + m, new ShipVariantAPI(new ShipHullSpecAPI(hullId + "_module", fit.size)), owner));
                engine.addShip(ship);
            }
        });
        for (ShipAPI ship : engine.getShips())
            engine.getShips().stream().filter(o -> o.getOwner() != ship.getOwner())
                    .min(Comparator.comparingDouble(o -> Misc.getDistance(o.getLocation(), ship.getLocation())))
                    .ifPresent(((Ship) ship)::setShipTarget);
    }

    /** Every half second each pilot's part (systems with an AI use themselves): a system without AI is used as the player
     *  would, the MISAIER_FLAW ship flies round to the weak point drawn over its target, and the weapons fire at the target. */
    static void volley(ShipAPI ship) {
        if (ship.getSystem() != null && ship.getSystem().getAI() == null) ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
        if (ship.getVariant().hasHullMod("MISAIER_FLAW")) flyToWeakPoint(ship);
        for (WeaponAPI w : ship.getAllWeapons()) if (!w.getSlot().isDecorative()) w.fire(ship.getShipTarget());
    }

    /** The weak point is the sprite fx/tx over the target, turned 90 degrees from its bearing. */
    static void flyToWeakPoint(ShipAPI ship) {
        List<SpriteAPI.Drawn> drawn = Global.getSettings().getDrawnSprites();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            if (!"fx/tx".equals(drawn.get(i).sprite())) continue;
            float bearing = drawn.get(i).angle() + 90f;
            Vector2f t = ship.getShipTarget().getLocation();
            ship.getLocation().set(t.x + RING * (float) Math.cos(Math.toRadians(bearing)), t.y + RING * (float) Math.sin(Math.toRadians(bearing)));
            ship.setFacing(bearing + 180f);
            ship.getShield().setFacing(bearing + 180f);
            return;
        }
    }

    /** The player flies a ship ahead at its top speed while its system is active (the stand-in engine moves no ships). */
    static void flyAhead(ShipAPI ship) {
        ShipSystemAPI sys = ship.getSystem();
        if (sys == null || sys.getAI() != null || sys.getState() != SystemState.ACTIVE) return;
        float step = ship.getMutableStats().getMaxSpeed().getModifiedValue() / FPS;
        double a = Math.toRadians(ship.getFacing());
        ship.getLocation().translate(step * (float) Math.cos(a), step * (float) Math.sin(a));
    }

    /** What the summary needs that does not last: system starts and effects while active, hull regained, shots, TPC slow and bonus. */
    static final class Watch {
        final Map<ShipAPI, SystemState> state = new HashMap<>();
        final Map<ShipAPI, Integer> used = new HashMap<>();
        final Map<ShipAPI, Vector2f> start = new HashMap<>();
        final Map<ShipAPI, String> effect = new HashMap<>();
        final Map<ShipAPI, Float> hull = new HashMap<>(), regained = new HashMap<>();
        final Set<DamagingProjectileAPI> shots = new LinkedHashSet<>();
        float slowest = 1f, bonus;

        void frame(CombatEngineAPI engine) {
            shots.addAll(engine.getProjectiles());
            for (ShipAPI s : engine.getShips()) {
                float before = hull.getOrDefault(s, s.getHitpoints());
                if (s.getHitpoints() > before) regained.merge(s, s.getHitpoints() - before, Float::sum);
                hull.put(s, s.getHitpoints());
                slowest = Math.min(slowest, s.getMutableStats().getMaxSpeed().getModifiedValue() / MAX_SPEED);
                for (WeaponAPI w : s.getAllWeapons())
                    if (w.getId().equals(MSR_tpcChoose.WEAPON_ID))
                        bonus = Math.max(bonus, s.getMutableStats().getDynamic().getMod(w.getSlot().getId() + "misaier_tpc_dam").computeEffective(0f));
                ShipSystemAPI sys = s.getSystem();
                if (sys == null) continue;
                if (state.put(s, sys.getState()) == SystemState.IDLE && sys.getState() != SystemState.IDLE) used.merge(s, 1, Integer::sum);
                if (sys.getState() == SystemState.IN) start.put(s, new Vector2f(s.getLocation()));
                if (sys.getState() == SystemState.ACTIVE) effect.put(s, systemEffect(s, engine, start.get(s)));
            }
        }
    }

    /** What a system does while active (read from the ship, its target and what the engine recorded). */
    static String systemEffect(ShipAPI s, CombatEngineAPI engine, Vector2f start) {
        ShipAPI t = s.getShipTarget();
        return switch (s.getSystem().getId()) {
            case MSR_DopplerShellStats.SYSTEM_ID -> String.format("own time x%.1f, status lines %d, jitter %d",
                    s.getMutableStats().getTimeMult().getModifiedValue(), s.getSystem().getStatusData().size(), ((Ship) s).getJitters().size());
            case "MSR_ghost_phase" -> String.format("phased %b, ripples %d", s.isPhased(), DistortionShader.getDistortions().size());
            case "MSR_lightning_strike" -> String.format("target sight x%.1f (blinded), floating texts %d",
                    t.getMutableStats().getSightRadiusMod().computeEffective(1f), engine.getFloatingTexts().size());
            case "MSR_transition_dash" -> String.format("dashed %.0f to %.0f from the target, blasts %d",
                    Misc.getDistance(start, s.getLocation()), Misc.getDistance(s.getLocation(), t.getLocation()), explosions(engine, s));
            case "MSR_rift_displacer" -> String.format("own time x%.1f, moved %.0f, blasts %d, rifts %d, teleport arcs %d",
                    s.getMutableStats().getTimeMult().getModifiedValue(), Misc.getDistance(start, s.getLocation()), explosions(engine, s),
                    engine.getRifts().stream().filter(r -> Misc.getDistance(r.location(), start) < 300f).count(),
                    engine.getArcs().stream().filter(a -> Misc.getDistance(a.getFrom(), start) < 1f).count());
            case "MSR_tpc_choose" -> "active TPC type " + tpcChosen(s).get(0).id;
            default -> "";
        };
    }

    @SuppressWarnings("unchecked")
    static List<MSR_tpcChoose.MSR_tpcData> tpcChosen(ShipAPI s) {
        WeaponAPI tpc = s.getAllWeapons().stream().filter(w -> w.getId().equals(MSR_tpcChoose.WEAPON_ID)).findFirst().orElseThrow();
        return (List<MSR_tpcChoose.MSR_tpcData>) s.getCustomData().get(tpc.getSlot().getId() + "misaier_tpc_chosen");
    }

    static long explosions(CombatEngineAPI engine, ShipAPI source) {
        return engine.getExplosions().stream().filter(e -> e.getSource() == source).count();
    }

    static void printSummary(CombatEngineAPI engine, int frames, Watch watch) {
        ByteBuffer pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 3);
        GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixels);
        int lit = 0;
        for (int i = 0; i < WIDTH * HEIGHT * 3; i += 3)
            if ((pixels.get(i) & 0xFF) + (pixels.get(i + 1) & 0xFF) + (pixels.get(i + 2) & 0xFF) > 6) lit++;
        System.out.printf("Combat: %d frames at %d fps in a %dx%d window%n", frames, FPS, WIDTH, HEIGHT);
        for (int owner = 0; owner <= 1; owner++) {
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
        for (ShipAPI s : engine.getShips())
            if (s.getSystem() != null) System.out.printf("    %s (by %s) on %s: used %d, %s%n", s.getSystem().getId(), s.getSystem().getAI() == null ? "the player" : "its AI",
                    s.getId(), watch.used.getOrDefault(s, 0), watch.effect.getOrDefault(s, "not active"));
        System.out.printf("  weapons (each fires at its ship's target every %.1f s):%n", (float) VOLLEY / FPS);
        for (ShipAPI s : engine.getShips())
            for (WeaponAPI w : s.getAllWeapons()) {
                List<DamagingProjectileAPI> shots = watch.shots.stream().filter(p -> p.getWeapon() == w).toList();
                System.out.printf("    %s on %s: %s%s%n", w.getId(), s.getId(), w.getSlot().isDecorative() ? "decorative"
                        : w.getSpec().isBeam() ? "beams " + w.getSpec().getBeams()
                        : "shots " + shots.size() + ", hits " + shots.stream().filter(DamagingProjectileAPI::didDamage).count(), weaponEffect(w, shots, engine, watch));
            }
    }

    static void printHullmods(ShipAPI s, Watch watch) {
        ShipAPI t = s.getShipTarget();
        if (s.getVariant().hasHullMod("MISAIER_BASE"))
            System.out.printf("    MISAIER_BASE on %s (%s): armour per cell %.0f -> %.0f, shield damage taken x%.2f%n", s.getId(), s.getHullSize(),
                    s.getHullSpec().getArmorRating(), s.getArmorGrid().getMaxArmorInCell(), s.getMutableStats().getShieldDamageTakenMult().getModifiedValue());
        if (s.getVariant().hasHullMod("MISAIER_FLAW")) {
            List<DamagingProjectileAPI> hits = watch.shots.stream().filter(p -> p.getSource() == s && p.didDamage()).toList();
            System.out.printf("    MISAIER_FLAW on %s: weak point drawn over %s in %d frames, hits boosted %d of %d, own hull repaired +%.0f%n", s.getId(), t.getId(),
                    Global.getSettings().getDrawnSprites().stream().filter(d -> "fx/tx".equals(d.sprite()) && d.x() == t.getLocation().x && d.y() == t.getLocation().y).count(),
                    hits.stream().filter(p -> p.getDamageAmount() > p.getDamage().getBaseDamage()).count(), hits.size(), watch.regained.getOrDefault(s, 0f));
        }
        if (s.getVariant().hasHullMod("EnergyRangefinder")) {
            WeaponSize largest = s.getHullSpec().getAllWeaponSlotsCopy().stream().filter(slot -> slot.getWeaponType() == ENERGY)
                    .map(WeaponSlotAPI::getSlotSize).max(Comparator.naturalOrder()).orElse(null);
            for (WeaponAPI w : s.getAllWeapons())
                if (w.getSpec().getMaxRange() > 0f)
                    System.out.printf("    EnergyRangefinder on %s (%s, largest ENERGY slot %s): %s %s %s weapon range %.0f -> %.0f%n", s.getId(), s.getHullSize(),
                            largest, w.getId(), w.getSize(), w.getSpec().getType(), w.getSpec().getMaxRange(), w.getRange());
        }
    }

    /** What a weapon's effects did, from what the engine, MagicLib and BoxUtil recorded. */
    static String weaponEffect(WeaponAPI w, List<DamagingProjectileAPI> shots, CombatEngineAPI engine, Watch watch) {
        ShipAPI s = w.getShip(), t = s.getShipTarget();
        Map<String, Long> sprites = MagicRender.getRendered().stream().filter(r -> Misc.getDistance(r.loc(), t.getLocation()) <= 1.5f * t.getCollisionRadius())
                .collect(groupingBy(MagicRender.Rendered::sprite, counting())); // drawn at the target
        return switch (w.getId()) {
            case MSR_tpcChoose.WEAPON_ID -> String.format(", by type %s, own hull regained +%.0f (type 3), target max speed down to x%.1f (type 4), "
                    + "damage bonus up to +%.1f (type 5), shots with the bonus %d", shots.stream().collect(groupingBy(DamagingProjectileAPI::getProjectileSpecId, TreeMap::new, counting())),
                    watch.regained.getOrDefault(s, 0f), watch.slowest, watch.bonus, shots.stream().filter(p -> p.getDamageAmount() > p.getDamage().getBaseDamage()).count());
            case "MSR_arcmine" -> String.format(", explosions %d, arcs into the target %d", explosions(engine, s), engine.getArcs().stream().filter(a -> a.getTarget() == t).count());
            case "MSR_curtain" -> ", flash sprites at the target " + sprites.get("fx/MSR_CurtainEffect");
            case "MSR_frost" -> ", flash sprites at the target " + sprites.get("fx/Frost");
            case "MSR_arclight" -> ", flash sprites at the target " + sprites.get("fx/arclight");
            case "MSR_djp" -> ", rifts at the target " + engine.getRifts().stream().filter(r -> Misc.getDistance(r.location(), t.getLocation()) <= 2f * t.getCollisionRadius()).count();
            case "MSR_spatha" -> ", explosions where the beams meet " + explosions(engine, s);
            case "MSR_starkiller" -> ", motes locked on " + (MoteControlScript.getSharedData(s).attractorLock == null ? "nothing" : MoteControlScript.getSharedData(s).attractorLock.getId());
            case "MSR_huby_fx" -> ", afterimages on its modules " + s.getChildModulesCopy().stream().mapToInt(m -> ((Ship) m).getAfterimages().size()).sum();
            case "MSR_huby_gun" -> String.format(", motes launched %d, strikes %d, purple motes %d, strike hits on the target %d",
                    watch.shots.stream().filter(p -> p.getSource() == s && "motelauncher".equals(p.getProjectileSpecId())).count(),
                    ((Ship) s).getJitters().stream().filter(j -> j.source() == MSR_HubyMoteFX.class).count(),
                    watch.shots.stream().filter(p -> p.getSource() == s && "motelauncher_hf".equals(p.getProjectileSpecId())).count(),
                    engine.getDirectDamage().stream().filter(d -> d.source() == s && d.target() == t).count());
            case "MSR_lightning" -> String.format(", arcs from the muzzle %d, smoke %d, flares %d, hit glows %s, BoxUtil forks %d",
                    engine.getArcs().stream().filter(a -> Misc.getDistance(a.getFrom(), w.getLocation()) < 1f).count(),
                    engine.getParticles().stream().filter(p -> p.kind().equals("nebulaSmoke")).count(), MagicLensFlare.getFlares().size(),
                    sprites.get("graphics/fx/hit_glow.png"), RenderingUtil.getArcs().size());
            default -> "";
        };
    }
}
