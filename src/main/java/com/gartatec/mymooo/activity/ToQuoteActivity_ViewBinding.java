/*
 * Connects ToQuoteActivity's annotated fields to views found under a root view and sends clicks
 * from eight views to its onViewClicked. unbind reverses all of this. The constructor does every
 * lookup and listener setup in one pass. The view fields hold the clickable views only so their
 * listeners can be removed later.
 */
package com.gartatec.mymooo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;

/**
 * Holds the activity until unbind clears it. A second unbind fails because target is then null.
 */
public class ToQuoteActivity_ViewBinding implements Unbinder {
  private ToQuoteActivity target;

  /**
   * Each of these fields keeps one clickable view so unbind can detach its listener.
   */
  private View view2131296320;

  private View view2131296380;

  private View view2131296563;

  private View view2131296565;

  private View view2131296567;

  private View view2131296388;

  private View view2131296405;

  private View view2131296888;

  @UiThread
  public ToQuoteActivity_ViewBinding(ToQuoteActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails with an error naming the field or method if the view is absent or
   * has the wrong type. The descriptive strings exist only for that message.
   */
  @UiThread
  public ToQuoteActivity_ViewBinding(final ToQuoteActivity target, View source) {
    this.target = target;

    View view;
    // Views that are both fields and click targets are found once, cast to the field type, stored,
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageButton.class);
    view2131296320 = view;
    // The debouncing listener ignores a rapid repeat click, so one tap cannot, for example, open
    // two dialogs or start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are looked up and cast in one step, with no listener and no
    // extra field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.choose_addr, "field 'chooseAddr' and method 'onViewClicked'");
    target.chooseAddr = Utils.castView(view, R.id.choose_addr, "field 'chooseAddr'", TextView.class);
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The purchase-number EditText is bound only as a field; submit_quote reads its text when
    // confirming.
    target.orderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_1, "field 'img1' and method 'onViewClicked'");
    target.img1 = Utils.castView(view, R.id.img_1, "field 'img1'", ImageView.class);
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_2, "field 'img2' and method 'onViewClicked'");
    target.img2 = Utils.castView(view, R.id.img_2, "field 'img2'", ImageView.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_3, "field 'img3' and method 'onViewClicked'");
    target.img3 = Utils.castView(view, R.id.img_3, "field 'img3'", ImageView.class);
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'onViewClicked'");
    target.code = Utils.castView(view, R.id.code, "field 'code'", TextView.class);
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.count, "field 'count' and method 'onViewClicked'");
    target.count = Utils.castView(view, R.id.count, "field 'count'", TextView.class);
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.subtotalWithoutTaxes = Utils.findRequiredViewAsType(source, R.id.subtotal_without_taxes, "field 'subtotalWithoutTaxes'", TextView.class);
    target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", TextView.class);
    target.freightDiscount = Utils.findRequiredViewAsType(source, R.id.freight_discount, "field 'freightDiscount'", TextView.class);
    target.texes = Utils.findRequiredViewAsType(source, R.id.texes, "field 'texes'", TextView.class);
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'payMoney'", TextView.class);
    target.remind = Utils.findRequiredViewAsType(source, R.id.remind, "field 'remind'", TextView.class);
    target.tvTaxLabel = Utils.findRequiredViewAsType(source, R.id.texes_label, "field 'tvTaxLabel'", TextView.class);
    // The submit button has no field in the activity; only a listener is attached, and the view is
    // kept here for unbind.
    view = Utils.findRequiredView(source, R.id.submit_quote, "method 'onViewClicked'");
    view2131296888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases every view reference from the activity and then detaches each stored click listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    ToQuoteActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops the view references held for the bound layout.
    target.back = null;
    target.title = null;
    target.toolbar = null;
    target.name = null;
    target.phone = null;
    target.company = null;
    target.department = null;
    target.addr = null;
    target.chooseAddr = null;
    target.orderNo = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.code = null;
    target.productName = null;
    target.count = null;
    target.subtotalWithoutTaxes = null;
    target.freight = null;
    target.freightDiscount = null;
    target.texes = null;
    target.payMoney = null;
    target.remind = null;
    target.tvTaxLabel = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296888.setOnClickListener(null);
    view2131296888 = null;
  }
}
