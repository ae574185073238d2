/*
 * Stand-in for DBFlow's column property (DBFlow is not served here).
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {

    private final String name;

    /** The column of the model class's table that has this name. */
    public Property(Class<?> table, String name) {
        this.name = name;
    }

    public String getNameAlias() {
        return name;
    }

    /** The condition "this column equals value". */
    public Operator<T> eq(T value) {
        return new Operator<>(name, value);
    }
}
