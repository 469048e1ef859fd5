// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served on Maven Central): only the members the app calls.
// As in the library, the adapter keeps the caller's list itself: addData appends to that list.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int LOADING = 0x111, FOOTER = 0x222, EMPTY = 0x333;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private View mEmptyView, mLoadingView;
    private final List<View> mFooters = new ArrayList<>();
    private int mPageSize = -1;
    private boolean mNextLoadEnable, mLoading;
    private RequestLoadMoreListener mLoadMoreListener;
    private SpanSizeLookup mSpanSizeLookup;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) mNextLoadEnable = true;
        mLoading = false;
        notifyDataSetChanged();
    }

    /**
     * The library reports only the inserted range with notifyItemRangeInserted. This stub calls
     * notifyDataSetChanged instead, so every row rebinds and no insert animation runs.
     */
    public void addData(List<T> data) {
        mData.addAll(data);
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        mFooters.clear();
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        return mFooters.isEmpty() ? 0 : 1;
    }

    /** Shows the "loading more" row while at least pageSize rows are loaded and more may come. */
    public void openLoadMore(int pageSize) {
        mPageSize = pageSize;
        mNextLoadEnable = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** No more pages: ends loading and removes the loading row until the next setNewData. */
    public void loadComplete() {
        mNextLoadEnable = false;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    private boolean isLoadMore() {
        return mNextLoadEnable && mLoadMoreListener != null && mPageSize != -1 && mData.size() >= mPageSize;
    }

    @Override
    public int getItemCount() {
        if (mData.isEmpty() && mEmptyView != null) return 1;
        return mData.size() + (isLoadMore() ? 1 : 0) + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.isEmpty() && mEmptyView != null) return EMPTY;
        if (position < mData.size()) return 0;
        return position == mData.size() && isLoadMore() ? LOADING : FOOTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        } else {
            // Special rows get a fresh container; their content view is moved into it on bind.
            view = viewType == FOOTER ? new LinearLayout(mContext) : new FrameLayout(mContext);
            if (view instanceof LinearLayout) ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    viewType == EMPTY ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        ViewGroup box = holder.itemView instanceof ViewGroup ? (ViewGroup) holder.itemView : null;
        switch (holder.getItemViewType()) {
            case 0:
                convert(holder, mData.get(position));
                break;
            case EMPTY:
                fill(box, mEmptyView);
                break;
            case FOOTER:
                fill(box, mFooters.toArray(new View[0]));
                break;
            case LOADING:
                if (mLoadingView == null) mLoadingView = loadingView();
                fill(box, mLoadingView);
                if (isLoadMore() && !mLoading) {
                    mLoading = true;
                    mLoadMoreListener.onLoadMoreRequested();
                }
                break;
        }
    }

    private static void fill(ViewGroup box, View... views) {
        box.removeAllViews();
        for (View v : views) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            box.addView(v);
        }
    }

    private View loadingView() {
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(mContext);
        text.setText("正在加载...");
        text.setPadding(pad, 0, 0, 0);
        row.addView(text);
        return row;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) != 0) return grid.getSpanCount();
                    return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(grid, position);
                }
            });
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
