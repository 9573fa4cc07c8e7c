// Stand-in for the deltaDNA Android SDK's com.deltadna.android.sdk.Event (the SDK is not served by
// any registry reachable here): an event name and its parameters, kept in insertion order.
package com.deltadna.android.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Event<E extends Event<E>> {
    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Event(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public E putParam(String key, Object value) {
        params.put(key, value instanceof Product ? ((Product) value).toMap() : value);
        return (E) this;
    }

    public String getName() {
        return name;
    }

    /** Stand-in only: the parameters put so far; a Product is kept as its JSON-shaped map. */
    public Map<String, Object> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
