/*
 * Composes an email that shares a product's 3D model or PDF and sends it through the API.
 * initDatas reads the product extras, prefills the subject, attachment name and format, and fills
 * the body from a server template using the signed-in user's profile. onViewClicked is wired to
 * four views by EmailShareActivity_ViewBinding and handles back, format picking, choosing a past
 * receiver and sending. shareType, read in initDatas, decides which attachment fields the send
 * request carries. After a successful send, the receiver is recorded in ReceiverHistory;
 * onActivityResult fills the receiver from HistoryReceiverActivity under request code 100.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.OptionPicker;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.ReceiverHistory;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.Share;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邮件分享
 */
public class EmailShareActivity extends BaseActivity {


    /**
     * These views are assigned by EmailShareActivity_ViewBinding, which ButterKnife.bind finds by
     * class name; they are package-visible because that class sets them directly.
     */
    ImageButton back;
    TextView title;
    Toolbar toolbar;
    TextView right;
    //文件格式
    TextView form;
    //收件人
    EditText receiver;
    //主题
    EditText topic;
    //内容
    EditText contet;
    //附件
    TextView attachment;
    /**
     * Row for choosing the 3D file format; it is hidden for PDF shares.
     */
    LinearLayout select3DType;

    private LoadingLayout loading;
    /**
     * Product data copied from the launch intent in initDatas and reused when sending.
     */
    private String productName;
    private String productCode;
    /**
     * Compared with "PDF" and "3D" below; any other value sends neither attachment block.
     */
    private String shareType;
    private String modelId;
    /**
     * Used only by PDF shares, as the attachment URL.
     */
    private String shareAttachmentUrl;
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_share);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }


    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText("邮件分享");
        right.setText("发送");
        right.setVisibility(View.VISIBLE);


        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
    }


    /**
     * Retry calls this again, which re-reads the extras and refetches the template, overwriting
     * the subject and body text.
     */
    private void initDatas() {


        loading.showLoading();

        productName = getIntent().getStringExtra("ProductName");
        productId = getIntent().getIntExtra("ProductId", 0);
        productCode = getIntent().getStringExtra("ProductCode");
        modelId = getIntent().getStringExtra("ModelId");
        shareAttachmentUrl = getIntent().getStringExtra("ShareAttachmentUrl");
        shareType = getIntent().getStringExtra("ShareType");


        // PDF分享只有一种格式，都是PDF。
        if (shareType.equals("PDF")) {
            select3DType.setVisibility(View.GONE);
        }


        // The subject joins the code and the name, e.g. code A1 and name Bolt give "A1(Bolt)".
        topic.setText(String.format("%s(%s)", productCode, productName));

        attachment.setText(String.format("%s.zip", productCode));

        // STP is the default format and also the first choice in the picker.
        form.setText("STP");


        ApiClient.getApi().getShareTemplate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Share>(loading) {
                    @Override
                    protected void MyCallBack(Share share) {

                        // Without a signed-in user, the body is left empty and only the loading
                        // state is cleared.
                        User user = AppConfig.getUser();
                        if (user == null) {
                            loading.showContent();
                            return;
                        }

                        // <@Name> falls back to the mobile number when the name is empty, empty
                        // profile fields become empty text, and the product code and name come
                        // from the intent.
                        String shaerTemp = share.getTemplate()
                                .replace("<@Name>", StringUtil.isEmpty(user.getProfile().getName()) ? user.getProfile().getMobile() : user.getProfile().getName())
                                .replace("<@ProductNo>", productCode)
                                .replace("<@ProductName>", productName)
                                .replace("<@Mobile>", StringUtil.isEmpty(user.getProfile().getMobile()) ? "" : user.getProfile().getMobile())
                                .replace("<@Company>", StringUtil.isEmpty(user.getProfile().getCompany()) ? "" : user.getProfile().getCompany())
                                .replace("<@Email>", StringUtil.isEmpty(user.getProfile().getEmail()) ? "" : user.getProfile().getEmail());

                        contet.setText(shaerTemp);


                        loading.showContent();
                    }
                });


    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;


            case R.id.choose_form:
                OptionPicker picker = new OptionPicker(this, new String[]{"STP", "STL", "IGES", "SAB", "SAT", "X_B", "X_T", "DWG"});
                // The picker opens on the format currently shown.
                picker.setSelectedItem(form.getText().toString());
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        form.setText(item);

                    }
                });
                picker.show();
                break;


            case R.id.history_receiver:

                // Request code 100 passed here is the value onActivityResult checks.
                ActivityUtils.startActivity(this, HistoryReceiverActivity.class, new HashMap<String, Object>(), 100);

                break;

            case R.id.right:

                // Final so the success callback can record this address in the history.
                final String to = receiver.getText().toString();

                if (StringUtil.isEmpty(to)) {
                    UIUtils.makeToast("请输入收件人!");
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                JSONArray myjArray = new JSONArray();
                // Only one receiver is sent, as a one-element ToList array.
                myjArray.put(to);

                try {
                    jsonObject.put("Content", contet.getText().toString());
                    jsonObject.put("Subject", topic.getText().toString());
                    jsonObject.put("ToList", myjArray);

                    // PDF shares attach the file by URL under the product code as its name.
                    if (shareType.equals("PDF")) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("AttachmentName", productCode);
                        jsonObject1.put("Url", shareAttachmentUrl);

                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(jsonObject1);
                        jsonObject.put("AttachmentDatas", jsonArray);
                    }

                    // 3D shares send the chosen format together with the model and product ids
                    // instead of a URL.
                    if (shareType.equals("3D")) {
                        jsonObject.put("FileExtension", form.getText().toString());
                        jsonObject.put("AttachmentModelId", modelId);
                        jsonObject.put("ProductCode", productCode);
                        jsonObject.put("ProductId", productId);

                    }

                    jsonObject.put("FType", shareType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Sent as a JSON body, with a progress dialog from getInitProgressDialog passed to
                // the subscriber.
                ApiClient.getApi().sendEmail(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<Result>(getInitProgressDialog("正在发送...")) {
                            @Override
                            protected void MyCallBack(Result result) {
                                if (result.isSuccess()) {


                                    // If no history record has this text, a new one is saved;
                                    // otherwise only the first match's time is refreshed.
                                    List<ReceiverHistory> list = ReceiverHistory.listByField("text = ?", to);
                                    if (list.size() == 0) {
                                        ReceiverHistory receiverHistory = new ReceiverHistory();
                                        receiverHistory.setText(to);
                                        receiverHistory.setCreat_time(System.currentTimeMillis());
                                        receiverHistory.save();
                                    } else {
                                        ReceiverHistory first = list.get(0);
                                        first.setCreat_time(System.currentTimeMillis());
                                        first.save();
                                    }

                                    // The positive button opens the email record list, and the
                                    // negative button closes this screen.
                                    new AlertDialog.Builder(EmailShareActivity.this).setMessage("邮件发送申请已提交!").setPositiveButton("查看发送结果", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityUtils.startActivity(EmailShareActivity.this, EmailActivity.class,true);
                                        }
                                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();

                                } else {
                                    // On failure the server's message is shown and the screen
                                    // stays open for another attempt.
                                    UIUtils.makeToast(result.getMessage());
                                }
                            }
                        });


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 sets the receiver, taken from the "Receiver"
        // extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                receiver.setText(data.getStringExtra("Receiver"));
            }
        }
    }
}
