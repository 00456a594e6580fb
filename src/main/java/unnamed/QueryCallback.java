/*
 * Adds to the RequestCallback responses one that delivers a QueryResult with a tag.
 */
package unnamed;

public interface QueryCallback extends RequestCallback {
    void onQueryResponse(QueryResult result, String tag);
}
