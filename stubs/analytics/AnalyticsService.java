// Stand-in for the analytics service: it records each tracked event instead of sending it.
package analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalyticsService {
    public static final List<Map.Entry<String, Map<String, Object>>> tracked = new ArrayList<>();

    public static void track(String name, Map<String, ?> params) {
        tracked.add(new java.util.AbstractMap.SimpleEntry<>(name, new java.util.LinkedHashMap<String, Object>(params)));
    }
}
