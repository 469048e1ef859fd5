/*
 * Shows an order's products as an expandable list: each product is a group row and its
 * sub-products are the child rows under it. Both row kinds reuse recycled views through small
 * holder classes that cache the view lookups. A tap on a published product's row looks up its
 * class id, then opens the type-selection screen. A tap on the delivery status of a product with
 * one of the two checked status names fetches its delivery records and shows them in a popup.
 * Those two handlers share the per-product touch flag and the adapter's classId and popupWindow
 * fields.
 */
package com.gartatec.mymooo.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.fang.dashview.DashView;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.OrderDetailActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.model.DeliveryResponse;
import com.gartatec.mymooo.model.OrderDetail;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.SearchProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Cast to OrderDetailActivity when a row opens the type screen, so the adapter must be built
	 * with that activity as its context.
	 */
	private Context context;
	/**
	 * Each element is one group row, and its sub-product list supplies the child rows, so neither
	 * the list nor any sub-product list may be null.
	 */
	private List<OrderDetail.Product> products;
	/**
	 * Holds only the most recently built delivery popup; each successful lookup replaces it.
	 */
	private PopupWindow popupWindow;
	private int classId;

	public OrderDetailExpandAdapter(Context context,
			List<OrderDetail.Product> products) {
		this.context = context;
		this.products = products;
	}

	/**
	 * Swaps in the new list reference as given, then redraws every row.
	 */
	public void setNewData(List<OrderDetail.Product> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return products.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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
		// Ids are only positions, which is why hasStableIds reports false.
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
		final GroupViewHolder groupHolder;
		// Holder pattern: the views are inflated and looked up once, and a recycled row reuses the
		// cached lookups from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail,
					parent, false);
			groupHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		final OrderDetail.Product product = products.get(groupPosition);
		if (!StringUtil.isEmpty(product.getImageUrl())) {
			// The image request sends a Referer header and is decoded at 150x150 and
			// center-cropped, with the placeholder shown until it loads.
			Glide.with(context)
					.load(new GlideUrl(
							product.getImageUrl(),
							new LazyHeaders.Builder()
									.addHeader("Referer",
											"https://customer.vendor.example/").build()))
					.placeholder(R.drawable.ic_placeholder).override(150, 150)
					.centerCrop().into(groupHolder.ImgIcon);
		} else {
			// A recycled row drops the previous product's picture.
			Glide.clear(groupHolder.ImgIcon);
			groupHolder.ImgIcon.setImageResource(R.drawable.ic_placeholder);
		}
		// The flag starts cleared on every bind, and a row click made while it is set only clears
		// it. A tap on the delivery-status text does not reach the row: that text keeps the
		// touches that start on it (see its listener).
		product.setTouchdeliveryStatusName(false);
		// A new listener is set on every bind, so it always uses the product now at this position,
		// never the one a recycled row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (product.isTouchdeliveryStatusName()) {
					product.setTouchdeliveryStatusName(false);
					return;
				}
				// An unpublished product does nothing on click; a published one first looks up its
				// product index to get the class id.
				if (product.isPublished()) {
					ApiClient.getApi()
							.searchProductIndex(product.getId())
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new MySubcriber<ProductNumberResult<SearchProduct.ProductDatas>>() {

								@Override
								protected void MyCallBack(ProductNumberResult<SearchProduct.ProductDatas> result) {
									// classId is one field shared by every row, so it is set
									// on every reply: a failed lookup sends 0.
									classId = result.isSuccess() ? result.getData().getClassId() : 0;
									// Passes code, id and class id as extras; for example, a
									// failed lookup still opens the screen, with ClassId 0.
									ActivityUtils.startActivity(
											(OrderDetailActivity) context,
											SelectTypeActivity.class,
											new HashMap<String, Object>() {
												{
													put("ProductCode",
															product.getCode());
													put("ProductId",
															product.getId());
													put("ClassId", classId);
												}
											});
								}

							});

				}
			}

		});
		groupHolder.TvCustomCode.setText(product.getCustomCode());
		groupHolder.TvCode.setText(product.getCode());
		groupHolder.TvName.setText(product.getName());
		// The group price goes through StringUtil.decimalFormat, while the child rows below
		// concatenate their prices without it.
		groupHolder.TvPrice.setText("¥"
				+ StringUtil.decimalFormat(product
						.getUnitPriceWithTax()));
		groupHolder.TvCount.setText("x" + product.getCount());
		//当前号下团队无子商品项的显示团队号下顶端发货日
		if (getChildrenCount(groupPosition) == 0) {
			// The dispatch date shows here only when the group has no sub-products; with three
			// sub-products it is hidden, and each child row shows its own date instead.
			groupHolder.TvDispatchDay.setVisibility(View.VISIBLE);
			groupHolder.TvDispatchDay.setText("发货日:" + product.getDispatchDate());
		} else {
			groupHolder.TvDispatchDay.setVisibility(View.GONE);
		}
        //默认不显示备注
		if (product.getRemark()!=null&&!product.getRemark().isEmpty()){//当前号下团队如果有备注显示备注
			// The movement method lets a long remark scroll inside its own box.
			groupHolder.TvMark.setMovementMethod(ScrollingMovementMethod.getInstance());
			groupHolder.TvMark.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the remark view passes the id check; while its text can scroll, the
					// list is told not to take over the gesture.
					if (v.getId() == R.id.tv_mark && canVerticalScroll(groupHolder.TvMark)) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {//手指离开时要去触发父视图
							v.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
					// Returning false leaves the event to the TextView, whose movement method does
					// the scrolling.
					return false;
				}
			});


			groupHolder.TvMark.setVisibility(View.VISIBLE);
			groupHolder.TvMark.setText("备注："+product.getRemark());
		}else {
			groupHolder.TvMark.setVisibility(View.GONE);
		}
		// A null name sets empty text, so a recycled row never keeps another product's status.
		if (product.getDetailStatusName()!=null){
			// 团队状态设定
			groupHolder.TvDetailStatusName.setText("状态:"+product.getDetailStatusName());
		}else{
			groupHolder.TvDetailStatusName.setText("");
		}
		if (product.getDeliveryStatusName()!=null){
			// 团队状态设定
			if (!product.getDeliveryStatusName().equals("部分发货")&&!product.getDeliveryStatusName().equals("已发货")){
				// Any status other than the two names checked above loses the icon and the tap
				// handler, since the recycled row may have had both.
				groupHolder.TvDeliveryStatusName.setText("发货状态:"+product.getDeliveryStatusName());
				// Relative compound drawables need API 17, so older devices skip the icon change.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					groupHolder.TvDeliveryStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				}
				groupHolder.TvDeliveryStatusName.setOnTouchListener(null);

			}else{
				groupHolder.TvDeliveryStatusName.setText("发货状态:"+product.getDeliveryStatusName());
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					groupHolder.TvDeliveryStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_deliverystatus, 0);
				}
				// Only the two checked statuses get the icon and a tap that opens the delivery
				// breakdown.
				groupHolder.TvDeliveryStatusName.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Only a tap's up asks for the data. The text keeps every touch that
						// starts on it, so the row click does not follow, and a list scroll that
						// starts here ends in a cancel, not an up.
						if (event.getAction() != MotionEvent.ACTION_UP) {
							return true;
						}
                      ApiClient.getApi().getDeliveryData(product.getId())
							  .subscribeOn(Schedulers.io())
							  .observeOn(AndroidSchedulers.mainThread())
							  .subscribe(new MySubcriber<Result<DeliveryResponse>>() {
								@Override
								protected void MyCallBack(Result<DeliveryResponse> deliveryResponse) {
									// A failed reply shows no popup.
									if (deliveryResponse.isSuccess()) {
										DeliveryResponse Response = deliveryResponse.getData();
										View view = LayoutInflater.from(context).inflate(
												R.layout.item_order_deliverystatus, null);
										// The popup has a fixed pixel size of 660 by 400, not one
										// measured from its content.
										popupWindow = new PopupWindow(view);
										popupWindow.setWidth(660);
										popupWindow.setHeight(400);
										// Setting a background drawable is what lets
										// setOutsideTouchable dismiss the popup on outside taps on
										// older platform versions.
										popupWindow.setBackgroundDrawable(new BitmapDrawable());
										popupWindow.setOutsideTouchable(true);
										((TextView) view.findViewById(R.id.te_nums)).setText("型号数量:"+Response.getNums());
										((TextView) view.findViewById(R.id.te_actualQuantity)).setText("已发货数量:"+Response.getActualQuantity());
										((TextView) view.findViewById(R.id.te_cancelQty)).setText("取消数量:"+Response.getCancelQty());
										((TextView) view.findViewById(R.id.te_deliveryStatusName)).setText("状态:"+Response.getDeliveryStatusName());
										String deliveryStatusData="";
										// Each delivery record adds one newline-ended line of
										// date, type and quantity, so two records give two lines.
										for (DeliveryResponse.DeliveryDetailResponse detailResponse:Response.getDetails()) {
											deliveryStatusData+=detailResponse.getDeliveryDate()+" "+detailResponse.getDeliveryType()+"："+detailResponse.getActualQuantity()+"\n";
										}
										((TextView) view.findViewById(R.id.te_deliveryStatusData)).setText(deliveryStatusData);
										// v is the status text itself, so findViewById returns
										// that same view; the popup opens below it, shifted 400
										// pixels left.
										popupWindow.showAsDropDown(v.findViewById(R.id.deliveryStatusName),-400, 0);
									}
								}
							});
						return false;
					}
				});
			}
		}else{
			// With no delivery status, the text, icon and tap handler are all cleared for the
			// recycled row.
			groupHolder.TvDeliveryStatusName.setText("");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				groupHolder.TvDeliveryStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			}
			groupHolder.TvDeliveryStatusName.setOnTouchListener(null);

		}


		// The sold-out marker shows only for unpublished products, the same ones whose row click
		// does nothing.
		if (product.isPublished()) {
			groupHolder.ImgShelf.setVisibility(View.GONE);
		} else {
			groupHolder.ImgShelf.setVisibility(View.VISIBLE);
		}
		return convertView;

	}
	/**
	 * Returns whether the text overflows its visible height, using overflow = layout height minus
	 * view height minus top and bottom compound padding. Example: a layout of 300 and a view of
	 * 120 with 10 and 10 padding give 300 - 100 = 200, so at scrollY 0 the check 0 < 199 returns
	 * true. Once the text overflows by more than one pixel, every scroll position returns true.
	 */
	private boolean canVerticalScroll(TextView textView) {
		//获取竖直滚动的距离
		int scrollY = textView.getScrollY();
		//实际的内容高度
		int scrollRange = textView.getLayout().getHeight();
		//可见的文本视图高度
		int viewRange = textView.getHeight() - textView.getCompoundPaddingTop()-textView.getCompoundPaddingBottom();
		//最大可滚动距离
		int scrollDist = scrollRange - viewRange;
		// Zero overflow returns false here. Text shorter than the box gives a negative overflow,
		// and with scrollY at 0 both checks below fail, so that case also returns false.
		if(scrollDist==0)
			return false;
		//判断当前滚动位置(0~scrollDist-1), 头部为0, 尾部为scrollDist-1
		return scrollY > 0 || scrollY < scrollDist - 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.subitem_order_detail, parent, false);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The last child hides the regular divider, lower dash and bottom dash and shows the
		// closing divider; other children do the reverse. Every branch sets all five views,
		// because the views are recycled.
		if (isLastChild) {
			holder.Divider.setVisibility(View.GONE);
			holder.TopDash.setVisibility(View.VISIBLE);// 发货日往上延伸
			holder.BottomDash.setVisibility(View.INVISIBLE);// 发货日往下延伸
			holder.DasBottom.setVisibility(View.GONE);
			holder.LastDivider.setVisibility(View.VISIBLE);
		} else {
			holder.Divider.setVisibility(View.VISIBLE);
			holder.TopDash.setVisibility(View.VISIBLE);// 发货日往上延伸
			holder.BottomDash.setVisibility(View.VISIBLE);// 发货日往下延伸
			holder.DasBottom.setVisibility(View.VISIBLE);
			holder.LastDivider.setVisibility(View.GONE);
		}

		// The sub-product is read from the group's list at bind time, so it reflects the last
		// setNewData.
		final OrderDetail.SubProduct product = products.get(groupPosition)
				.getSubProducts().get(childPosition);
		holder.TvCount.setText("x" + product.getCount());
		// Child prices and subtotals are concatenated as they are, unlike the group price.
		holder.TvPrice.setText("¥" + product.getUnitPriceWithTax());
		holder.TvSubTotal.setText("¥" + product.getSubtotalWithTax());
		holder.TvName.setText(product.getName());
		holder.TvCustomCode.setText(product.getCustomCode());
		// 展示子商品项发货日期
		holder.TvDeliveryDate.setText("发货日:"+StringUtil.getStringDate(product.getDispatchDate(), 0));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means the list does not treat child rows as selectable.
		return false;
	}

	/**
	 * Caches the group row's views, found by id in item_order_detail.
	 */
	private static class GroupViewHolder {

		private ImageView ImgIcon;
		private ImageView ImgShelf;
		private TextView TvCustomCode;
		private TextView TvCode;
		private TextView TvName;
		private TextView TvPrice;
		private TextView TvCount;
		private TextView TvDispatchDay;
		private TextView TvMark;
		private TextView TvDeliveryStatusName;
		private TextView TvDetailStatusName;

		GroupViewHolder(View view) {
			ImgIcon = view.findViewById(R.id.img);
			ImgShelf = view.findViewById(R.id.img_sold_out);
			TvCustomCode = view.findViewById(R.id.custom_code);
			TvCode = view.findViewById(R.id.code);
			TvName = view.findViewById(R.id.name);
			TvPrice = view.findViewById(R.id.price);
			TvCount = view.findViewById(R.id.count);
			TvDispatchDay = view.findViewById(R.id.dispatch_day);
			TvMark = view.findViewById(R.id.tv_mark);
			TvDeliveryStatusName = view.findViewById(R.id.deliveryStatusName);
			TvDetailStatusName = view.findViewById(R.id.detailStatusName);

		}
	}

	private static class ChildViewHolder {

		private TextView TvCustomCode;
		private TextView TvName;
		private TextView TvPrice;
		private TextView TvCount;
		private TextView TvSubTotal;
		private TextView TvDeliveryDate;
		private View Divider;
		private DashView TopDash;
		private DashView BottomDash;
		private DashView DasBottom;
		private View LastDivider;

		/**
		 * The ids come from subitem_order_detail, and each is looked up once per inflated child
		 * row.
		 */
		ChildViewHolder(View view) {
			TvCustomCode = view.findViewById(R.id.sub_pro_custom_code);
			TvName = view.findViewById(R.id.sub_pro_name);
			TvPrice = view.findViewById(R.id.sub_pro_price);
			TvCount = view.findViewById(R.id.sub_pro_count);
			TvSubTotal = view.findViewById(R.id.sub_pro_subtotal);
			TvDeliveryDate = view.findViewById(R.id.sub_pro_delivery_date);

			Divider = view.findViewById(R.id.divider);
			TopDash = view.findViewById(R.id.dash_view_top);
			BottomDash = view.findViewById(R.id.dash_view_bottom);
			DasBottom = view.findViewById(R.id.dash_bottom);
			LastDivider = view.findViewById(R.id.last_divider);
		}
	}
}
