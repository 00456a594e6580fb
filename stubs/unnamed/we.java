package unnamed;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): a palette of bar colours (ColorTemplate).
 */
public class we {
    public static final int[] b = {0xFF2ECC71, 0xFFF1C40F, 0xFFE74C3C, 0xFF3498DB};
}
