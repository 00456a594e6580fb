package unnamed;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK's entry point (not served): it keeps the set-up it is given
 * (context, kits, debug flag) and reports nothing.
 */
public class atr {
    static atr instance;
    final Context context;
    final atx[] kits;
    final boolean debuggable;

    private atr(a builder) {
        context = builder.context;
        kits = builder.kits;
        debuggable = builder.debuggable;
    }

    /** Sets the SDK up with what the builder holds. */
    public static atr a(atr setup) {
        instance = setup;
        return setup;
    }

    public static class a {
        private final Context context;
        private atx[] kits = new atx[0];
        private boolean debuggable;

        public a(Context context) {
            this.context = context.getApplicationContext();
        }

        public a a(atx[] kits) {
            this.kits = kits;
            return this;
        }

        public a a(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public atr a() {
            return new atr(this);
        }
    }
}
