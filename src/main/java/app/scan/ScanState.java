/*
 * Scan states, with a shared singleton for the idle state.
 */
package app.scan;

public abstract class ScanState {

    public static final class ScanIdle extends ScanState {

        public static final ScanIdle shared = new ScanIdle();
    }
}
