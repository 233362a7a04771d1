// Stand-in for com.fs.starfarer.api.util.TimeoutTracker (the game or mod library provides the real one):
// items kept until their own timeout has run out.
package com.fs.starfarer.api.util;

import java.util.HashMap;
import java.util.Map;

public class TimeoutTracker<T> {
    private final Map<T, Float> remaining = new HashMap<>();

    public TimeoutTracker() {
    }
    public void advance(float amount) {
        remaining.replaceAll((item, left) -> left - amount);
        remaining.values().removeIf(left -> left <= 0f);
    }
    public void add(T item, float timeout) {
        remaining.put(item, timeout);
    }
    public boolean contains(T item) {
        return remaining.containsKey(item);
    }
}
