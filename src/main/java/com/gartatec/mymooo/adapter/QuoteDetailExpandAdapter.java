/*
 * Feeds an expandable list of quoted products. Each group row shows one product with its picture,
 * codes, price, delivery days, status and a selection checkbox, and each child row shows one of
 * that product's sub-products. getGroupView records checked quoted-item IDs in a shared set that
 * callers read through getSets; the set survives view recycling and setNewData. Tapping a
 * published group row with a nonzero ID looks up the product index off the main thread, then opens
 * the type selection screen. Child rows take their price visibility from the parent group's audit
 * flag and indent their dash lines by half the group checkbox width, measured after layout.
 */
package com.gartatec.mymooo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.fang.dashview.DashView;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.QuoteDetailActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.model.QuoteDetail;
import com.gartatec.mymooo.model.SearchProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuoteDetailExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<QuoteDetail.Products> products;
    /**
     * Holds the view holder bound by the most recent getGroupView call; getChildView reads its
     * checkbox to size the dash indent, so it is shared state between the two bind methods.
     */
    private GroupViewHolder holder; //项标签管理
    /**
     * Keyed by getQuotedItemId, not by list position, so a checked item stays checked after its
     * row is recycled or scrolled away.
     */
    private HashSet<Integer> sets=new HashSet<>();//存储被选中的报价明细ID值
    /**
     * Written only inside the lookup callback and read right after, so the value passed to the
     * next screen comes from the latest reply.
     */
    private int classId;

    public QuoteDetailExpandAdapter(Context context, List<QuoteDetail.Products> products) {
        this.context = context;
        this.products = products;
    }
    /**
     * Replaces the list and redraws, but leaves sets untouched: IDs checked before stay in the
     * set, and a row whose quoted-item ID reappears is drawn checked again.
     */
    public void setNewData(List<QuoteDetail.Products> products){
        this.products=products;
        notifyDataSetChanged();
    }
    /**
     * Returns the live set itself, so later checks and unchecks show up in what the caller holds.
     */
    public HashSet<Integer> getSets() {
        return sets;
    }

    @Override
    public int getGroupCount() {
        return products.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A product's sub-product list must not be null; an empty list means the group has no
        // children, and getGroupView then hides its bottom divider and dash line.
        return products.get(groupPosition).getSubProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return products.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return products.get(groupPosition).getSubProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions and hasStableIds reports false, so the list view can't carry
        // state across a data change by ID.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates and tags a new row only when nothing is recycled; otherwise it reuses the
        // tagged holder. Either way, the field holder points at this row afterwards.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quote_detail, parent, false);
            convertView.setTag(holder=new GroupViewHolder(convertView));
        }else{
            holder=(GroupViewHolder) convertView.getTag();
        }
        // Only the first group hides its top divider, so no line shows above the list.
        if (groupPosition==0){
            holder.Divider.setVisibility(View.GONE);
        }else{
            holder.Divider.setVisibility(View.VISIBLE);
        }
        final QuoteDetail.Products product=products.get(groupPosition);
        if (product.getSubProducts().isEmpty()){
            holder.BottomDivider.setVisibility(View.GONE);
            holder.mDashView.setVisibility(View.GONE);
        }else{
            holder.BottomDivider.setVisibility(View.VISIBLE);
            holder.mDashView.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(product.getImageUrl())){
            // The picture request carries a Referer header; it is resized to 150 by 150 and
            // center-cropped, with the placeholder shown while loading and on error.
            GlideUrl glideUrl = new GlideUrl(product.getImageUrl(), new LazyHeaders.Builder()
                    .addHeader("Referer", "https://customer.vendor.example/")
                    .build());
            Glide.with(context)
                    .load(glideUrl)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .override(150,150)
                    .centerCrop()
                    .into(holder.ImgIcon);
        }else{
            // A recycled row drops the previous product's picture.
            Glide.clear(holder.ImgIcon);
            holder.ImgIcon.setImageResource(R.drawable.ic_placeholder);
        }
        if (StringUtil.isEmpty(product.getCustomCode())){
            holder.TvCustomCode.setVisibility(View.GONE);
        }else{
            holder.TvCustomCode.setVisibility(View.VISIBLE);
            holder.TvCustomCode.setText(product.getCustomCode());
        }
        if (StringUtil.isEmpty(product.getRemark())){
            holder.TvRemark.setVisibility(View.GONE);
        }else{
            holder.TvRemark.setVisibility(View.VISIBLE);
            holder.TvRemark.setText("备注："+product.getRemark());
        }
        holder.TvCode.setText(product.getCode());
        holder.TvName.setText(product.getName());
        if (product.isAudited()){
            // An audited price of zero or less shows as "¥--", otherwise it goes through
            // decimalFormat; dispatch days of 3 show "发货天数:3天" and 0 shows "发货天数:--". Unaudited
            // rows hide both values.
            holder.TvPrice.setText("¥"+(product.getUnitPriceWithTax()<=0?"--":StringUtil.decimalFormat(product.getUnitPriceWithTax())));
            holder.TvDispatchDay.setText("发货天数:"+(product.getDispatchDays()>0?product.getDispatchDays()+"天":"--"));
        }else{
            holder.TvPrice.setText("¥--");
            holder.TvDispatchDay.setText("发货天数:--天");
        }
        holder.TvCount.setText("x"+product.getCount());
        holder.TvStatus.setText(product.getStatusName());
        // Unpublished products get the sold-out mark and a disabled, unchecked box with no
        // listener, so they can never enter sets.
        if (!product.isPublished()){
            holder.ImgSoldOut.setVisibility(View.VISIBLE);
            // A recycled view drops its listener first, so unchecking leaves sets alone.
            holder.CbSelect.setOnCheckedChangeListener(null);
            holder.CbSelect.setChecked(false);
            holder.CbSelect.setEnabled(false);
            holder.CbSelect.setButtonDrawable(R.drawable.ic_uncheckable);
        }else{
            holder.ImgSoldOut.setVisibility(View.GONE);
            // Detach the recycled view's listener so restoring the state doesn't touch another item's ID
            holder.CbSelect.setOnCheckedChangeListener(null);
            // Published rows restore their check state from sets before the listener is
            // reattached. The box can be ticked only when isCanPurchase is true; otherwise it is
            // disabled and shows the uncheckable drawable.
            holder.CbSelect.setChecked(sets.contains(product.getQuotedItemId()));
            holder.CbSelect.setEnabled(product.isCanPurchase());
            holder.CbSelect.setButtonDrawable(product.isCanPurchase()?R.drawable.checkbox_selecter:R.drawable.ic_uncheckable);
            holder.CbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener captures this row's product, so each toggle adds or removes
                    // that product's quoted-item ID. A duplicate add or a missing remove leaves
                    // the set as it is.
                    if (isChecked){
                        sets.add(product.getQuotedItemId());
                    }else{
                        sets.remove(product.getQuotedItemId());
                    }
                }
            });
        }
        // A new click listener is set on every bind, replacing the one left on the recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A product ID of 0 or an unpublished product makes the tap do nothing, and no
                // request is sent.
                if (product.getId()==0||!product.isPublished()){
                    return;
                }
                // The index lookup runs on the IO scheduler and its result is delivered on the
                // main thread, where the next activity is started.
                ApiClient.getApi()
                        .searchProductIndex(product.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<ProductNumberResult<SearchProduct.ProductDatas>>() {
                            @Override
                            protected void MyCallBack(ProductNumberResult<SearchProduct.ProductDatas> msg) {
                                // classId is set on every reply, so a failed lookup opens the
                                // activity with 0, not another product's class.
                                classId=msg.isSuccess()?msg.getData().getClassId():0;
                                // Casts context to QuoteDetailActivity, so the adapter must be
                                // built with that activity or the tap throws ClassCastException.
                                // The map passes the product code, product ID and resolved class
                                // ID under fixed keys.
                                ActivityUtils.startActivity((QuoteDetailActivity)context, SelectTypeActivity.class, new HashMap<String, Object>(){
                                    {
                                        put("ProductCode", product.getCode());
                                        put("ProductId",product.getId());
                                        put("ClassId",classId);
                                    }
                                });
                            }
                        });
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        // Child rows use their own layout and holder type, separate from group rows, and store the
        // holder in a local variable rather than the field.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.subitem_quote_detail,parent,false);
            holder=new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ChildViewHolder) convertView.getTag();
        }
        // On the last child the lower dash is INVISIBLE, keeping its space, while the bottom dash
        // is GONE, ending the connector line at this row. Other children show all four parts.
        if (isLastChild){
            holder.Divider.setVisibility(View.GONE);
            holder.TopDash.setVisibility(View.VISIBLE);
            holder.BottomDash.setVisibility(View.INVISIBLE);
            holder.DasBottom.setVisibility(View.GONE);
        }else {
            holder.Divider.setVisibility(View.VISIBLE);
            holder.TopDash.setVisibility(View.VISIBLE);
            holder.BottomDash.setVisibility(View.VISIBLE);
            holder.DasBottom.setVisibility(View.VISIBLE);
        }
        // A final copy is needed so the anonymous layout listener can reach this child's holder
        // after the method returns.
        final ChildViewHolder childHolder=holder;
        // Indent the dash lines by half the group checkbox width once it has been laid out
        this.holder.CbSelect.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass, so the margin is set once per bind
                // rather than on every later layout.
                QuoteDetailExpandAdapter.this.holder.CbSelect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The margin is half the checkbox's laid-out width; a checkbox 48 px wide gives a
                // 24 px left margin. The same params object is given to both dash containers.
                params.setMargins(QuoteDetailExpandAdapter.this.holder.CbSelect.getWidth()/2, 0, 0, 0);
                childHolder.LayDash.setLayoutParams(params);
                childHolder.DasBottom.setLayoutParams(params);
            }
        });
        // The local name products shadows the field, so the field is reached through
        // QuoteDetailExpandAdapter.this; this local is the parent group.
        QuoteDetail.Products products=QuoteDetailExpandAdapter.this.products.get(groupPosition);
        QuoteDetail.SubProduct product=products.getSubProducts().get(childPosition);
        holder.TvCount.setText("x"+product.getCount());
        // Price visibility follows the parent's isAudited flag, not the sub-product's. Values are
        // concatenated without decimalFormat, and dispatch days show even when zero, e.g.
        // "发货天数:0天".
        if (products.isAudited()){
            holder.TvPrice.setText("¥"+product.getUnitPriceWithTax());
            holder.TvSubTotal.setText("¥"+product.getSubtotalWithTax());
            holder.TvDeliveryDate.setText("发货天数:"+product.getDispatchDays()+"天");
        }else{
            holder.TvPrice.setText("¥--");
            holder.TvSubTotal.setText("¥--");
            holder.TvDeliveryDate.setText("发货天数:--天");
        }
        holder.TvName.setText(product.getName());
        holder.TvCustomCode.setText(product.getCustomCode());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows never report as selectable, so taps on them trigger no child click handling.
        return false;
    }

    /**
     * Caches the group row's views from item_quote_detail once per inflated row, so rebinding
     * skips repeated findViewById calls.
     */
    private static class GroupViewHolder {
        private RelativeLayout LayImg;
        private LinearLayout LayMsg;
        private ImageView ImgIcon,ImgSoldOut;
        private CheckBox CbSelect;
        private TextView TvCustomCode,TvStatus,TvCode,TvName,TvPrice,TvCount,TvDispatchDay;
        private View Divider,BottomDivider;
        private DashView mDashView;
        private TextView TvRemark;
        GroupViewHolder(View view) {
            this.Divider=view.findViewById(R.id.divider);
            this.LayImg=view.findViewById(R.id.lay_img);
            this.LayMsg=view.findViewById(R.id.lay_msg);
            this.CbSelect=view.findViewById(R.id.select);
            this.ImgIcon=view.findViewById(R.id.img);
            this.ImgSoldOut=view.findViewById(R.id.sold_out);
            this.TvCustomCode=view.findViewById(R.id.custom_code);
            this.TvStatus=view.findViewById(R.id.status);
            this.TvCode=view.findViewById(R.id.code);
            this.TvName=view.findViewById(R.id.name);
            this.TvPrice=view.findViewById(R.id.price);
            this.TvCount=view.findViewById(R.id.count);
            this.TvDispatchDay=view.findViewById(R.id.dispatch_day);
            this.TvRemark=view.findViewById(R.id.tv_remark);
            this.BottomDivider=view.findViewById(R.id.bottom_divider);
            mDashView=view.findViewById(R.id.dash_view);
        }
    }
    /**
     * Caches the child row's views from subitem_quote_detail; LayDash and DasBottom are the two
     * containers whose left margin is set from the group checkbox width.
     */
    private static class ChildViewHolder{
        private LinearLayout LayDash;
        private TextView TvCode, TvBrand, TvPrice, TvCount, TvSubTotal, TvDeliveryDate,TvCustomCode,TvName;
        private View Divider;
        private DashView TopDash,BottomDash,DasBottom;
        ChildViewHolder(View view){
            this.LayDash=view.findViewById(R.id.lay_dash_view);
            this.TvCode=view.findViewById(R.id.sub_pro_code);
            this.TvCustomCode=view.findViewById(R.id.sub_pro_custom_code);
            this.TvName=view.findViewById(R.id.sub_pro_name);
            this.TvBrand=view.findViewById(R.id.sub_pro_brand);
            this.TvPrice=view.findViewById(R.id.sub_pro_price);
            this.TvCount=view.findViewById(R.id.sub_pro_count);
            this.TvSubTotal=view.findViewById(R.id.sub_pro_subtotal);
            this.TvDeliveryDate=view.findViewById(R.id.sub_pro_delivery_date);
            this.Divider=view.findViewById(R.id.divider);
            this.TopDash=view.findViewById(R.id.dash_view_top);
            this.BottomDash=view.findViewById(R.id.dash_view_bottom);
            this.DasBottom=view.findViewById(R.id.dash_bottom);
        }
    }
}
