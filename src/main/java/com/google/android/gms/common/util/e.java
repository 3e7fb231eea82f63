package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class e {

    /**
     * Builds a mutable map sized for i entries and fills it pairwise from keys and values.
     */
    private static <K, V> Map<K, V> a(int i, boolean growable, K[] keys, V[] values) {
        Map map = b(i, growable);
        a(map, keys, values);
        return map;
    }

    /**
     * With equal keys the later value wins and the map has fewer than three entries.
     */
    public static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3) {
        Map map = b(3, false);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Both arrays must have equal length. Zero pairs gives the shared empty map and one pair a
     * singleton; larger inputs get a read-only copy where a repeated key keeps its last value.
     */
    public static <K, V> Map<K, V> a(K[] keys, V[] values) {
        b(keys, values);
        switch (keys.length) {
            case 0:
                return b();
            case 1:
                return b(keys[0], values[0]);
            default:
                return Collections.unmodifiableMap(a(keys.length, false, keys, values));
        }
    }

    @Deprecated
    public static <T> Set<T> a() {
        return Collections.emptySet();
    }

    /**
     * Fixed-size sets use load factor 1.0 and stay array-backed up to 256 items; growable ones use
     * 0.75 and switch to HashSet above 128.
     */
    private static <T> Set<T> a(int i, boolean growable) {
        float f = growable ? 0.75f : 1.0f;
        // small sets use the compact array-backed implementation
        if (i <= (growable ? 128 : 256)) {
            return new ArraySet<>(i);
        }
        return new HashSet(i, f);
    }

    private static <T> Set<T> a(int i, boolean growable, T[] items) {
        Set set = a(i, growable);
        Collections.addAll(set, items);
        return set;
    }

    @Deprecated
    public static <T> Set<T> a(T t) {
        return Collections.singleton(t);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2) {
        Set set = a(2, false);
        set.add(t);
        set.add(t2);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2, T t3) {
        Set set = a(3, false);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2, T t3, T t4) {
        Set set = a(4, false);
        set.add(t);
        set.add(t2);
        set.add(t3);
        set.add(t4);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T... items) {
        switch (items.length) {
            case 0:
                return a();
            case 1:
                return a(items[0]);
            case 2:
                return a(items[0], items[1]);
            case 3:
                return a(items[0], items[1], items[2]);
            case 4:
                return a(items[0], items[1], items[2], items[3]);
            default:
                return Collections.unmodifiableSet(a(items.length, false, items));
        }
    }

    private static <K, V> void a(Map<K, V> map, K[] keys, V[] values) {
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
    }

    public static <K, V> Map<K, V> b() {
        return Collections.emptyMap();
    }

    /**
     * Same thresholds as the set helper: up to 256 fixed or 128 growable entries stay in an
     * ArrayMap.
     */
    private static <K, V> Map<K, V> b(int i, boolean growable) {
        float f = growable ? 0.75f : 1.0f;
        // small maps use the compact array-backed implementation
        if (i <= (growable ? 128 : 256)) {
            return new ArrayMap<>(i);
        }
        return new HashMap(i, f);
    }

    public static <K, V> Map<K, V> b(K k, V v) {
        return Collections.singletonMap(k, v);
    }

    private static <K, V> void b(K[] keys, V[] values) {
        if (keys.length != values.length) {
            int length = keys.length;
            int length2 = values.length;
            // 66 is only the builder's starting capacity; longer messages still grow it.
            throw new IllegalArgumentException(new StringBuilder(66).append("Key and values array lengths not equal: ").append(length).append(" != ").append(length2).toString());
        }
    }
}
