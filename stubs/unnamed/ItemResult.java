package unnamed;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a request or result type of the SDK, with nothing this app reads from it.
 */
public class ItemResult {
}
