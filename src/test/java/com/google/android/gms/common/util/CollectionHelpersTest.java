/*
 * Tests of the e.a overloads, written as expectations: maps built from key and value arrays or
 * from alternating key-value arguments, and sets built from elements. Both kinds are expected to
 * fold duplicates and reject changes.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;
import java.util.Set;

public class CollectionHelpersTest {

    @Test
    public void mapsFromArraysHoldEveryPairAndAreReadOnly() {
        assertTrue(e.a(new String[0], new Integer[0]).isEmpty());
        assertEquals(Map.of("a", 1), e.a(new String[]{"a"}, new Integer[]{1}));
        Map<String, Integer> map = e.a(new String[]{"a", "b", "a"}, new Integer[]{1, 2, 3});
        // For the repeated key "a", the test expects the later value 3, not the first value 1.
        assertEquals(Map.of("a", 3, "b", 2), map);
        assertThrows(UnsupportedOperationException.class, () -> map.put("c", 4));
        Map<String, Integer> pairs = e.a("x", 1, "y", 2, "x", 3);
        assertEquals(Map.of("x", 3, "y", 2), pairs);
        assertThrows(UnsupportedOperationException.class, () -> pairs.remove("x"));
    }

    @Test
    public void unequalKeyAndValueArraysThrow() {
        IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class,
                () -> e.a(new String[]{"a", "b"}, new Integer[]{1}));
        // The expected message gives the key array length first and the value array length second.
        assertEquals("Key and values array lengths not equal: 2 != 1", thrown.getMessage());
    }

    @Test
    public void setsFoldDuplicatesAndAreReadOnly() {
        assertTrue(e.a(new String[0]).isEmpty());
        assertEquals(Set.of("a", "b"), e.a("a", "b", "a"));
        // Six elements with "a" repeated are expected to fold to five.
        Set<String> set = e.a(new String[]{"a", "b", "c", "d", "e", "a"});
        assertEquals(Set.of("a", "b", "c", "d", "e"), set);
        assertThrows(UnsupportedOperationException.class, () -> set.add("f"));
    }
}
