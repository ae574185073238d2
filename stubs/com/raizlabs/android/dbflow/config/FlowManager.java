/*
 * Stand-in for DBFlow (not served by the registry here): one SQLite database for the app, opened
 * by init; each model class gets a table of its own made from its fields.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlowManager {

    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void init(Context context) {
        database = context.getApplicationContext().openOrCreateDatabase("dbflow.db", Context.MODE_PRIVATE, null);
        tables.clear();
    }

    /** The database, with the model class's table made if it is not there yet. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> model) {
        if (database == null) {
            throw new IllegalStateException("The global database holder is not initialized: call FlowManager.init");
        }
        if (tables.add(model)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + model.getSimpleName() + " (");
            for (Field field : columns(model)) {
                Class<?> type = field.getType();
                sql.append(field.getName()).append(type == String.class ? " TEXT"
                        : type == float.class || type == double.class ? " REAL" : " INTEGER");
                sql.append(field.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY, " : ", ");
            }
            sql.setLength(sql.length() - 2);
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    /** The stored fields of a model class: its own and its superclasses', not static or transient. */
    public static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = model; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
