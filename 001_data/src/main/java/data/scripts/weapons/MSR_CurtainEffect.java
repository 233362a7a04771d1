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

public class MSR_CurtainEffect   implements OnHitEffectPlugin {

    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if(target instanceof MissileAPI || target instanceof AsteroidAPI){
            return;
        }

        SpriteAPI staticSprite = Global.getSettings().getSprite("fx", "MSR_CurtainEffect");
        MagicRender.battlespace(staticSprite,
                point, new Vector2f(),new Vector2f(100,100), new Vector2f(500,500),
                360*(float)Math.random(), 0, new Color(255,255,255),
                true, 0f,0.2f,0.15f);

        engine.addSmoothParticle(point, new Vector2f(), 550, 2, 0.25f, Color.white);
        engine.addSmoothParticle(point, new Vector2f(), 150, 3, 0.1f, Color.red);
    }
}
