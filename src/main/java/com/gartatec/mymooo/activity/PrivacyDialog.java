package com.gartatec.mymooo.activity;

import android.content.Context;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.base.BaseDialog;

/**
 * The privacy agreement shown on first start and after an update. It can only be closed by its
 * buttons, which MainActivity handles.
 */
public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(Context context) {
        super(context, R.style.BaseDialog, R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
