// Stand-in for AndroidPicker (cn.qqtheme.framework, not served on Maven Central): only the members the app calls.
// A framework AlertDialog with three linked NumberPicker wheels (province, city, county); the
// positive button reports the selection. An empty level is reported as null.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {
    private final Activity activity;
    private final ArrayList<Province> provinces;
    private String[] selectedNames = new String[3];
    private boolean cycleDisable;
    private OnAddressPickListener listener;
    private NumberPicker provinceWheel, cityWheel, countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedNames = new String[]{province, city, county};
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * AndroidPicker draws its own wheel views in a bottom popup dialog; this stub shows an
     * android.app.AlertDialog of NumberPickers, so tests reach it through ShadowAlertDialog.
     */
    public void show() {
        LinearLayout row = new LinearLayout(activity);
        provinceWheel = wheel(activity, names(provinces), find(provinces, selectedNames[0]), cycleDisable);
        cityWheel = wheel(activity, new String[0], 0, cycleDisable);
        countyWheel = wheel(activity, new String[0], 0, cycleDisable);
        for (NumberPicker w : new NumberPicker[]{provinceWheel, cityWheel, countyWheel})
            row.addView(w, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        fillCities(find(cities(), selectedNames[1]), selectedNames[2]);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(0, null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(0);
            }
        });
        new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onAddressPicked(at(provinces, provinceWheel), at(cities(), cityWheel), at(counties(), countyWheel));
                    }
                })
                .show();
    }

    private List<City> cities() {
        Province province = at(provinces, provinceWheel);
        return province == null || province.getCities() == null ? new ArrayList<City>() : province.getCities();
    }

    private List<County> counties() {
        City city = at(cities(), cityWheel);
        return city == null || city.getCounties() == null ? new ArrayList<County>() : city.getCounties();
    }

    private void fillCities(int index, String county) {
        set(cityWheel, names(cities()), index);
        set(countyWheel, names(counties()), find(counties(), county));
    }

    private void fillCounties(int index) {
        set(countyWheel, names(counties()), index);
    }

    private static <A extends Area> A at(List<A> list, NumberPicker wheel) {
        return wheel.getValue() < list.size() ? list.get(wheel.getValue()) : null;
    }

    private static int find(List<? extends Area> list, String name) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getAreaName().equals(name)) return i;
        return 0;
    }

    private static String[] names(List<? extends Area> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) names[i] = list.get(i).getAreaName();
        return names;
    }

    static NumberPicker wheel(Context context, String[] items, int selected, boolean cycleDisable) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        set(wheel, items, selected);
        wheel.setWrapSelectorWheel(!cycleDisable);
        return wheel;
    }

    // An empty level shows one blank entry (a NumberPicker needs at least one value).
    private static void set(NumberPicker wheel, String[] items, int selected) {
        if (items.length == 0) items = new String[]{""};
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(selected);
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
