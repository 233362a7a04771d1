package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import data.scripts.util.MagicRender;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class MSR_arclight   implements OnHitEffectPlugin {

    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if(target instanceof MissileAPI || target instanceof AsteroidAPI){
            return;
        }

        SpriteAPI staticSprite = Global.getSettings().getSprite("fx", "arclight");
        MagicRender.battlespace(staticSprite,
                point, new Vector2f(),new Vector2f(200,200), new Vector2f(500,500),
                360*(float)Math.random(), 0, new Color(200,255,215),
                true, 0f,0.2f,0.15f);
        MagicRender.battlespace(staticSprite, // sprite
                point, new Vector2f(),new Vector2f(150,150), new Vector2f(300,300),
                360*(float)Math.random(), 0, new Color(255,255,255),
                true, 0.2f,0f,0.3f);
        MagicRender.battlespace(staticSprite, // sprite
                point, new Vector2f(),new Vector2f(80,80), new Vector2f(200,200),
                360*(float)Math.random(), 0, new Color(255,255,255),
                true, 0.4f,0.2f,0.2f);

        engine.addHitParticle(point, new Vector2f(), 280, 0.1f, 1f, Color.green);
        engine.addSmoothParticle(point, new Vector2f(), 360, 2, 0.25f, Color.white);
        engine.addSmoothParticle(point, new Vector2f(), 270, 2, 0.1f, Color.white);
    }
}
