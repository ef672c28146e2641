package com.sina.weibo.mediatools.config;

import androidx.annotation.NonNull;

/** Gives the value of an option, or null when it has none for it. */
public interface OptionsProvider {
    Object getValue(@NonNull StrategyInfo strategyInfo);

    String getSource(@NonNull StrategyInfo strategyInfo);
}
