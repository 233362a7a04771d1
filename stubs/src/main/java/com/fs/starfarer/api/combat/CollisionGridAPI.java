// Stand-in for com.fs.starfarer.api.combat.CollisionGridAPI (the game or mod library provides the real one):
// the engine's objects (ships, missiles, projectiles, asteroids) that reach into a box around a point.
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class CollisionGridAPI {
    private final CombatEngineAPI engine;

    public CollisionGridAPI(CombatEngineAPI engine) {
        this.engine = engine;
    }

    public Iterator<Object> getCheckIterator(Vector2f loc, float checkWidth, float checkHeight) {
        LinkedHashSet<CombatEntityAPI> all = new LinkedHashSet<>(engine.getShips());
        all.addAll(engine.getMissiles());
        all.addAll(engine.getProjectiles());
        all.addAll(engine.getAsteroids());
        List<Object> found = new ArrayList<>();
        for (CombatEntityAPI e : all) {
            // This is an exact box test, while the game's grid returns whatever sits in the cells
            // it overlaps.
            if (Math.abs(e.getLocation().x - loc.x) <= checkWidth / 2f + e.getCollisionRadius()
                    && Math.abs(e.getLocation().y - loc.y) <= checkHeight / 2f + e.getCollisionRadius()) found.add(e);
        }
        return found.iterator();
    }
}
