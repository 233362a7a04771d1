// Stand-in for org.dark.shaders.distortion.DistortionShader (the game or mod library provides the real one).
package org.dark.shaders.distortion;


public class DistortionShader {
    public static void addDistortion(RippleDistortion distortion) {
    }
    public static void removeDistortion(RippleDistortion distortion) {
    }
}
