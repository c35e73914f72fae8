/*
 * Stores shared values by key and, after each put, calls every registered listener whose
 * filterKeys contain that key. Listeners are held until they are unregistered and are told on
 * every put, even when the value is unchanged.
 */
package com.quavitix.coplayer.player.cover;

import com.quavitix.coplayer.core.group.CoverGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values a cover group shares between its covers and its host. A listener hears each put of
 * a key it filters on.
 */
public class CoverBundle {

    private final Map<String, Object> values = new HashMap<>();
    private final List<CoverGroup.OnValueUpdateListener> listeners = new ArrayList<>();

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public void putObject(String key, Object value) {
        // The value is stored before any listener runs, so a listener that reads the bundle back
        // sees the new value.
        values.put(key, value);
        // Loops over a copy, so a listener may register or unregister during its callback. The
        // break means a key listed twice in filterKeys still gives one call.
        for (CoverGroup.OnValueUpdateListener listener : new ArrayList<>(listeners)) {
            for (String filterKey : listener.filterKeys()) {
                if (filterKey.equals(key)) {
                    listener.onValueUpdate(key, value);
                    break;
                }
            }
        }
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        // Missing keys and values that are not Boolean read as false.
        return value instanceof Boolean && (Boolean) value;
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public void registerListener(CoverGroup.OnValueUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(CoverGroup.OnValueUpdateListener listener) {
        listeners.remove(listener);
    }
}
