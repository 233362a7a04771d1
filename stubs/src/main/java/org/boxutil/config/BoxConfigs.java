// Stand-in for org.boxutil.config.BoxConfigs (the game or mod library provides the real one):
// whether BoxUtil's shaders are on, as the host sets it.
package org.boxutil.config;


public class BoxConfigs {
    private static boolean shaderEnable;

    public static boolean isShaderEnable() {
        return shaderEnable;
    }

    // The host's part.
    public static void setShaderEnable(boolean enable) {
        shaderEnable = enable;
    }
}
