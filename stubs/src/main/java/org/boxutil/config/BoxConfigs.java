// Stand-in for org.boxutil.config.BoxConfigs (the game or mod library provides the real one).
package org.boxutil.config;


public class BoxConfigs {
    public static boolean isShaderEnable() {
        return false;
    }
}
