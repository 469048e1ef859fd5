// Stand-in for LoadingLayout (ezy.ui.layout, not served on Maven Central): only the members the app calls.
// Its own children (from XML, or the wrapped content view) are the content; the loading and error
// views are built in code on first use.
package ezy.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    private View mLoadingView;
    private LinearLayout mErrorView;
    private TextView mErrorText;
    private View.OnClickListener mRetryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts a LoadingLayout in place of the activity's content view, holding that view. */
    public static LoadingLayout wrap(Activity activity) {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        parent.removeView(content);
        LoadingLayout layout = new LoadingLayout(content.getContext());
        parent.addView(layout, index, lp);
        layout.addView(content);
        return layout;
    }

    public LoadingLayout setErrorText(String text) {
        errorView();
        mErrorText.setText(text);
        return this;
    }

    public LoadingLayout setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
        return this;
    }

    public void showLoading() {
        if (mLoadingView == null) {
            ProgressBar bar = new ProgressBar(getContext());
            addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = bar;
        }
        show(mLoadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showError() {
        show(errorView());
    }

    private View errorView() {
        if (mErrorView == null) {
            mErrorView = new LinearLayout(getContext());
            mErrorView.setOrientation(LinearLayout.VERTICAL);
            mErrorView.setGravity(Gravity.CENTER);
            mErrorText = new TextView(getContext());
            mErrorText.setText("加载失败");
            mErrorText.setGravity(Gravity.CENTER);
            mErrorView.addView(mErrorText);
            Button retry = new Button(getContext());
            retry.setText("重试");
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) mRetryListener.onClick(v);
                }
            });
            mErrorView.addView(retry, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mErrorView;
    }

    // Shows the given state view, or the content children when it is null.
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == mLoadingView || child == mErrorView;
            child.setVisibility((state == null ? !isState : child == state) ? VISIBLE : GONE);
        }
    }
}
