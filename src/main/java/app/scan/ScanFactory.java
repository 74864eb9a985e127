package app.scan;

import android.content.Context;

/**
 * <p>Creates the scan state for the given content.</p>
 */
public interface ScanFactory {

    /**
     * Builds the state for the given content; factories are looked up by key in ScanRegistry.
     */
    public ScanState create(ContentState content, Context context, Scanner scanner);
}
