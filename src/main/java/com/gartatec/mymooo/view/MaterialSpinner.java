package com.gartatec.mymooo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatec.mymooo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Spinner as a TextView: shows the selected item (toString()) and, on click, drops down a list of
 * the other items. The popup does not take focus or outside touches, so the screen's own overlay,
 * back key and toolbar close it through isShowPopup()/collapse(). Positions are indexes in the
 * list given to setItems.
 */
public class MaterialSpinner extends TextView {
    private final PopupWindow mPopup;
    private final ListView mListView;
    private List<?> mItems = Collections.emptyList();
    private final List<Integer> mShown = new ArrayList<>();
    private int mSelectedIndex;
    private boolean mShowArrow;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner view, int position, long id, Object item);
    }

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = mShown.get(position);
                setSelectedIndex(index);
                collapse();
                if (mListener != null) mListener.onItemSelected(MaterialSpinner.this, index, id, mItems.get(index));
            }
        });
        mPopup = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateArrow();
            }
        });
        setArrow(context, true);
    }

    /** Sets the items and selects the first. */
    public void setItems(List<?> items) {
        mItems = items;
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            setText(String.valueOf(mItems.get(index)));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Shows or hides the down/up arrow at the end of the text. */
    public void setArrow(Context context, boolean show) {
        mShowArrow = show;
        if (!show) setCompoundDrawables(null, null, null, null);
        updateArrow();
    }

    public boolean isShowPopup() {
        return mPopup.isShowing();
    }

    public void collapse() {
        mPopup.dismiss();
    }

    /** Opens the list, unless there is nothing else to pick. */
    public void expand() {
        mShown.clear();
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (i != mSelectedIndex) {
                mShown.add(i);
                labels.add(String.valueOf(mItems.get(i)));
            }
        }
        if (labels.isEmpty() || mPopup.isShowing()) return;
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        mPopup.setWidth(getWidth());
        mPopup.showAsDropDown(this);
        updateArrow();
    }

    /** A click toggles the list before the click listener runs, so it can read isShowPopup(). */
    @Override
    public boolean performClick() {
        if (isEnabled()) {
            if (mPopup.isShowing()) collapse();
            else expand();
        }
        return super.performClick();
    }

    private void updateArrow() {
        if (!mShowArrow) return;
        Drawable arrow = ContextCompat.getDrawable(getContext(), mPopup.isShowing() ? R.drawable.arrow_up : R.drawable.arrow_down);
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        setCompoundDrawables(null, null, arrow, null);
    }
}
