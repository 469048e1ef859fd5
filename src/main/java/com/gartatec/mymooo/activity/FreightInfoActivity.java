/*
 * Shows the shipping timeline for an order from values put in the launching Intent: a serialized
 * list of flow steps under Flows, plus ExpressName, ExpressNumber and PurchasedDate. initDatas
 * shows the not-ready notice when the list or either express field is missing. Otherwise it fills
 * in the courier fields, appends one final step built from the purchase date and hands the list to
 * FlowAdapter. FlowAdapter styles the first and last rows differently and reads the flowList field
 * to know which row is last.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.OrderDetail;
import com.gartatec.mymooo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FreightInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.express_name)
    TextView expressName;
    @BindView(R.id.express_number)
    TextView expressNumber;
    @BindView(R.id.express_ready)
    TextView expressReady;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.rv_flow)
    RecyclerView rvFlow;

    /**
     * Starts empty for the adapter, then initDatas replaces it with the Intent's list. convert
     * reads this field, so it must stay the list given to setNewData.
     */
    private List<OrderDetail.Dispatch.Flow> flowList = new ArrayList<>();
    private FlowAdapter flowAdapter;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_info);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("物流信息");
        flowAdapter = new FlowAdapter(R.layout.item_flow, flowList);
        rvFlow.setLayoutManager(new LinearLayoutManager(this));
        rvFlow.setAdapter(flowAdapter);

    }

    private void initDatas() {
        // May be null when the extra is absent; that case takes the not-ready branch, and the
        // adapter keeps its initial empty list.
        flowList = (List<OrderDetail.Dispatch.Flow>) getIntent().getSerializableExtra("Flows");
        String expressName = getIntent().getStringExtra("ExpressName");
        String expressNumber = getIntent().getStringExtra("ExpressNumber");
        String PurchasedDate = getIntent().getStringExtra("PurchasedDate");

        // Tracking is shown only when the flow list and both the courier name and number are
        // present; otherwise only the not-ready notice remains visible.
        if (null == flowList || StringUtil.isEmpty(expressNumber) || StringUtil.isEmpty(expressName)) {
            expressReady.setVisibility(View.VISIBLE);
            this.expressName.setVisibility(View.GONE);
            this.expressNumber.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            this.expressNumber.setText(String.format("物流单号:%s", expressNumber));
            this.expressName.setText(String.format("物流快递:%s", expressName));
            // Appends a closing step dated at purchase, with a fixed message, after all the
            // Intent's steps. The purchase date is passed for both of the first two constructor
            // arguments.
            flowList.add(flowList.size(), new OrderDetail.Dispatch.Flow(PurchasedDate, PurchasedDate, "您的订单已提交，等待确认"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    flowAdapter.setNewData(flowList);
                }
            });
        }

    }

    private class FlowAdapter extends BaseQuickAdapter<OrderDetail.Dispatch.Flow, BaseViewHolder> {

        private FlowAdapter(int layoutResId, List<OrderDetail.Dispatch.Flow> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetail.Dispatch.Flow item) {
            // The first row gets the highlighted icon and no connector above it. The last row
            // loses its connector below and uses date format 5 instead of 1.
            if (helper.getLayoutPosition() == 0) {
                helper.setImageResource(R.id.img, R.drawable.ic_light);
                helper.setVisible(R.id.line_above, false);
            }

            if (helper.getLayoutPosition() == flowList.size() - 1) {
                helper.setVisible(R.id.line_bottom, false);
                helper.setText(R.id.time, StringUtil.getStringDate(item.getTime(), 5));
            } else {
                helper.setText(R.id.time, StringUtil.getStringDate(item.getTime(), 1));
            }

            // Holders are not recycled because the icon and connector visibility are only set for
            // the first and last rows and never reset for the others.
            helper.setIsRecyclable(false);

            helper.setText(R.id.context, item.getContext());
        }
    }


    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
