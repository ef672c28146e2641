/*
 * Collects column and table-constraint definitions in insertion order and turns them into one
 * CREATE TABLE IF NOT EXISTS statement run on a given database; dropTable issues DROP TABLE IF
 * EXISTS. The addColumn and addConstraint methods return this, so calls can be chained before
 * createTable.
 */
package com.sina.weibo.ad;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SqliteTable {

    public String tableName;
    public ArrayList<ColumnDef> columns;

    public SqliteTable(String tableName) {
        columns = new ArrayList<ColumnDef>();
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public SqliteTable addColumn(ColumnDef colDef) {
        columns.add(colDef);
        return this;
    }

    public SqliteTable addColumn(String colName, ColumnDef.ColumnType type) {
        columns.add(new ColumnDef(colName, null, type));
        return this;
    }

    public SqliteTable addColumn(String colName, ColumnDef.ColumnType type,
                                 String length, String defaultVal) {
        columns.add(new ColumnDef(colName, type, length, defaultVal));
        return this;
    }

    /**
     * Constraints share the list with columns, so their place in the SQL follows call order.
     */
    public SqliteTable addConstraint(ColumnDef.UniqueConstraint constraint) {
        columns.add(new ColumnDef(constraint));
        return this;
    }

    public SqliteTable addColumn(String colName, ColumnDef.UniqueConstraint constraint, ColumnDef.ColumnType type) {
        columns.add(new ColumnDef(colName, constraint, type));
        return this;
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        int total = columns.size();
        int count = 0;
        for (ColumnDef colDef : columns) {
            ColumnDef.UniqueConstraint constraint = colDef.getConstraint();

            // A constraint entry is written as its name followed by its column list and ON
            // CONFLICT IGNORE, so a constraint whose getName gives X over columns a and b yields
            // X(a,b) ON CONFLICT IGNORE.
            if (constraint != null) {

                ArrayList<String> constraintFields = constraint.getColumns();
                StringBuilder innerBuilder = new StringBuilder();
                for (int i = 0; i < constraintFields.size(); i++) {
                    innerBuilder.append(constraintFields.get(i));
                    if (i < constraintFields.size() - 1) {
                        innerBuilder.append(",");
                    }
                }

                sql.append(constraint.getName()).append(
                        "(" + innerBuilder + ") ON CONFLICT IGNORE");
            } else {
                // A plain column becomes its name, the type enum's name, an optional (length),
                // DEFAULT and conflict action, so name n, type T, length 10 and default 0 give n
                // T(10) DEFAULT 0.
                sql.append(colDef.getName());
                sql.append(String.format(" %s", colDef.getType().name()));
                String colLength = colDef.getLength();
                if (colLength != null) {
                    sql.append("(" + colLength + ")");
                }
                String defaultVal = colDef.getDefaultValue();

                if (defaultVal != null) {
                    // The default is inserted verbatim, so a text default must carry its own
                    // quotes.
                    sql.append(" DEFAULT " + defaultVal);
                }

                ColumnDef.UniqueConstraint.ConflictAction action = colDef.getConflictAction();
                if (action != null) {
                    sql.append(" " + action.toString());
                }
            }

            // Commas go between entries only, never after the last one.
            if (count < total - 1) {
                sql.append(",");
            }
            count += 1;
        }
        sql.append(");");
        db.execSQL(sql.toString());
    }
}
