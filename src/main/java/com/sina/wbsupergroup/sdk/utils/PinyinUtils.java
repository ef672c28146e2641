package com.sina.wbsupergroup.sdk.utils;

/**
 * Pinyin matching of names: the ranges of a text that a search matched.
 */
public class PinyinUtils {

    /** One matched range of a text, from start (inclusive) to end (exclusive). */
    public static class MatchedResult {
        public int start;
        public int end;
    }
}
