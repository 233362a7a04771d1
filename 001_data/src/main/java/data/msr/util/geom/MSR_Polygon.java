/*
 * Keeps its own copies of the given vertices and three cached centers: vertex mean, bounding-box
 * midpoint and area centroid. refreshCentroid recomputes these after toConvexHull or setCenter
 * changes the outline. Code that edits the public polygon list directly must call refreshCentroid
 * itself, or the cached centers go stale.
 */
package data.msr.util.geom;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MSR_Polygon {
    /**
     * 代表一个二维图形
     */
    public List<Vector2f> polygon = new ArrayList<>();

    public Vector2f vertexCentroid;

    public Vector2f aabbCenter;

    public Vector2f polygonCentroid;

    public MSR_Polygon(List<Vector2f> polygon) {
        for (Vector2f v : polygon) {
            this.polygon.add(new Vector2f(v));
        }
        refreshCentroid();
    }

    public void toConvexHull() {
        this.polygon = MSR_GeomKit.getConvexHull(this.polygon);
        refreshCentroid();
    }

    public void setCenter(Vector2f center) {
        MSR_GeomKit.setPolygonCenter(polygon, center);
        refreshCentroid();
    }

    public void refreshCentroid(){
        this.vertexCentroid = MSR_GeomKit.getVertexCentroid(this.polygon);
        this.aabbCenter = MSR_GeomKit.getAABBCenter(this.polygon);
        this.polygonCentroid = MSR_GeomKit.getPolygonCentroid(this.polygon);
    }
}
