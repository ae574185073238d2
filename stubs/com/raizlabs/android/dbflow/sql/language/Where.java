/*
 * Stand-in for DBFlow's WHERE (DBFlow is not served here): runs the query with its values as
 * parameters and fills one model object a row, with the selected columns only.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final Operator<?>[] conditions;

    Where(From<T> from, Operator<?>[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public List<T> queryList() {
        StringBuilder sql = new StringBuilder(from.select.distinct ? "SELECT DISTINCT " : "SELECT ");
        if (from.select.properties.length == 0) {
            sql.append("*");
        }
        for (int i = 0; i < from.select.properties.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(from.select.properties[i].getNameAlias());
        }
        sql.append(" FROM ").append(from.table.getSimpleName());
        String[] args = new String[conditions.length];
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append(conditions[i].column).append(" = ?");
            // Each value is bound as a ? parameter in its String.valueOf text; DBFlow instead
            // writes the values into the SQL string and runs it with no arguments.
            args[i] = String.valueOf(conditions[i].value);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = FlowManager.getDatabase(from.table).rawQuery(sql.toString(), args)) {
            while (cursor.moveToNext()) {
                T row = from.table.getDeclaredConstructor().newInstance();
                for (Field field : FlowManager.columns(from.table)) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column < 0 || cursor.isNull(column)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(row, cursor.getString(column));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(row, cursor.getInt(column));
                    } else if (type == long.class || type == Long.class) {
                        field.set(row, cursor.getLong(column));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(row, cursor.getInt(column) != 0);
                    } else if (type == float.class || type == Float.class) {
                        field.set(row, cursor.getFloat(column));
                    } else if (type == double.class || type == Double.class) {
                        field.set(row, cursor.getDouble(column));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** The first row, or null when there is none. */
    public T querySingle() {
        List<T> rows = queryList();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
