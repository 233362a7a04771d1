// Stand-in for com.fs.starfarer.api.util.TimeoutTracker (the game or mod library provides the real one).
package com.fs.starfarer.api.util;


public class TimeoutTracker<T> {
    public TimeoutTracker() {
    }
    public void advance(float amount) {
    }
    public void add(T item, float timeout) {
    }
    public boolean contains(T item) {
        return false;
    }
}
