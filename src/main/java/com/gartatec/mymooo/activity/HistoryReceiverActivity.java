/*
 * Lists previously used receiver values stored through ReceiverHistory. The value the user taps is
 * returned to the calling screen as the Receiver extra with RESULT_OK. The right toolbar action
 * empties the stored history and reloads it. historyList is the list the click handler indexes, so
 * it is replaced at the same time as the adapter data.
 */
package com.gartatec.mymooo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.ReceiverHistory;

import java.util.List;

public class HistoryReceiverActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.rv_data)
    RecyclerView rvData;

    private Handler handler = new Handler();
    /**
     * Same reference as the adapter data, so a clicked position i indexes the tapped row; the
     * clear action reassigns both together.
     */
    private List<ReceiverHistory> historyList;
    private DataAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_receiver);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("历史邮箱");
        right.setText("清空");
        right.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        historyList = ReceiverHistory.listAll();
        adapter = new DataAdapter(R.layout.item_history_receiver, historyList);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        // Only the receiver text view is registered as clickable (see convert). Tapping it ends
        // this screen and returns that row's text to the caller.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent();
                intent.putExtra("Receiver",historyList.get(i).getText());
                setResult(RESULT_OK,intent);
                finish();
                
            }
        });

        // The empty view is attached only when the history is already empty on opening.
        if (historyList.size() == 0) {
            View emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
            adapter.setEmptyView(emptyView);
        }
        rvData.setAdapter(adapter);
    }

    private class DataAdapter extends BaseQuickAdapter<ReceiverHistory, BaseViewHolder> {

        DataAdapter(int layoutResId, List<ReceiverHistory> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReceiverHistory item) {
            helper.setText(R.id.receiver, item.getText());
            helper.addOnClickListener(R.id.receiver);
        }
    }


    @OnClick({R.id.back, R.id.right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // Nothing is stored, so clearing would change nothing.
                if (historyList.size() == 0) {
                    return;
                }
                // Empties the stored table, then reads it back, so the list shows what storage now
                // holds rather than being cleared only in memory.
                ReceiverHistory.clearTable();
                historyList = ReceiverHistory.listAll();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(historyList);
                    }
                });
                break;
        }
    }
}
