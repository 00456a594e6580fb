/*
 * Reports a request outcome: a success flag plus the reply or error text.
 */
package unnamed;

public interface ApiCallback {
    void onResult(boolean success, String resultString);
}
