package com.sina.weibo.mediatools.config;

/**
 * One switch or value of a registered option category: its key, value type and the place it
 * takes in its category (the index the helpers read it by).
 */
public class StrategyInfo {
    public final String name;
    public final Class type;
    public final String option;
    public final String description;
    public final boolean compat;
    public final String category;
    private int index = -1;

    public StrategyInfo(String name, Class type, String option, String description, boolean compat, String category) {
        this.name = name;
        this.type = type;
        this.option = option;
        this.description = description;
        this.compat = compat;
        this.category = category;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }
}
