/*
 * Describes either a typed column, with optional length, default and conflict action, or a
 * table-level constraint built from UniqueConstraint. A column definition leaves constraint null,
 * and a constraint definition leaves name and type null.
 */
package com.sina.weibo.ad;

import java.util.ArrayList;

/**
 * One column of a SqliteTable, or a table-level unique constraint.
 */
public class ColumnDef {

    public enum ColumnType {
        INTEGER, LONG, REAL, TEXT, VARCHAR, DATE, BLOB
    }

    public static class UniqueConstraint {

        public enum ConflictAction {
            UNIQUE("UNIQUE"), PRIMARY_KEY("PRIMARY KEY");

            /**
             * The SQL keyword for the constraint, returned by toString and so by
             * UniqueConstraint.getName.
             */
            public final String sql;

            ConflictAction(String sql) {
                this.sql = sql;
            }

            @Override
            public String toString() {
                return sql;
            }
        }

        public ConflictAction action;
        public ArrayList<String> columns = new ArrayList<String>();

        public UniqueConstraint(ConflictAction action) {
            this.action = action;
        }

        /**
         * Returns this so columns chain; order is kept and duplicates are not removed. Example:
         * new UniqueConstraint(PRIMARY_KEY).addColumn("a").addColumn("b") gives getName "PRIMARY
         * KEY" over columns [a, b].
         */
        public UniqueConstraint addColumn(String column) {
            columns.add(column);
            return this;
        }

        public ArrayList<String> getColumns() {
            return columns;
        }

        public String getName() {
            return action.toString();
        }
    }

    public String name;
    public ColumnType type;
    /**
     * Length and default are kept as raw text, not parsed.
     */
    public String length;
    public String defaultValue;
    public UniqueConstraint.ConflictAction conflictAction;
    public UniqueConstraint constraint;

    public ColumnDef(String name, ColumnType type, String length, String defaultValue) {
        this(name, type, length, defaultValue, null);
    }

    public ColumnDef(String name, ColumnType type, String length, String defaultValue,
                     UniqueConstraint.ConflictAction conflictAction) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.defaultValue = defaultValue;
        this.conflictAction = conflictAction;
    }

    /**
     * Copies only the constraint's action, not its column list; a null constraint gives no
     * conflict action.
     */
    public ColumnDef(String name, UniqueConstraint constraint, ColumnType type) {
        this(name, type, null, null, constraint != null ? constraint.action : null);
    }

    /**
     * Table-level form: only constraint is set.
     */
    public ColumnDef(UniqueConstraint constraint) {
        this.constraint = constraint;
    }

    public String getName() {
        return name;
    }

    public ColumnType getType() {
        return type;
    }

    public String getLength() {
        return length;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public UniqueConstraint.ConflictAction getConflictAction() {
        return conflictAction;
    }

    public UniqueConstraint getConstraint() {
        return constraint;
    }
}
