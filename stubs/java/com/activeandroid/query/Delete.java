// Stand-in for ActiveAndroid (not served on Maven Central): only the members the app calls.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
