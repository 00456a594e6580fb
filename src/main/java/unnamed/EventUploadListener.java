/*
 * Receives the result of an event upload. AnalyticsEventQueue deletes its event file when told of
 * success.
 */
package unnamed;

public interface EventUploadListener {
    void onEventsLoggedSuccess();
    void onEventsLoggedFailure();
}
