package unnamed;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): a point on the chart, in pixels (MPPointF).
 */
public class wi {
    public final float x;
    public final float y;

    public wi(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Hands a point back when its user is done with it; points are not pooled here. */
    public static void a(wi point) {
    }
}
