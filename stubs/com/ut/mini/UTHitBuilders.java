// Stand-in for the maker's UT analytics SDK (com.ut.mini.UTHitBuilders), which can't be had: the
// builders collect the hit's fields into a map for UTAnalytics' logging tracker.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        final Map<String, String> hit = new HashMap<>();

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    /** A custom event: its label, page and duration. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            hit.put("eventLabel", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            hit.put("page", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            hit.put("duration", String.valueOf(duration));
            return this;
        }
    }

    /** A control event: its page, control and properties (null for none). */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String page, String control) {
            hit.put("page", page);
            hit.put("control", control);
        }

        public UTControlHitBuilder setProperties(Map properties) {
            if (properties != null) {
                for (Object key : properties.keySet()) {
                    hit.put(String.valueOf(key), String.valueOf(properties.get(key)));
                }
            }
            return this;
        }
    }
}
