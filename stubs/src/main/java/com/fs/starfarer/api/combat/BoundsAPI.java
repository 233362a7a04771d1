// Stand-in for com.fs.starfarer.api.combat.BoundsAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class BoundsAPI {
    private List<BoundsAPI.SegmentAPI> segments = new ArrayList<>();

    public List<BoundsAPI.SegmentAPI> getSegments() {
        return segments;
    }

    public interface SegmentAPI {
        Vector2f getP1();
        Vector2f getP2();
    }
}
