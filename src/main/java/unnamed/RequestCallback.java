/*
 * Three callbacks that deliver an ObjectResult, a raw string or an error string, each with its
 * tag.
 */
package unnamed;

public interface RequestCallback {
    void onObjectResponse(ObjectResult result, String tag);

    void onStringResponse(String response, String tag);

    void onError(String error, String tag);
}
