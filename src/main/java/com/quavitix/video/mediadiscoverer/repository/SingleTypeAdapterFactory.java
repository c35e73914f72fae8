/*
 * Moshi adapter factory that matches exactly one type and wraps Moshi's regular adapter for it in
 * PrivateVideoManager.DefaultValueAdapter, together with the stored value.
 */
package com.quavitix.video.mediadiscoverer.repository;

import com.squareup.moshi.JsonAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

final class SingleTypeAdapterFactory implements JsonAdapter.Factory {
    final Class rawType;
    final Object value;

    SingleTypeAdapterFactory(Class rawType, Object value) {
        this.rawType = rawType;
        this.value = value;
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> set, com.squareup.moshi.Moshi moshi) {
        // Compares references with the requested Type, so a parameterized or other type never
        // matches; returning null lets Moshi try later factories, and nextAdapter skips this
        // factory to avoid recursion.
        if (rawType == type) {
            JsonAdapter delegate = moshi.nextAdapter(this, rawType, set);
            return new PrivateVideoManager.DefaultValueAdapter<>(delegate, value);
        }
        return null;
    }
}
