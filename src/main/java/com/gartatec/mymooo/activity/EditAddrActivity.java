/*
 * Lets the user create or edit a delivery address and delete an existing one. The intent's
 * "Action" extra picks the mode: 0 starts with an empty form, and 1 fills the form from a
 * serialized Addr and shows a delete button. The area picker is loaded from the bundled city.json.
 * It writes the chosen province, city and district into two underscore-joined strings, mAreaName
 * and mAreaId, which the save handler splits again to build the JSON body. Saving first checks the
 * mobile number, then asks for confirmation, then posts through updateAddress and closes the
 * screen only when the server reports success.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.awen.contact.model.ContactsInfo;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Addr;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditAddrActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.receiver)
    EditText receiver;
    @BindView(R.id.area)
    TextView area;
    @BindView(R.id.addr)
    EditText addr;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.company)
    EditText company;
    @BindView(R.id.department)
    EditText department;
    @BindView(R.id.addr_alias)
    EditText addrAlias;
    @BindView(R.id.is_default)
    Switch isDefault;
    @BindView(R.id.right)
    TextView right;

    /**
     * Mode from the "Action" extra: 0 for a new address, 1 for editing. It decides the title,
     * whether the delete button shows, whether the form is prefilled and whether "Id" is added to
     * the saved JSON.
     */
    private int action;
    /**
     * Server id of the edited address, set only in edit mode; sent as "Id" on save and passed to
     * deleteAddress.
     */
    private int addrId;
    /**
     * Request code that onActivityResult matches before it reads a returned contact list.
     */
    private static final int RESULT_CODE = 100;
    /**
     * Built once from city.json in initViews; stays null if the asset cannot be read.
     */
    private AddressPicker picker;
    /**
     * Province, city and district names joined by "_", e.g. "P_C_D". It is null until an address
     * is loaded or an area is picked; in that case the save handler falls back to an array of
     * three nulls.
     */
    private String mAreaName;
    /**
     * Province, city and district ids joined by "_", in the same order as mAreaName.
     */
    private String mAreaId;
    /**
     * 1 or 0 for the default flag: the edited address's own flag, then whatever the switch is
     * toggled to on this screen.
     */
    private int mIsDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_addr);
        ButterKnife.bind(this);
        // initViews must run before initDatas because it reads the mode that initDatas checks.
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A missing extra defaults to 0, so the screen opens in add mode.
        action = getIntent().getIntExtra("Action", 0);
        if (action == 0) {
            title.setText("新增地址");
        } else {
            title.setText("编辑地址");
            right.setText("删除");
            right.setVisibility(View.VISIBLE);
        }
        // Parses the bundled province, city and district tree into the picker; an IOException is
        // only printed, and picker stays null.
        try {
            ArrayList<Province> data = new ArrayList<>();
            String json = ConvertUtils.toString(getAssets().open("city.json"));
            data.addAll(JSON.parseArray(json, Province.class));
            picker = new AddressPicker(this, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setInputType();
    }

    /**
     * Strips spaces from every field except company, and blocks special characters in the same
     * fields. The street address instead allows the subset of special characters that UIUtils
     * permits.
     */
    private void setInputType() {
        UIUtils.setEditTextInhibitInputSpace(receiver);
        UIUtils.setEditTextInhibitInputSpace(mobile);
        UIUtils.setEditTextInhibitInputSpace(department);
        UIUtils.setEditTextInhibitInputSpace(addr);
        UIUtils.setEditTextInhibitInputSpace(addrAlias);
        UIUtils.setEditTextInhibitInputSpeChat(receiver);
        UIUtils.setEditTextInhibitInputSpeChat(mobile);
        UIUtils.setEditTextInhibitInputSpeChat(department);
        UIUtils.setEditTextAllowInputSomeSpeChat(addr);
        UIUtils.setEditTextInhibitInputSpeChat(addrAlias);
    }

    private void initDatas() {
        // Prefills every field from the Addr passed in the intent and rebuilds mAreaName and
        // mAreaId, so saving without reopening the picker keeps the same area.
        if (action == 1) {
            Addr addrInfo = (Addr) getIntent().getSerializableExtra("Addr");
            receiver.setText(addrInfo.getReceiver());
            area.setText(addrInfo.getProvince() + addrInfo.getCity() + addrInfo.getDistrict());
            addr.setText(addrInfo.getAddress());
            mobile.setText(addrInfo.getMobile());
            company.setText(addrInfo.getCompany());
            department.setText(addrInfo.getDepartment());
            addrAlias.setText(addrInfo.getAddressAlias());
            isDefault.setChecked(addrInfo.isIsDefault());
            mIsDefault = addrInfo.isIsDefault() ? 1 : 0;
            addrId = addrInfo.getId();
            // An empty city or district becomes a single space, so the string still splits into
            // three parts. For example, province "P" with no city or district gives "P_ _ ", which
            // splits to ["P", " ", " "].
            mAreaName = addrInfo.getProvince() + "_" + (StringUtil.isEmpty(addrInfo.getCity())?" ":addrInfo.getCity()) + "_" +(!StringUtil.isEmpty(addrInfo.getDistrict())?addrInfo.getDistrict():" ");
            mAreaId = addrInfo.getProvinceId() + "_" + addrInfo.getCityId() + "_" + addrInfo.getDistrictId();
        }
        // Registered after the setChecked call above, so prefilling does not fire it; mIsDefault
        // was already set directly.
        isDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsDefault = isChecked ? 1 : 0;
            }
        });
    }

    @OnClick({R.id.back, R.id.bt_save, R.id.right, R.id.area})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_save:
                // The number is checked before the confirmation dialog, so an invalid one shows a
                // toast and no dialog opens.
                if (!StringUtil.isMobile(mobile.getText().toString())) {
                    UIUtils.makeToast("请输入正确的手机号码");
                    break;
                }
                new AlertDialog.Builder(this)
                        .setMessage("是否确定提交?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Three-element arrays of nulls are used when no area is known, so
                                // the indexed reads below stay in range when nothing was picked.
                                String[] areaNames ;
                                areaNames = new String[3];
                                if (!TextUtils.isEmpty(mAreaName)) {
                                    areaNames = mAreaName.split("_");
                                }
                                String[] areaIds;
                                areaIds = new String[3];
                                if (!TextUtils.isEmpty(mAreaId)) {
                                    areaIds = mAreaId.split("_");
                                }
                                final JSONObject object = new JSONObject();
                                try {
                                    object.put("Receiver", receiver.getText().toString());
                                    object.put("Province", areaNames[0]);
                                    // City and district are put only when the name is neither null
                                    // nor empty.
                                    if (areaNames[1] != null && !areaNames[1].isEmpty())
                                        object.put("City", areaNames[1]);
                                    if (areaNames[2] != null && !areaNames[2].isEmpty())
                                        object.put("District", areaNames[2]);
                                    object.put("ProvinceId", areaIds[0]);
                                    // A city or district id equal to "0" is not sent; e.g. mAreaId
                                    // "11_0_0" sends only ProvinceId.
                                    if (!"0".equals(areaIds[1])) {
                                        object.put("CityId", areaIds[1]);
                                    }
                                    if (!"0".equals(areaIds[2])) {
                                        object.put("DistrictId", areaIds[2]);
                                    }
                                    object.put("Address", addr.getText().toString());
                                    object.put("Mobile", mobile.getText().toString());
                                    object.put("Company", company.getText());
                                    object.put("Department", department.getText());
                                    object.put("AddressAlias", addrAlias.getText().toString());
                                    // The default flag is sent as 1 or 0 rather than as a boolean.
                                    object.put("IsDefault", mIsDefault);
                                    object.put("ZipCode", "");
                                    // Only edit mode adds the address Id to the body.
                                    if (action == 1)
                                        object.put("Id", addrId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Both modes post to updateAddress and differ only in the success
                                // toast. The progress dialog from getInitProgressDialog is handed
                                // to the subscriber.
                                if (action == 0) {
                                    ApiClient.getApi().updateAddress(object)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                                                @Override
                                                protected void MyCallBack(Result result) {
                                                    if (result.isSuccess()) {
                                                        UIUtils.makeToast("保存成功");
                                                        finish();
                                                    } else {
                                                        UIUtils.makeToast(result.getMessage());
                                                    }
                                                }
                                            });
                                } else {
                                    ApiClient.getApi().updateAddress(object)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                                                @Override
                                                protected void MyCallBack(Result result) {
                                                    if (result.isSuccess()) {
                                                        UIUtils.makeToast("修改成功!");
                                                        finish();
                                                    } else {
                                                        UIUtils.makeToast(result.getMessage());
                                                    }
                                                }
                                            });
                                }
                            }
                        })
                        .show();
                break;
            // Delete button, made visible only in edit mode. It asks for confirmation, deletes by
            // addrId, and closes the screen on success or shows the server message otherwise.
            case R.id.right:
                new AlertDialog.Builder(this)
                        .setMessage("是否确定删除?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ApiClient.getApi().deleteAddress(addrId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<Result>() {
                                            @Override
                                            protected void MyCallBack(Result result) {
                                                if (result.isSuccess()) {
                                                    UIUtils.makeToast("删除成功");
                                                    finish();
                                                } else {
                                                    UIUtils.makeToast(result.getMessage());
                                                }
                                            }
                                        });
                            }
                        })
                        .show();
                break;
            case R.id.area:
                // Preselects the current area when one is known. A prefilled address with a blank
                // city or district passes the placeholder space to the picker.
                if (!TextUtils.isEmpty(mAreaName)) {
                    String[] areaNames = mAreaName.split("_");
                    picker.setSelectedItem(areaNames[0], areaNames[1], areaNames[2]);
                }
                picker.setCycleDisable(true);
                // The listener is set again on each tap, replacing the previous one. It overwrites
                // both mAreaName and mAreaId from the picked province, city and county.
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        mAreaName = province.getAreaName() + "_" + city.getAreaName() + "_" + county.getAreaName();
                        mAreaId = province.getAreaId() + "_" + city.getAreaId() + "_" + county.getAreaId();
                        // Municipalities show province and city; special regions show the province only
                        switch (province.getAreaName()) {
                            case "北京市":
                            case "上海市":
                            case "重庆市":
                            case "天津市":
                                area.setText(String.format("%s%s", province.getAreaName(), city.getAreaName()));
                                break;
                            case "香港":
                            case "澳门":
                            case "海外":
                            case "台湾":
                                area.setText(String.format("%s", province.getAreaName()));
                                break;
                            default:
                                // Every other province shows all three levels.
                                area.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                                break;
                        }
                    }
                });
                picker.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no intent came back with the result.
        if (data == null) return;
        if (requestCode == RESULT_CODE) {
            // Only the first contact in "outputList" is used, to fill the receiver and mobile
            // fields.
            ArrayList<ContactsInfo> contacts = (ArrayList<ContactsInfo>) data.getSerializableExtra("outputList");
            receiver.setText(contacts.get(0).getName());
            mobile.setText(contacts.get(0).getPhone());
        }
    }
}
