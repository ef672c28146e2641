/*
 * Keeps a process-wide registry in which each category name maps to a StrategyValueHolder built
 * from its option list. register stamps each option with its list position so that holders can
 * read options by index. Value lookups go to an ordered list of OptionsProvider objects.
 */
package com.sina.weibo.mediatools.config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered option categories and the providers that give their values. */
public final class MediaOptions {
    private static final Map<String, StrategyValueHolder> sHolders = new ConcurrentHashMap<>();
    private static final List<OptionsProvider> sProviders = new CopyOnWriteArrayList<>();

    private MediaOptions() {
    }

    public static StrategyValueHolder register(String category, StrategyInfo[] infos) {
        return register(category, Arrays.asList(infos));
    }

    public static synchronized StrategyValueHolder register(String category, List<StrategyInfo> infos) {
        // Null entries keep their slot, so later options keep their positions. Registering the
        // same category again replaces the earlier holder in the map.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i) != null) {
                infos.get(i).setIndex(i);
            }
        }
        StrategyValueHolder holder = new StrategyValueHolder(infos);
        sHolders.put(category, holder);
        return holder;
    }

    public static boolean hasRegistered(String category) {
        return category != null && sHolders.containsKey(category);
    }

    public static StrategyValueHolder holderOf(String category) {
        return category != null ? sHolders.get(category) : null;
    }

    public static void addProvider(OptionsProvider provider) {
        if (provider != null && !sProviders.contains(provider)) {
            sProviders.add(provider);
        }
    }

    static Object valueOf(StrategyInfo info) {
        // Providers are asked in the order they were added, and a provider added twice is kept
        // once. When every provider answers null, the option has no value. The copy-on-write list
        // lets this loop run while another thread adds a provider.
        for (OptionsProvider provider : sProviders) {
            Object value = provider.getValue(info);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
