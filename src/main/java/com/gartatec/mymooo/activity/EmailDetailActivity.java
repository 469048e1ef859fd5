/*
 * Loads one shared email by the "EmailId" extra and fills a read-only detail view from it.
 * initViews sets up the toolbar and a loading layout whose retry button calls initDatas again.
 * initDatas shows progress, requests the email off the main thread, and writes each field on the
 * main thread before showing the content.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Email;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;

import ezy.ui.layout.LoadingLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邮件详情
 */
public class EmailDetailActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.topic)
    TextView topic;
    @BindView(R.id.form)
    TextView form;
    @BindView(R.id.receiver)
    TextView receiver;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.attachment)
    TextView attachment;


    private LoadingLayout loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_detail);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }


    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText("邮件详情");

        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });


    }


    private void initDatas() {


        loading.showLoading();

        // Falls back to 0 when the extra is absent, and the id is sent unchanged.
        int emailId = getIntent().getIntExtra("EmailId", 0);

        ApiClient.getApi().getEmail(emailId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Email>(loading) {
                    @Override
                    protected void MyCallBack(Email email) {

                        topic.setText(email.getSubject());
                        // The sender label is fixed text, not taken from the email.
                        form.setText("示例商城");
                        receiver.setText(email.getTo());
                        date.setText(StringUtil.getStringDate(email.getCreatedOn(), 3));
                        status.setText(email.getStatusName());
                        content.setText(email.getContent());
                        // The attachment name is built as code.extension.zip, e.g. product code A1
                        // with extension STP gives "A1.STP.zip".
                        attachment.setText(String.format("%s.%s.zip", email.getProductCode(), email.getFileExtension()));


                        // Content is shown only after every field has been filled.
                        loading.showContent();
                    }
                });


    }


    @OnClick(R.id.back)
    public void onViewClicked() {

        finish();
    }


}
