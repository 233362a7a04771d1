/*
 * Hooks MSR's visual effects into combat. init registers the particle, halo, ghost and
 * silhouette-glow renderers with the engine, and advance runs the mote effect each frame. Other
 * code, such as the particle-shield hullmod, reaches the renderers only after this registration.
 */
package data.msr.combat.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import data.msr.fx.plugins.MSR_GhostRenderer;
import data.msr.fx.plugins.MSR_HaloRenderer;
import data.msr.fx.plugins.MSR_HubyMoteFX;
import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.msr.fx.plugins.MSR_SilhouetteGlowRenderer;

import java.util.List;

/**
 * Combat plugin that registers the particle, halo, ghost and silhouette-glow renderers
 * with the combat engine and drives the mote effect every frame.
 */
public class MSR_EveryFrameCombatPlugin extends BaseEveryFrameCombatPlugin {

    @Override
    public void init(CombatEngineAPI engine) {
        // Without an engine there is nothing to register the renderers with.
        if (engine == null) return;
        Global.getLogger(MSR_EveryFrameCombatPlugin.class).info("MSR_ particle host init");
        MSR_ParticleRenderer.register(engine);
        MSR_HaloRenderer.register(engine);
        MSR_GhostRenderer.register(engine);
        MSR_SilhouetteGlowRenderer.register(engine);
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        // advance gets no engine argument, so the current one is fetched each frame and passed on
        // with the frame time.
        CombatEngineAPI engine = Global.getCombatEngine();
        MSR_HubyMoteFX.advance(engine, amount);
    }
}
