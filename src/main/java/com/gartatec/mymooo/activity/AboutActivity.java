/*
 * Shows the about screen: a toolbar with a fixed title and the app's version name read through
 * AppConfig; the back control closes the activity.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;

/*关于我们*/
public class AboutActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.version)
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // The toolbar's own title is blanked so that only the separate title TextView shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("关于我们");
        // E.g. a version name of 2.1.0 reads "版本 2.1.0".
        version.setText("版本 " + AppConfig.getAppVersionName(this));
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        finish();
    }
}
