/*
 * Connects CartFragment's view fields to views found by id under a source view, and sends clicks
 * on seven views to the fragment's single onClick. The constructor does all lookups and listener
 * wiring; unbind reverses both and may run only once. Lookups go through ButterKnife's Utils,
 * which fail when a required view is missing or has the wrong type, naming the field from the
 * description string in the error.
 */
package com.gartatec.mymooo.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;

import ezy.ui.layout.LoadingLayout;

public class CartFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as cleared.
   */
  private CartFragment target;

  /**
   * Views holding click listeners, kept so unbind can detach them; the clear-invalid and go-select
   * views have no field on the target.
   */
  private View btDeleteView;
  private View btOrderView;
  private View editView;
  private View btAddToFavoritesView;
  private View btQuoteView;
  private View tvClearInvalidView;
  private View btGoSelectView;

  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the error message when the view cannot be found or
    // cast.
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    target.layInvalid = Utils.findRequiredViewAsType(source, R.id.lay_invalid, "field 'layInvalid'", RelativeLayout.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.scrollview_content, "field 'svContent'", NestedScrollView.class);
    target.rvInvalidData = Utils.findRequiredViewAsType(source, R.id.rv_invalid_data, "field 'rvInvalidData'", RecyclerView.class);
    // Bound as a plain View, so no type check or cast is made.
    target.emptyView = Utils.findRequiredView(source, R.id.lay_empty, "field 'emptyView'");
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'selectAll'", CheckBox.class);
    target.selectCount = Utils.findRequiredViewAsType(source, R.id.select_count, "field 'selectCount'", TextView.class);
    // Found once as a View and then cast, so the field and the listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.bt_delete, "field 'btDelete' and method 'onClick'");
    target.btDelete = Utils.castView(view, R.id.bt_delete, "field 'btDelete'", Button.class);
    btDeleteView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, and that flag is shared by all such listeners, so a fast double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same method, so onClick must tell the views apart by the
        // view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_order, "field 'btOrder' and method 'onClick'");
    target.btOrder = Utils.castView(view, R.id.bt_order, "field 'btOrder'", Button.class);
    btOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.totalMoney = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'totalMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_add_to_favorites, "field 'btAddToFavorites' and method 'onClick'");
    target.btAddToFavorites = Utils.castView(view, R.id.bt_add_to_favorites, "field 'btAddToFavorites'", Button.class);
    btAddToFavoritesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.remind = Utils.findRequiredViewAsType(source, R.id.remind, "field 'remind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_quote, "field 'btQuote' and method 'onClick'");
    target.btQuote = Utils.castView(view, R.id.bt_quote, "field 'btQuote'", Button.class);
    btQuoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.lay_toolbar, "field 'toolbar'", RelativeLayout.class);
    // Only a listener is wired here; the target gets no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_clear_invalid, "method 'onClick'");
    tvClearInvalidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_go_select, "method 'onClick'");
    btGoSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CartFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the fragment no longer references the unbound view
    // tree.
    target.rvData = null;
    target.layInvalid = null;
    target.svContent = null;
    target.rvInvalidData = null;
    target.emptyView = null;
    target.swipe = null;
    target.selectAll = null;
    target.selectCount = null;
    target.btDelete = null;
    target.btOrder = null;
    target.totalMoney = null;
    target.edit = null;
    target.layoutBottom = null;
    target.btAddToFavorites = null;
    target.loading = null;
    target.remind = null;
    target.btQuote = null;
    target.toolbar = null;

    // Listeners are removed so clicks after unbind cannot reach the target.
    btDeleteView.setOnClickListener(null);
    btDeleteView = null;
    btOrderView.setOnClickListener(null);
    btOrderView = null;
    editView.setOnClickListener(null);
    editView = null;
    btAddToFavoritesView.setOnClickListener(null);
    btAddToFavoritesView = null;
    btQuoteView.setOnClickListener(null);
    btQuoteView = null;
    tvClearInvalidView.setOnClickListener(null);
    tvClearInvalidView = null;
    btGoSelectView.setOnClickListener(null);
    btGoSelectView = null;
  }
}
