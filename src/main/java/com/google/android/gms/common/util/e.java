/*
 * Static factories for small collections whose contents cannot be changed through the returned
 * reference. The two-to-four-element set overloads and the three-pair map overload put each
 * element into a fresh collection and wrap it with Collections.unmodifiableSet or unmodifiableMap.
 * The array and varargs forms switch on length to the empty, singleton or fixed-size forms and
 * otherwise fill a collection sized for the input. newMap and newSet pick the array-backed
 * ArrayMap or ArraySet up to 256 entries, or 128 when growable, and a hash-based collection above
 * that.
 */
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
     * Builds a mutable map sized for size entries and fills it pairwise from keys and values.
     */
    private static <K, V> Map<K, V> mapOfPairs(int size, boolean growable, K[] keys, V[] values) {
        // Callers here pass growable false, so the size limit for the array-backed map is 256.
        Map<K, V> map = newMap(size, growable);
        putPairs(map, keys, values);
        return map;
    }

    /**
     * A repeated key overwrites the earlier value, so the result may hold fewer than three
     * entries.
     */
    public static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3) {
        Map<K, V> map = newMap(3, false);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> a(K[] keys, V[] values) {
        // The lengths are checked before the switch, so mismatched arrays throw even when keys is
        // empty; 2 keys with 3 values gives "2 != 3".
        checkSameLength(keys, values);
        switch (keys.length) {
            case 0:
                return b();
            case 1:
                return b(keys[0], values[0]);
            default:
                return Collections.unmodifiableMap(mapOfPairs(keys.length, false, keys, values));
        }
    }

    @Deprecated
    public static <T> Set<T> a() {
        return Collections.emptySet();
    }

    private static <T> Set<T> newSet(int size, boolean growable) {
        // A load factor of 1.0 lets a hash set sized for n hold n items without rehashing. For
        // example, size 200 non-growable stays array-backed, while 300 uses a HashSet.
        float loadFactor = growable ? 0.75f : 1.0f;
        // small sets use the compact array-backed implementation
        if (size <= (growable ? 128 : 256)) {
            return new ArraySet<>(size);
        }
        return new HashSet<>(size, loadFactor);
    }

    private static <T> Set<T> setOfItems(int size, boolean growable, T[] items) {
        Set<T> set = newSet(size, growable);
        // Collections.addAll skips duplicates, so the set can be smaller than items.length.
        Collections.addAll(set, items);
        return set;
    }

    @Deprecated
    public static <T> Set<T> a(T t) {
        return Collections.singleton(t);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2) {
        // Equal arguments collapse, so a(x, x) yields a one-element set.
        Set<T> set = newSet(2, false);
        set.add(t);
        set.add(t2);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2, T t3) {
        Set<T> set = newSet(3, false);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2, T t3, T t4) {
        Set<T> set = newSet(4, false);
        set.add(t);
        set.add(t2);
        set.add(t3);
        set.add(t4);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T... items) {
        // Counts up to four reuse the dedicated overloads, and zero returns Collections.emptySet.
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
                return Collections.unmodifiableSet(setOfItems(items.length, false, items));
        }
    }

    private static <K, V> void putPairs(Map<K, V> map, K[] keys, V[] values) {
        // Iterates over the key count and relies on the caller having checked that the lengths
        // match; a later duplicate key replaces the earlier value.
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
    }

    public static <K, V> Map<K, V> b() {
        return Collections.emptyMap();
    }

    private static <K, V> Map<K, V> newMap(int size, boolean growable) {
        float loadFactor = growable ? 0.75f : 1.0f;
        // small maps use the compact array-backed implementation
        if (size <= (growable ? 128 : 256)) {
            return new ArrayMap<>(size);
        }
        // Above the limit, size becomes the HashMap's initial capacity, with the load factor
        // chosen above.
        return new HashMap<>(size, loadFactor);
    }

    public static <K, V> Map<K, V> b(K k, V v) {
        return Collections.singletonMap(k, v);
    }

    private static <K, V> void checkSameLength(K[] keys, V[] values) {
        if (keys.length != values.length) {
            throw new IllegalArgumentException("Key and values array lengths not equal: " + keys.length + " != " + values.length);
        }
    }
}
