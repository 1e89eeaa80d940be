/*
 * Null-tolerant emptiness tests. A string of only whitespace counts as empty, because trim removes
 * it before the length check.
 */
package com.ixdelin.normal.base.baseutile;

import java.util.List;

public class EmptyUtils {

    public static boolean isStringEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
