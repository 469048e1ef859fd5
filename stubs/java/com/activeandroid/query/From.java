// Stand-in for ActiveAndroid (not served on Maven Central): only the members the app calls.
// Values are always bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] args;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) this.args[i] = String.valueOf(Model.toSql(args[i]));
        return this;
    }

    /** The matching rows; a Delete removes them and returns null, as ActiveAndroid does. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.getDatabase().delete(Model.getTableName(type), where, args);
            return null;
        }
        return query(null);
    }

    /**
     * For a Delete, ActiveAndroid's executeSingle runs the delete and returns null. This stub
     * ignores the delete flag here and runs a one-row select instead, so it deletes nothing.
     */
    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        Cursor c = ActiveAndroid.getDatabase().query(Model.getTableName(type), null, where, args, null, null, null, limit);
        List<T> rows = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                T row = (T) type.newInstance();
                row.loadFromCursor(c);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return rows;
    }
}
