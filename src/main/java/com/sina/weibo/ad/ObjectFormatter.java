/*
 * Builds bracketed, comma-separated text for collections and key=value text for pairs. Each
 * element goes through safeToString, so null objects print as "null".
 */
package com.sina.weibo.ad;

import java.util.Collection;

public class ObjectFormatter {
    /**
     * c must not be null, since toArray is called on it directly. An element that is the
     * collection itself prints as "(this Collection)" instead of recursing into its own toString.
     */
    public static String collectionToString(Collection<?> c) {
        Object[] objectList = c.toArray();
        int size = objectList.length;
        if (size == 0) {
            return "[]";
        }
        String[] strings = new String[size];
        int lengthSum = 0;
        for (int i = 0; i != size; ++i) {
            Object object = objectList[i];
            String string = object == c ? "(this Collection)" : safeToString(object);
            strings[i] = string;
            lengthSum += string.length();
        }

        return joinStrings(strings, size, lengthSum);
    }

    public static String joinStrings(Object[] strings, int size, int lengthSum) {
        // The buffer is sized exactly: lengthSum characters, two brackets and two separator
        // characters for each gap, which totals lengthSum + 2 * size. For example, "a" and "bc"
        // give lengthSum 3 and size 2, a 7-char buffer holding "[a, bc]". Every entry of strings
        // must be a String.
        char[] result = new char[lengthSum + size * 2];
        result[0] = '[';
        int offset = 1;
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                result[offset++] = ',';
                result[offset++] = ' ';
            }
            String string = (String) strings[i];
            int stringOffset = string.length();
            string.getChars(0, stringOffset, result, offset);
            offset += stringOffset;
        }

        result[offset] = ']';
        return new String(result);
    }

    public static String keyValueToString(Object key, Object value) {
        String key_string = safeToString(key);
        String value_string = safeToString(value);
        int key_length = key_string.length();
        int length = key_length + value_string.length() + 1;
        char[] result = new char[length];

        key_string.getChars(0, key_length, result, 0);
        result[key_length] = '=';
        value_string.getChars(0, value_string.length(), result, key_length + 1);
        return new String(result);
    }

    public static String safeToString(Object object) {
        if (object != null) {
            String string = object.toString();
            if (string != null) {
                return string;
            }
        }

        return "null";
    }
}
