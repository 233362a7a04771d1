// Stand-in for org.dark.shaders.distortion.DistortionShader (GraphicsLib provides the real one):
// keeps the distortions added and not yet removed (the host's drawing of them is not rebuilt).
package org.dark.shaders.distortion;

import java.util.ArrayList;
import java.util.List;

public class DistortionShader {
    private static final List<RippleDistortion> distortions = new ArrayList<>();

    public static void addDistortion(RippleDistortion distortion) {
        distortions.add(distortion);
    }
    public static void removeDistortion(RippleDistortion distortion) {
        distortions.remove(distortion);
    }

    // The host's part.
    public static List<RippleDistortion> getDistortions() {
        return distortions;
    }
}
