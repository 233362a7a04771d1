// Stand-in for com.fs.starfarer.api.SoundPlayerAPI (the game or mod library provides the real one).
package com.fs.starfarer.api;

import org.lwjgl.util.vector.Vector2f;

public class SoundPlayerAPI {
    public void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
    }
}
