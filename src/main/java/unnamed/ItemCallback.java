/*
 * Adds to the RequestCallback responses one that delivers an ItemResult with a tag.
 */
package unnamed;

public interface ItemCallback extends RequestCallback {
  void onItemResponse(ItemResult result, String tag);
}
