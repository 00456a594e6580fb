package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK's entry point (not served): it keeps the set-up it is given
 * (context, kits, debug flag) and reports nothing.
 */
public class Fabric {
    static Fabric instance;
    final Context context;
    final Kit[] kits;
    final boolean debuggable;

    private Fabric(Builder builder) {
        context = builder.context;
        kits = builder.kits;
        debuggable = builder.debuggable;
    }

    /** Sets the SDK up with what the builder holds. */
    public static Fabric with(Fabric setup) {
        instance = setup;
        return setup;
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(this);
        }
    }
}
