/*
 * Turns the raw values that MediaOptions.valueOf returns into typed results. Every typed read goes
 * through value(index), which returns null for an index outside the list or a null slot. Such
 * reads therefore give false, the caller's default, or null.
 */
package com.sina.weibo.mediatools.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The options of one category, read by index. Each read asks the providers of MediaOptions in
 * turn; the first value they give wins, and an option without one reads as the default given.
 */
public class StrategyValueHolder {
    private final List<StrategyInfo> strategies;

    StrategyValueHolder(List<StrategyInfo> strategies) {
        // Because the list is copied, later changes to the list passed to register do not reach
        // this holder, and the unmodifiable wrapper stops callers from changing it through
        // allStrategies.
        this.strategies = Collections.unmodifiableList(new ArrayList<>(strategies));
    }

    public List<StrategyInfo> allStrategies() {
        return strategies;
    }

    private Object value(int index) {
        if (index < 0 || index >= strategies.size()) {
            return null;
        }
        StrategyInfo info = strategies.get(index);
        return info != null ? MediaOptions.valueOf(info) : null;
    }

    public boolean isEnable(int index) {
        Object value = value(index);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A number counts as enabled when it is non-zero after truncation to int, so 0.5 reads as
        // false and 2 reads as true.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        // A string is enabled only when it is "true" in any letter case or exactly "1"; "yes" and
        // " 1" read as false.
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        return false;
    }

    public int intValue(int index, int defaultValue) {
        Number number = number(value(index));
        return number != null ? number.intValue() : defaultValue;
    }

    public long longValue(int index, long defaultValue) {
        Number number = number(value(index));
        return number != null ? number.longValue() : defaultValue;
    }

    public float floatValue(int index, float defaultValue) {
        Number number = number(value(index));
        return number != null ? number.floatValue() : defaultValue;
    }

    public double doubleValue(int index, double defaultValue) {
        Number number = number(value(index));
        return number != null ? number.doubleValue() : defaultValue;
    }

    public String stringValue(int index) {
        Object value = value(index);
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * Strings are parsed as doubles, so intValue of "3.9" gives 3 and longValue of "1e3" gives
     * 1000. A string that does not parse, and any type other than Number or String, makes the
     * typed getters return their default.
     */
    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
