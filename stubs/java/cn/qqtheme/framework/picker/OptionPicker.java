// Stand-in for AndroidPicker (cn.qqtheme.framework, not served on Maven Central): only the members the app calls.
// A framework AlertDialog with one NumberPicker wheel; the positive button reports the selection.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.Arrays;

public class OptionPicker {
    private final Activity activity;
    private final String[] options;
    private boolean cycleDisable;
    private int selected;
    private String title;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setSelectedItem(String option) {
        selected = Math.max(0, Arrays.asList(options).indexOf(option));
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    /**
     * As in AddressPicker, an AlertDialog holding a NumberPicker replaces AndroidPicker's own
     * wheel popup, which is why the tests read the wheel from the latest AlertDialog.
     */
    public void show() {
        final NumberPicker wheel = AddressPicker.wheel(activity, options, selected, cycleDisable);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null && options.length > 0)
                            listener.onOptionPicked(wheel.getValue(), options[wheel.getValue()]);
                    }
                })
                .show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
