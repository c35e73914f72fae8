package com.quavitix.video.mediadiscoverer.repository;

import b.f.a.p;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

final class SingleTypeAdapterFactory implements p.a_2 {
    final Class rawType;
    final Object value;

    SingleTypeAdapterFactory(Class rawType, Object value) {
        this.rawType = rawType;
        this.value = value;
    }

    /**
     * Matches only when the requested type is the same object as rawType. Every other type yields
     * null.
     */
    @Override
    public p<?> a(Type type, Set<? extends Annotation> set, b.f.a.G moshi) {
        if (rawType == type) {
            p delegate = moshi.a(this, rawType, set);
            return new PrivateVideoManager.DefaultValueAdapter<>(delegate, value);
        }
        return null;
    }
}
