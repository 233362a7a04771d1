package misaier.example;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.combat.entities.Ship;
import data.msr.combat.hullmods.MSR_ParticleShield;
import data.msr.combat.plugins.MSR_EveryFrameCombatPlugin;
import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.scripts.plugins.MSR_HexShieldPlugin;
import data.scripts.plugins.MSR_StarParticlePlugin;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/** The combat after the mission: the mission's fleets on the stand-in combat host, drawn in an LWJGL window. */
public class Combat {

    /** The hullmod registry, as the game fills it from its data files: hullmod id to its effect. */
    static final Map<String, Supplier<BaseHullMod>> HULLMODS = new LinkedHashMap<>();
    static {
        HULLMODS.put(MSR_HexShieldPlugin.HULLMOD_ID, BaseHullMod::new); // no effect class: MSR_HexShieldPlugin draws it
        HULLMODS.put("MSR_ParticleShield", MSR_ParticleShield::new);
    }

    /** What a variant carries of the mod (later: its system, its weapons). */
    static final class Fit {
        final List<String> hullMods = new ArrayList<>();

        Fit mods(String... ids) {
            hullMods.addAll(List.of(ids));
            return this;
        }
    }

    /** The mod ships no variant files: this table stands for them (mission variant id to its fit). */
    static final Map<String, Fit> VARIANTS = new LinkedHashMap<>();
    static Fit fit(String variantId) {
        return VARIANTS.computeIfAbsent(variantId, v -> new Fit());
    }
    static {
        fit("M_atom_standard").mods(MSR_HexShieldPlugin.HULLMOD_ID, "MSR_ParticleShield");
        fit("M_entangle_standard").mods(MSR_HexShieldPlugin.HULLMOD_ID);
        fit("M_nemesis_standard").mods(MSR_HexShieldPlugin.HULLMOD_ID);
        fit("M_neutron_variant").mods(MSR_HexShieldPlugin.HULLMOD_ID);
        fit("M_matrix_standard").mods(MSR_HexShieldPlugin.HULLMOD_ID, "MSR_ParticleShield");
        fit("M_quantum_standard").mods("MSR_ParticleShield");
        fit("M_scholar_standard").mods("MSR_ParticleShield");
    }

    static final int WIDTH = 1280, HEIGHT = 720, FPS = 60, PER_ROW = 9;
    static final float SHIELD_ARC = 180f, SHIELD_RADIUS = 90f, SPACING = 240f;

    /** Runs the mission's battle for the given seconds of 60 fps frames and prints a summary. */
    public static void run(MissionDefinitionAPI mission, float seconds) throws Exception {
        HULLMODS.forEach((id, effect) -> Global.getSettings().registerHullMod(id, effect.get()));
        Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
        Display.create();
        Global.setCurrentState(GameState.COMBAT);
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        ViewportAPI view = new ViewportAPI(0f, -130f, 2400f, 1350f);
        engine.setViewport(view);
        deploy(engine, mission);
        for (BaseEveryFrameCombatPlugin p : List.of(new MSR_EveryFrameCombatPlugin(), new MSR_HexShieldPlugin(), new MSR_StarParticlePlugin()))
            engine.addPlugin(p);

        int frames = Math.round(seconds * FPS);
        for (int i = 0; i < frames; i++) {
            engine.advance(1f / FPS);
            GL11.glClearColor(0f, 0f, 0f, 1f);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            engine.render(view);
            if (i == frames - 1) printSummary(engine, frames);
            Display.update();
            Display.sync(FPS);
        }
        engine.endCombat();
        Display.destroy();
        Global.setCurrentState(GameState.CAMPAIGN);
    }

    /** One ship per fleet member, fitted from VARIANTS; the sides face each other, shields raised. */
    static void deploy(CombatEngineAPI engine, MissionDefinitionAPI mission) {
        mission.getFleets().forEach((side, fleet) -> {
            int owner = side == FleetSide.PLAYER ? 0 : 1;
            float facing = owner == 0 ? 90f : 270f;
            for (int i = 0; i < fleet.members().size(); i++) {
                String variantId = fleet.members().get(i).variantId();
                ShipHullSpecAPI hull = new ShipHullSpecAPI(variantId.substring(0, variantId.lastIndexOf('_')), ShipAPI.HullSize.CRUISER);
                Fit fit = VARIANTS.getOrDefault(variantId, new Fit());
                Ship ship = engine.createShip(variantId + "#" + i, new ShipVariantAPI(hull, fit.hullMods.toArray(String[]::new)), owner);
                int row = i / PER_ROW, inRow = Math.min(PER_ROW, fleet.members().size() - row * PER_ROW);
                ship.getLocation().set((i % PER_ROW - (inRow - 1) / 2f) * SPACING, (owner == 0 ? -1 : 1) * (400f + row * 260f));
                ship.setFacing(facing);
                ship.setShield(new ShieldAPI(ShieldAPI.ShieldType.FRONT, SHIELD_ARC, SHIELD_RADIUS));
                ship.getShield().setFacing(facing);
                ship.getShield().setOn(true);
                engine.addShip(ship);
            }
        });
    }

    static void printSummary(CombatEngineAPI engine, int frames) {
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
    }
}
