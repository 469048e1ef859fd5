// Stand-in for ActiveAndroid (not served on Maven Central): only the members the app calls.
// The registered models' tables live in "Application.db"; each has "Id INTEGER PRIMARY KEY AUTOINCREMENT".
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;

    public static void initialize(Configuration configuration) {
        final List<Class<? extends Model>> models = configuration.modelClasses;
        sHelper = new SQLiteOpenHelper(configuration.context, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> type : models) db.execSQL(Model.createTableSql(type));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
