// Stand-in for the analytics service's hit builder: it builds an event's fields as a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mFields = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.mFields.put("&t", "event");
        builder.mFields.put("&ec", category);
        builder.mFields.put("&ea", action);
        builder.mFields.put("&el", label);
        builder.mFields.put("&ev", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mFields);
    }
}
