/*
 * Shows the three invoice kinds (personal, company and value-added), fills their forms from the
 * saved invoice settings returned by getInvoice, and saves the selected kind back through
 * updateInvoice. Checking a radio button runs onCheckedChanged, which sets mType (0, 1 or 2, the
 * same codes the loaded items use) and shows only that kind's form. isCompany is set once in
 * initViews from the stored user and decides whether the receiver section is shown, checked and
 * sent. Saving passes through a confirmation dialog, per-kind checks and a JSON body. On success
 * the activity finishes with RESULT_OK and the saved Type.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Invoice;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the RadioGroup listener, so every change of the checked button, including
 * ones made in code, goes through onCheckedChanged.
 */
public class InvoiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before initDatas because initDatas calls loading.showLoading, and loading
        // is only created in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rb_persion)
    RadioButton rbPerson;
    @BindView(R.id.rb_company)
    RadioButton rbCompany;
    @BindView(R.id.rb_added_value)
    RadioButton rbAddedValue;
    @BindView(R.id.lay_person)
    LinearLayout layPerson;
    @BindView(R.id.lay_company)
    RelativeLayout layCompany;
    @BindView(R.id.lay_added_value)
    RelativeLayout layAddedValue;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_bank)
    EditText etBank;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.lay_receiver)
    RelativeLayout layReceiver;
    @BindView(R.id.et_receiver)
    EditText etReceiver;
    @BindView(R.id.et_receiver_contact)
    EditText etReceiverContact;
    @BindView(R.id.et_receiver_address)
    EditText etReceiverAddress;
    @BindView(R.id.tv_person_title)
    TextView tvPersonTitle;
    @BindView(R.id.tv_person_content)
    TextView tvPersonContent;
    @BindView(R.id.tv_company_content)
    TextView tvCompanyContent;
    @BindView(R.id.et_tax_number)
    EditText etTaxNumber;

    /**
     * Selected invoice kind: 0 personal, 1 company, 2 value-added. It is written only by
     * onCheckedChanged and read when saving, both for the Type key and for the result extra.
     */
    private int mType;
    /**
     * Stays false when no user is stored, because initViews only assigns it inside the user null
     * check.
     */
    private boolean isCompany;//是否是企业版用户

    /**
     * Wraps the activity's content so that loading, content and retry states can be switched. It
     * must exist before initDatas runs.
     */
    private LoadingLayout loading;

    /**
     * Sets up the toolbar, the radio listener, the loading wrapper and the receiver section, then
     * the input filters.
     */
    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("选择发票类型");
        // The listener is attached before rbPerson is checked, so that check already runs
        // onCheckedChanged: mType becomes 0 and the personal form is the one shown before any data
        // arrives.
        radioGroup.setOnCheckedChangeListener(this);
        rbPerson.setChecked(true);

        //数据为空，点击重试
        loading = LoadingLayout.wrap(this);
        // Retry simply reruns initDatas, which shows the loading state again and repeats the whole
        // request.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });

        User user = AppConfig.getUser();
        if (user != null) {
            // isCompany becomes true only when the user has a company whose id differs from the
            // fixed id string. A missing company or that exact id hides the receiver section.
            if (user.getCompany() != null && !user.getCompany().getId().equals("00000000-0000-0000-0000-000000000000")) {
                isCompany = true;
                layReceiver.setVisibility(View.VISIBLE);
            } else {
                isCompany = false;
                layReceiver.setVisibility(View.GONE);
            }
        }
        setInputType();
    }

    //输入框输入限制
    private void setInputType() {
        // Only the title, company, address and bank fields get these filters. The code, phone,
        // account, tax number and receiver fields are left unfiltered.
        UIUtils.setEditTextInhibitInputSpace(etTitle);
        UIUtils.setEditTextInhibitInputSpace(etCompany);
        UIUtils.setEditTextInhibitInputSpace(etAddress);
        UIUtils.setEditTextInhibitInputSpace(etBank);

        UIUtils.setEditTextInhibitInputSpeChat(etTitle);
        UIUtils.setEditTextInhibitInputSpeChat(etCompany);
        UIUtils.setEditTextInhibitInputSpeChat(etAddress);
        // etAddress gets one more call, made after the general special-character filter, that no
        // other field receives.
        UIUtils.setEditTextAllowInputSomeSpeChat(etAddress);
        UIUtils.setEditTextInhibitInputSpeChat(etBank);
    }

    /**
     * Fetches the saved invoice settings off the main thread and fills the forms on the main
     * thread. The LoadingLayout is handed to MySubcriber, and the success callback switches back
     * to content itself.
     */
    private void initDatas() {
        loading.showLoading();
        ApiClient.getApi().getInvoice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Invoice>(loading) {
                    @Override
                    protected void MyCallBack(Invoice t) {
                        // A null response skips the filling but still reaches showContent below,
                        // leaving empty forms with the personal kind checked.
                        if (t != null) {
                            // Items are applied in order, so if two items share a type, the later
                            // one's values overwrite the earlier one's. If several are marked
                            // default, the last one checked stays selected, because the RadioGroup
                            // keeps one choice.
                            for (Invoice.Item item : t.getInvoice()) {
                                if (item.getType() == 0) {//个人
                                    // Checking a default item's button runs onCheckedChanged, so
                                    // mType follows the server's default. For example, a type-2
                                    // default makes mType 2 and shows the value-added form.
                                    if (item.isDefault()) {
                                        rbPerson.setChecked(true);
                                    }
                                    // Personal data is only displayed as text, not put into
                                    // editable fields, and none of it is read back when saving.
                                    tvPersonTitle.setText("发票抬头：" + item.getTitle());
                                    tvPersonContent.setText("发票内容：" + item.getContent());
                                }
                                if (item.getType() == 1) {//企业
                                    if (item.isDefault()) {
                                        rbCompany.setChecked(true);
                                    }
                                    etTitle.setText(item.getTitle());
                                    tvCompanyContent.setText("发票内容：" + item.getContent());
                                    etTaxNumber.setText(item.getTaxNumber());
                                }
                                if (item.getType() == 2) {//增值税版
                                    if (item.isDefault()) {
                                        rbAddedValue.setChecked(true);
                                    }
                                    etCompany.setText(item.getTitle());
                                    etCode.setText(item.getTaxpayerCode());
                                    etAddress.setText(item.getAddress());
                                    etPhone.setText(item.getTelephone());
                                    etBank.setText(item.getBank());
                                    etAccount.setText(item.getBankAccount());
                                }
                            }

                            // Receiver fields are filled whenever the response has receiver data,
                            // even when the section is hidden because isCompany is false.
                            if (t.getInvoiceReceiver() != null) {
                                etReceiver.setText(t.getInvoiceReceiver().getName());
                                etReceiverContact.setText(t.getInvoiceReceiver().getContact());
                                etReceiverAddress.setText(t.getInvoiceReceiver().getAddress());
                            }
                        }
                        loading.showContent();
                    }
                });

    }

    /**
     * The back button just finishes. Save asks for confirmation first, and the fields are read
     * only when the positive button is pressed.
     */
    @OnClick({R.id.back, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_save:
                new AlertDialog.Builder(this)
                        .setMessage("是否确认保存?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Every field is read and trimmed no matter which kind is
                                // selected, so a value made only of spaces counts as empty in the
                                // checks below.
                                String Title = etTitle.getText().toString().trim();
                                String Company = etCompany.getText().toString().trim();
                                String Code = etCode.getText().toString().trim();
                                String Address = etAddress.getText().toString().trim();
                                String Phone = etPhone.getText().toString().trim();
                                String Bank = etBank.getText().toString().trim();
                                String Account = etAccount.getText().toString().trim();
                                String Receiver = etReceiver.getText().toString().trim();
                                String ReceiverContact = etReceiverContact.getText().toString().trim();
                                String ReceiverAddress = etReceiverAddress.getText().toString().trim();
                                String TaxNumber = etTaxNumber.getText().toString().trim();

                                // Only the company and value-added kinds are checked. The personal
                                // kind goes straight to the request with whatever the other fields
                                // hold.
                                switch (radioGroup.getCheckedRadioButtonId()) {
                                    case R.id.rb_company:
                                        // A company invoice needs both the title and the tax
                                        // number. Either one missing shows the same toast and
                                        // nothing is sent.
                                        if (Title.isEmpty()) {
                                            UIUtils.makeToast("请填写完发票信息");
                                            return;
                                        }
                                        if (TaxNumber.isEmpty()) {
                                            UIUtils.makeToast("请填写完发票信息");
                                            return;
                                        }
                                        break;
                                    case R.id.rb_added_value:
                                        // A value-added invoice needs all six company detail
                                        // fields filled.
                                        if (Company.isEmpty() || Code.isEmpty() || Address.isEmpty() || Phone.isEmpty() || Bank.isEmpty()
                                                || Account.isEmpty()) {
                                            UIUtils.makeToast("请填写完发票信息");
                                            return;
                                        }
                                        // For company-edition users the three receiver fields are
                                        // also required. For other users they are not checked at
                                        // all.
                                        if (isCompany && (Receiver.isEmpty() || ReceiverContact.isEmpty() || ReceiverAddress.isEmpty())) {
                                            UIUtils.makeToast("请填写完发票信息");
                                            return;
                                        }
                                        break;
                                }
                                // The body always carries every invoice field, whatever the kind,
                                // and Type tells the server which kind to use.
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("Address", Address);
                                    json.put("Bank", Bank);
                                    json.put("BankAccount", Account);
                                    json.put("Company", Company);
                                    json.put("TaxpayerCode", Code);
                                    json.put("Telephone", Phone);
                                    json.put("taxNumber", TaxNumber);
                                    json.put("Title", Title);
                                    json.put("Type", mType);

                                    if (isCompany) {//拥有企业版权益的用户需录入发票接收人的信息
                                        json.put("AddressOfInvoiceReceive", ReceiverAddress);
                                        json.put("ContactOfInvoiceReceiver", ReceiverContact);
                                        json.put("InvoiceReceiver", Receiver);
                                    }
                                } catch (JSONException e) {
                                    // If a put fails, the trace is printed and the request still
                                    // goes out with the keys added so far.
                                    e.printStackTrace();
                                }
                                // The JSON is sent as a raw UTF-8 application/json body. This
                                // callback gets no LoadingLayout, unlike the fetch.
                                ApiClient.getApi().updateInvoice(
                                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<Result>() {
                                            @Override
                                            protected void MyCallBack(Result result) {
                                                // On failure the server's message is shown and the
                                                // activity stays open, so the user can correct the
                                                // form and save again.
                                                if (result.isSuccess()) {
                                                    UIUtils.makeToast("保存成功!");
                                                    Intent intent = new Intent();
                                                    // Returns the saved kind to the calling screen
                                                    // through the Type extra.
                                                    intent.putExtra("Type", mType);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                } else {
                                                    UIUtils.makeToast(result.getMessage());
                                                }
                                            }
                                        });
                            }
                        }).setNegativeButton("取消", null).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case makes its own button white and bold, sets the other two to text_color and
        // normal weight, shows only its own form, and records its kind code in mType.
        switch (checkedId) {
            case R.id.rb_persion:
                rbPerson.setTextColor(Color.WHITE);
                rbPerson.getPaint().setFakeBoldText(true);
                rbCompany.setTextColor(getResources().getColor(R.color.text_color));
                rbCompany.getPaint().setFakeBoldText(false);
                rbAddedValue.setTextColor(getResources().getColor(R.color.text_color));
                rbAddedValue.getPaint().setFakeBoldText(false);

                layPerson.setVisibility(View.VISIBLE);
                layCompany.setVisibility(View.GONE);
                layAddedValue.setVisibility(View.GONE);
                // 0 is the same code initDatas compares against for personal items.
                mType = 0;
                break;
            case R.id.rb_company:
                rbCompany.setTextColor(Color.WHITE);
                rbPerson.setTextColor(getResources().getColor(R.color.text_color));
                rbPerson.getPaint().setFakeBoldText(false);
                rbCompany.getPaint().setFakeBoldText(true);
                rbAddedValue.setTextColor(getResources().getColor(R.color.text_color));
                rbAddedValue.getPaint().setFakeBoldText(false);

                layPerson.setVisibility(View.GONE);
                layCompany.setVisibility(View.VISIBLE);
                layAddedValue.setVisibility(View.GONE);

                // 1 matches the company item type used when loading.
                mType = 1;
                break;
            case R.id.rb_added_value:
                rbPerson.setTextColor(getResources().getColor(R.color.text_color));
                rbPerson.getPaint().setFakeBoldText(false);
                rbCompany.setTextColor(getResources().getColor(R.color.text_color));
                rbCompany.getPaint().setFakeBoldText(false);
                rbAddedValue.setTextColor(Color.WHITE);
                rbAddedValue.getPaint().setFakeBoldText(true);

                layPerson.setVisibility(View.GONE);
                layCompany.setVisibility(View.GONE);
                layAddedValue.setVisibility(View.VISIBLE);

                // 2 matches the value-added item type used when loading.
                mType = 2;
                break;
        }
    }
}
