/*
 * Process-wide registry that hands out one shared LiveData per string key, created on the first
 * request for that key. Every later call to with for the same key returns that same object,
 * whatever type is asked for. The observe wrapper drops the value a LiveData would replay to a new
 * observer, so only later sets reach it.
 */
package com.quavitix.video.ui.widget.livedatabus;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * One MutableLiveData per key, shared by every screen that asks for that key. The keys carry
 * events: an observer gets only the values set after it started observing.
 */
public final class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        // with is synchronized because the HashMap is shared by all callers. Channels are never
        // removed, so a key's channel lives as long as the process.
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new EventLiveData<>();
            channels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }

    private static final class EventLiveData<T> extends MutableLiveData<T> {
        private int sets;

        @Override
        public void setValue(T value) {
            // Counted before super.setValue, so the count is already higher when observers are
            // called back from inside that call.
            sets++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            int setsBefore = sets;
            super.observe(owner, value -> {
                // Example: two sets happened before observing, so setsBefore is 2. The replay of
                // the current value on start still sees sets at 2 and is dropped, while the next
                // setValue makes sets 3 and passes through.
                if (sets > setsBefore) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
