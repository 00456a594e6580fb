package unnamed;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the bar a touch picked (Highlight).
 */
public class vb {
    final float x;
    final float y;

    public vb(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
