package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a map, nested maps included, as JSON.
 */
public class JsonMapper {
    public static JSONObject toJson(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
