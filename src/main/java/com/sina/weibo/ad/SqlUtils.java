/*
 * Builds IN clauses with one "?" per value. For example, three ids give "adid IN (?,?,?)". The
 * values themselves go in as bind arguments.
 */
package com.sina.weibo.ad;

/**
 * WHERE clauses with one bind argument per value.
 */
public class SqlUtils {

    public static String buildWhereIn(String[] adIds) {
        return "adid IN " + placeholders(adIds);
    }

    public static String buildWhereClause(String[] posIds) {
        return "posid IN " + placeholders(posIds);
    }

    private static String placeholders(String[] values) {
        StringBuilder builder = new StringBuilder("(");
        // An empty array gives "()".
        for (int i = 0; i < values.length; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }
}
