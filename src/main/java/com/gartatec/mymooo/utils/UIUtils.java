package com.gartatec.mymooo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.gartatec.mymooo.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * UI helpers: toasts, soft keyboard, input filters, main-thread posting.
 */
public class UIUtils {
    /** Punctuation and symbols (ASCII and full-width) plus whitespace. */
    private static final String SPECIAL_CHARS = "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\_\\-！￥…（）—【】‘’；：“”。，、？·\\s]";
    /** The same without the characters an address needs: # - ( ) （ ） , ， . 。 / */
    private static final String SPECIAL_CHARS_ADDRESS = "[`~!@$%^&*+=|{}':;\"\\[\\]<>?\\\\_！￥…—【】‘’；：“”、？·\\s]";

    public static Context getContext() {
        return MyApplication.getContext();
    }

    /** Short toast; safe to call from any thread. */
    public static void makeToast(final String msg) {
        postTaskSafely(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Runs the task now on the main thread, else posts it there. */
    public static void postTaskSafely(Runnable task) {
        if (android.os.Process.myTid() == MyApplication.getMainThreadId()) {
            task.run();
        } else {
            MyApplication.getHandler().post(task);
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when v is an EditText and the touch falls outside it. */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    public static void hideSoftInput(Context context, IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /** Blocks spaces. */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        setFilter(editText, removing("\\s"));
    }

    /** Blocks whitespace and special characters. */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        setFilter(editText, removing(SPECIAL_CHARS));
    }

    /** Like setEditTextInhibitInputSpeChat, but lets through the characters of an address. */
    public static void setEditTextAllowInputSomeSpeChat(EditText editText) {
        setFilter(editText, removing(SPECIAL_CHARS_ADDRESS));
    }

    /** Asks for write access to external storage when it is not granted yet. */
    public static void getReadWritePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /** A filter that drops every typed character matching regex. */
    private static InputFilter removing(final String regex) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String typed = source.subSequence(start, end).toString();
                String kept = typed.replaceAll(regex, "");
                return kept.equals(typed) ? null : kept;
            }
        };
    }

    /** Replaces the field's character filters with filter; a max length from the layout stays. */
    private static void setFilter(EditText editText, InputFilter filter) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter f : editText.getFilters()) {
            if (f instanceof InputFilter.LengthFilter) filters.add(f);
        }
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }
}
