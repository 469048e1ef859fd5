// Stand-in for the Umeng share SDK (com.umeng.socialize, not served on Maven Central): only the members the app calls.
// open() shows the display-list platforms and the added buttons in a list dialog and reports the
// choice to the ShareBoardlistener (custom buttons come with a null SHARE_MEDIA). No platform SDK
// is bundled, so share() reports onStart and then onError for the chosen platform.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA m : platforms) {
            SnsPlatform p = new SnsPlatform();
            p.mShowWord = m.getLabel();
            p.mKeyword = m.name();
            p.mPlatform = m;
            board.add(p);
        }
        return this;
    }

    /** showword names a string resource for the label (its own text when there is none). */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        SnsPlatform p = new SnsPlatform();
        p.mShowWord = showword;
        p.mKeyword = keyword;
        board.add(p);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        String[] labels = new String[board.size()];
        for (int i = 0; i < labels.length; i++) {
            SnsPlatform p = board.get(i);
            int res = p.mPlatform == null ? activity.getResources().getIdentifier(p.mShowWord, "string", activity.getPackageName()) : 0;
            labels[i] = res != 0 ? activity.getString(res) : p.mShowWord;
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (boardListener != null) boardListener.onclick(board.get(which), board.get(which).mPlatform);
            }
        }).show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) return;
        callback.onStart(platform);
        callback.onError(platform, new Throwable("没有安装应用"));
    }
}
