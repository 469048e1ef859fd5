/*
 * Shows the current user's profile in editable fields and saves changes back through the API.
 * onCreate binds the views, wraps the screen in a loading layout and fetches user info on an IO
 * thread, delivering it on the main thread. That result fills the fields and sets shared state
 * read later by the click handlers: the profession-name array, the selected profession id, and the
 * area name and id strings joined with underscores. The gender, area and profession pickers
 * rewrite both the text views and that state. Save asks for confirmation, splits the area strings
 * back into three parts, posts the update, and on success refetches the user into AppConfig before
 * closing.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.io.IOException;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoActivity extends BaseActivity {
    /**
     * Profession names in the same order as mUser.getProfessions(), so a picker index maps
     * straight back to a profession id; stays null until a load succeeds.
     */
    private String[] job;
    /**
     * Profession id sent on save; taken from the profile on load and replaced when a profession is
     * picked.
     */
    private String ProfessionId;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.company)
    EditText company;
    @BindView(R.id.duty)
    TextView duty;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.area_name)
    TextView areaName;
    @BindView(R.id.addr)
    EditText addr;

    /**
     * Wraps the activity content; its retry button runs initDatas again.
     */
    private LoadingLayout loading;
    /**
     * Held as "province_city_district"; a missing city or district is stored as a single space so
     * split("_") still gives three parts.
     */
    private String mAreaName;
    /**
     * Held as "provinceId_cityId_districtId"; each part is later passed to Integer.parseInt, so
     * each must be numeric.
     */
    private String mAreaId;
    /**
     * Kept so the profession picker can look up an id by the picked index.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The layout must be set before binding, and binding must come before initViews, which
        // uses the toolbar and title.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because initDatas uses the loading field created there.
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText("个人详情");

        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });

    }

    private void initDatas() {
        // The loading layout is handed to the subscriber and switched back to content at the end
        // of the callback, including the null-user case.
        loading.showLoading();
        ApiClient.getApi().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<User>(loading) {
                    @Override
                    protected void MyCallBack(User user) {
                        if (user != null) {
                            mUser = user;
                            AppConfig.setUser(user);
                            name.setText(user.getProfile().getName());
                            mobile.setText(user.getProfile().getMobile());
                            gender.setText(user.getProfile().getSex());
                            company.setText(user.getProfile().getCompany());
                            email.setText(user.getProfile().getEmail());
                            areaName.setText(user.getProfile().getProvince() + user.getProfile().getCity() + user.getProfile().getDistrict());
                            addr.setText(user.getProfile().getAddress());

                            // Fills the name array and, in the same pass, sets the duty text to
                            // the profession whose id equals the profile's; if none matches, the
                            // duty text is left unchanged.
                            job = new String[user.getProfessions().size()];
                            for (int i = 0; i < user.getProfessions().size(); i++) {
                                job[i] = user.getProfessions().get(i).getName();
                                if (user.getProfessions().get(i).getId().equals(user.getProfile().getProfessionId()))
                                    duty.setText(user.getProfessions().get(i).getName());
                            }

                            // A blank placeholder stays a non-empty trailing part, so split keeps
                            // it; for example province P with empty city and district gives "P_ _
                            // ", which splits into ["P", " ", " "].
                            mAreaName = user.getProfile().getProvince()+"_"+
                                    (StringUtil.isEmpty(user.getProfile().getCity())?" ":user.getProfile().getCity())+"_"+
                                    (StringUtil.isEmpty(user.getProfile().getDistrict())?" ":user.getProfile().getDistrict());

                            // Unlike the name string, the ids are joined without placeholders.
                            mAreaId = user.getProfile().getProvinceId()+"_"+user.getProfile().getCityId()+"_"+user.getProfile().getDistrictId();
                            ProfessionId = user.getProfile().getProfessionId();
                        } else {
                            UIUtils.makeToast("获取用户信息失败!");
                        }
                        loading.showContent();
                    }
                });
    }

    @OnClick({R.id.back, R.id.gender, R.id.area_name, R.id.duty, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Closes the screen without saving.
                finish();
                break;
            case R.id.gender:
                // Offers two fixed options and preselects whichever one the gender field currently
                // shows.
                OptionPicker picker = new OptionPicker(this, new String[]{"男", "女"});
                picker.setCycleDisable(true);
                picker.setSelectedItem(gender.getText().toString());
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        gender.setText(item);
                    }
                });
                picker.show();
                break;
            case R.id.area_name:
                try {
                    final ArrayList<Province> data = new ArrayList<>();
                    // Reads and parses the bundled city list on every click; on an IOException the
                    // trace is printed and no picker is shown.
                    String json = ConvertUtils.toString(this.getAssets().open("city.json"));
                    data.addAll(JSON.parseArray(json, Province.class));
                    AddressPicker pickerAddr = new AddressPicker(this,data);
                    // Preselection needs three parts after the split, which the blank placeholders
                    // set on load provide.
                    if(!TextUtils.isEmpty(mAreaName)) {
                        String[] areaNames = mAreaName.split("_");
                        pickerAddr.setSelectedItem(areaNames[0],areaNames[1],areaNames[2]);
                    }
                    pickerAddr.setCycleDisable(true);
                    pickerAddr.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(Province province, City city, County county) {
                            // Stores all three levels even when the label below shows fewer of
                            // them, so save always has a province, city and district to split.
                            mAreaName = province.getAreaName()+"_"+city.getAreaName()+"_"+county.getAreaName();
                            mAreaId = province.getAreaId()+"_"+city.getAreaId()+"_"+county.getAreaId();

                            // Special regions show only the province, municipalities show province and city
                            switch (province.getAreaName()) {
                                case "台湾":
                                case "香港":
                                case "澳门":
                                case "海外":
                                    areaName.setText(String.format("%s", province.getAreaName()));
                                    break;
                                case "北京市":
                                case "天津市":
                                case "重庆市":
                                case "上海市":
                                    areaName.setText(String.format("%s%s", province.getAreaName(), city.getAreaName()));
                                    break;
                                default:
                                    areaName.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                                    break;
                            }
                        }
                    });
                    pickerAddr.show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.duty:
                // Uses the names from the last successful load; the picked index is reused on
                // mUser's list, so both must come from the same load.
                OptionPicker picker1 = new OptionPicker(this, job);
                picker1.setCycleDisable(true);
                picker1.setSelectedItem(duty.getText().toString());
                picker1.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        duty.setText(item);
                        // Looks up the id by position, relying on job and getProfessions() sharing
                        // order.
                        ProfessionId = mUser.getProfessions().get(index).getId();
                    }
                });
                picker1.show();
                break;
            case R.id.btn_save:
                new AlertDialog.Builder(UserInfoActivity.this)
                        .setMessage("是否确定保存?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String[] areaNames = new String[3];
                                // If no area is held, areaNames stays three nulls and areaIds three "0" ids.
                                if (!TextUtils.isEmpty(mAreaName)) {
                                    areaNames = mAreaName.split("_");
                                }

                                // The default ids parse to 0 when no area id is held.
                                String[] areaIds = {"0", "0", "0"};
                                if (!TextUtils.isEmpty(mAreaId)) {
                                    areaIds = mAreaId.split("_");
                                }

                                // Values are read from the views at confirm time, so unsaved
                                // picker changes are included.
                                String Name = name.getText().toString();
                                String sex = gender.getText().toString();
                                String company1 = company.getText().toString();
                                String province = areaNames[0];
                                // Each id part is parsed as an int; for example "11_1101_110101"
                                // gives 11, 1101 and 110101, while a non-numeric part throws
                                // NumberFormatException.
                                int provinceId = Integer.parseInt(areaIds[0]);
                                String city = areaNames[1];
                                int cityId = Integer.parseInt(areaIds[1]);
                                String district = areaNames[2];
                                int districtId = Integer.parseInt(areaIds[2]);
                                String address = addr.getText().toString();

                                // The arguments go positionally, so their order must match
                                // updateUserInfo's parameter order.
                                ApiClient.getApi().updateUserInfo(Name, sex, company1,
                                        ProfessionId, province, provinceId, city, cityId, district, districtId, address)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                                            @Override
                                            protected void MyCallBack(Result result) {
                                                // On success the user is fetched again and the
                                                // server's copy is stored in AppConfig; the screen
                                                // closes only if that fetch returns a non-null user.
                                                if (result.isSuccess()) {
                                                    ApiClient.getApi().getUserInfo()
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new MySubcriber<User>() {
                                                                @Override
                                                                protected void MyCallBack(User user) {
                                                                    if (user != null) {
                                                                        AppConfig.setUser(user);
                                                                        UIUtils.makeToast("保存成功");
                                                                        finish();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    // Shows the server's message and leaves the screen
                                                    // open so the fields can be corrected.
                                                    UIUtils.makeToast(result.getMessage());
                                                }
                                            }
                                        });
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }
}
