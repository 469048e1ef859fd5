/*
 * Shows a web page in a WebView under a toolbar title; onCreate calls pageTitle and pagePath once,
 * and subclasses override them to show another page. The URL is MyApplication's base URL followed
 * by the path, e.g. base plus "/terms".
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.base.BaseActivity;

/*用户协议*/
public class TermsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(pageTitle());
        // Links open inside the page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(MyApplication.getMymoooUrl() + pagePath());
    }

    /** The title and the MYMOOO_URL page shown; PrivacyPolicyActivity shows another. */
    protected String pageTitle() {
        return "用户协议";
    }

    /**
     * Appended straight to getMymoooUrl(), so the path carries its own leading slash.
     */
    protected String pagePath() {
        return "/terms";
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        finish();
    }
}
