/*
 * Holds a single map from string keys to inner maps of string keys and Double values, with a plain
 * getter and setter.
 */
package unnamed;

import java.util.Map;

public class NestedDoubleMapHolder {
    private Map<String, Map<String, Double>> map;

    public Map<String, Map<String, Double>> getMap() {
        return map;
    }

    public void setMap(Map<String, Map<String, Double>> map) {
        this.map = map;
    }
}
