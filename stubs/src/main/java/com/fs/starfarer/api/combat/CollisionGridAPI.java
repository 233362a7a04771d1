// Stand-in for com.fs.starfarer.api.combat.CollisionGridAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import java.util.Iterator;
import org.lwjgl.util.vector.Vector2f;

public class CollisionGridAPI {
    public Iterator<Object> getCheckIterator(Vector2f loc, float checkWidth, float checkHeight) {
        return null;
    }
}
