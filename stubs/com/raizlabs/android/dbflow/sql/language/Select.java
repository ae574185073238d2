/*
 * Stand-in for DBFlow's SELECT (DBFlow is not served here).
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class Select {

    final Property<?>[] properties;
    boolean distinct;

    Select(Property<?>[] properties) {
        this.properties = properties;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
