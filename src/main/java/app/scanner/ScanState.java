/*
 * Set of scanner states: the shared Idle instance, plus Resolution and Dimensions, which each
 * carry an int width and height. Every subclass passes null to the base constructor, whose body
 * ignores its MiscUtilsKt parameter.
 */
package app.scanner;

import app.bridge.MiscUtilsKt;

public abstract class ScanState {
    public ScanState(MiscUtilsKt marker) {
    }

    public static final class Idle extends ScanState {
        public static final ScanState.Idle INSTANCE = new ScanState.Idle();

        public Idle() {
            super(null);
        }
    }

    public static final class Resolution extends ScanState {
        public final int width;
        public final int height;

        public Resolution(int width, int height) {
            super(null);
            this.width = width;
            this.height = height;
        }
    }

    public static final class Dimensions extends ScanState {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            super(null);
            this.width = width;
            this.height = height;
        }
    }
}
