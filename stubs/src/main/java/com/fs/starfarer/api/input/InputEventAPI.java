// Stand-in for com.fs.starfarer.api.input.InputEventAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.input;


/**
 * Empty here; the game's input event carries key, mouse and consume state.
 */
public class InputEventAPI {
}
