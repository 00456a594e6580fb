package io.fabric.sdk.android;

/**
 * Stand-in for the crash-reporting SDK (not served): a reporting kit that the SDK is set up with.
 */
public abstract class Kit {
}
