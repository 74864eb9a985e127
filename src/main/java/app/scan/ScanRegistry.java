/*
 * Looks up scan factories by string key in one static map, under a lock on the registry object it
 * is called on.
 */
package app.scan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Registry of scan factories by key.</p>
 */
public final class ScanRegistry {

    public static final ScanRegistry shared = new ScanRegistry();

    public static final Map<String, ScanFactory> registry = new LinkedHashMap<>();

    public final ScanFactory findByKey(final String key) {

        synchronized (this) {

            // Returns null when no factory is registered for the key.
            final ScanFactory value = registry.get(key);
            return value;
        }
    }
}
