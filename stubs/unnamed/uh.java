package unnamed;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the legend (Legend): where it sits and how it looks.
 */
public class uh {
    public enum f { BOTTOM }
    public enum c { LEFT }
    public enum d { HORIZONTAL }
    public enum b { SQUARE }

    f vertical = f.BOTTOM;
    c horizontal = c.LEFT;
    d orientation = d.HORIZONTAL;
    b form = b.SQUARE;
    boolean drawInside;
    boolean enabled = true;
    float formSize, textSize, xEntrySpace;

    public void a(f vertical) { this.vertical = vertical; }
    public void a(c horizontal) { this.horizontal = horizontal; }
    public void a(d orientation) { this.orientation = orientation; }
    public void a(b form) { this.form = form; }
    public void a(boolean drawInside) { this.drawInside = drawInside; }
    public void a(float size) { formSize = size; }
    public void e(float size) { textSize = size; }
    public void b(float space) { xEntrySpace = space; }
    public void c(boolean enabled) { this.enabled = enabled; }
}
