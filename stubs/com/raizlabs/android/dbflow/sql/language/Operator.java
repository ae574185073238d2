/*
 * Stand-in for DBFlow's condition (DBFlow is not served here): a column that equals a value.
 */
package com.raizlabs.android.dbflow.sql.language;

public class Operator<T> {

    final String column;
    final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }
}
