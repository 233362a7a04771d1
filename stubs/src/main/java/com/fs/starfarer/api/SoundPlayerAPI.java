// Stand-in for com.fs.starfarer.api.SoundPlayerAPI (the game or mod library provides the real one):
// the sounds asked for are only recorded.
package com.fs.starfarer.api;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class SoundPlayerAPI {
    public record Played(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {}

    private final List<Played> played = new ArrayList<>();

    public void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
        played.add(new Played(id, pitch, volume, loc == null ? null : new Vector2f(loc), vel == null ? null : new Vector2f(vel)));
    }

    // The host's part.
    public List<Played> getPlayed() {
        return played;
    }
}
