/*
 * Every startActivity overload builds its Intent through buildIntent, which copies a HashMap of
 * extras into typed putExtra calls, and then starts it either plainly or for a result. goHome
 * instead sends a fixed intent back to MainActivity. All methods are static and keep no state.
 */
package com.gartatec.mymooo.utils;

import android.app.Activity;
import android.content.Intent;

import com.gartatec.mymooo.activity.MainActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Navigation helpers. Extras are put with the Intent method matching each value's runtime type.
 */
public class ActivityUtils {

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, false, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean finishSelf) {
        startActivity(activity, cls, finishSelf, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, HashMap<String, Object> extras) {
        startActivity(activity, cls, false, extras);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean finishSelf, HashMap<String, Object> extras) {
        activity.startActivity(buildIntent(activity, cls, extras));
        // finish runs after startActivity, so the new screen is already requested when this one
        // closes.
        if (finishSelf) activity.finish();
    }

    /** Starts for a result with requestCode. */
    public static void startActivity(Activity activity, Class<?> cls, HashMap<String, Object> extras, int requestCode) {
        // There is no finishSelf option here, so the caller stays alive to receive
        // onActivityResult.
        activity.startActivityForResult(buildIntent(activity, cls, extras), requestCode);
    }

    /**
     * Back to the main screen on tab tabId. CLEAR_TOP finishes everything above MainActivity and
     * recreates it with this intent, whose "tab_id" MainActivity.onResume selects.
     */
    public static void goHome(Activity activity, int tabId) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_id", tabId);
        activity.startActivity(intent);
    }

    private static Intent buildIntent(Activity activity, Class<?> cls, HashMap<String, Object> extras) {
        Intent intent = new Intent(activity, cls);
        // A null map yields a bare intent, and an empty map does too by skipping the loop.
        if (extras == null) return intent;
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            String key = e.getKey();
            // With extras {"id": 5, "Addr": addr}, id goes in as an int and addr as a
            // Serializable; a null value becomes a null String extra, and any other type, such as
            // a plain Object, throws IllegalArgumentException naming the key.
            Object v = e.getValue();
            // Order matters: Integer, Long, Double, Boolean, String and int[] are all
            // Serializable, so their typed branches must come before the Serializable one; a
            // Float, for example, takes the Serializable branch.
            if (v instanceof Integer) intent.putExtra(key, ((Integer) v).intValue());
            else if (v instanceof Long) intent.putExtra(key, ((Long) v).longValue());
            else if (v instanceof Double) intent.putExtra(key, ((Double) v).doubleValue());
            else if (v instanceof Boolean) intent.putExtra(key, ((Boolean) v).booleanValue());
            else if (v instanceof String) intent.putExtra(key, (String) v);
            else if (v instanceof int[]) intent.putExtra(key, (int[]) v);
            else if (v instanceof Serializable) intent.putExtra(key, (Serializable) v);
            else if (v == null) intent.putExtra(key, (String) null);
            else throw new IllegalArgumentException("Unsupported extra " + key + ": " + v.getClass());
        }
        return intent;
    }
}
