// Stand-in for ActiveAndroid (not served on Maven Central): only the members the app calls.
// Columns are the @Column fields of the class and its superclasses. A column whose type is another
// Model stores that model's Id and is loaded back when the row is read.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row the first time, updates it by Id afterwards. */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                String key = f.getAnnotation(Column.class).name();
                Object v = toSql(f.get(this));
                if (v == null) values.putNull(key);
                else if (v instanceof Double || v instanceof Float) values.put(key, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(key, ((Number) v).longValue());
                else values.put(key, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = getTableName(getClass());
        // insertOrThrow throws on a failed insert, whereas ActiveAndroid's save uses insert, which
        // returns -1, and also notifies a content change for the model.
        if (mId == null) mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        else ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{mId.toString()});
        return mId;
    }

    /** Fills this model from the current row of a "SELECT *" cursor. */
    @SuppressWarnings("unchecked")
    public final void loadFromCursor(Cursor c) {
        mId = c.getLong(c.getColumnIndexOrThrow("Id"));
        try {
            for (Field f : columns(getClass())) {
                int i = c.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) f.set(this, null);
                } else if (t == String.class) f.set(this, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(this, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(this, c.getLong(i));
                else if (t == double.class || t == Double.class) f.set(this, c.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(this, c.getFloat(i));
                else if (t == boolean.class || t == Boolean.class) f.set(this, c.getInt(i) != 0);
                else if (Model.class.isAssignableFrom(t))
                    f.set(this, new Select().from((Class<? extends Model>) t).where("Id = ?", c.getLong(i)).executeSingle());
                else throw new IllegalArgumentException("Unsupported column type " + t);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value as stored: a model becomes its Id, a boolean 1 or 0. */
    public static Object toSql(Object v) {
        if (v instanceof Model) return ((Model) v).getId();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        return v;
    }

    public static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static String createTableSql(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            Class<?> t = f.getType();
            sql.append(", ").append(f.getAnnotation(Column.class).name()).append(t == String.class ? " TEXT"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
        }
        return sql.append(")").toString();
    }

    private static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Column.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }
}
