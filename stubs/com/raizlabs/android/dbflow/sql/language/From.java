/*
 * Stand-in for DBFlow's FROM (DBFlow is not served here).
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {

    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(Operator<?>... conditions) {
        return new Where<>(this, conditions);
    }

    public List<T> queryList() {
        return where().queryList();
    }
}
