/*
 * Connects ProductFragment's injected fields and toolbar clicks to the inflated layout and later
 * disconnects them. The constructor looks up four required views by id into the fragment's fields.
 * It then gives the search and qr_search views debounced listeners that pass the tapped view to
 * onViewClicked, which switches on its id. unbind clears the fragment's fields and both listeners,
 * and calling it twice throws.
 */
package com.gartatec.mymooo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;

import ezy.ui.layout.LoadingLayout;

public class ProductFragment_ViewBinding implements Unbinder {
  private ProductFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewSearch;

  private View viewQrSearch;

  @UiThread
  public ProductFragment_ViewBinding(final ProductFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or of another type, and the description
    // string names the field in that error.
    target.rvFirst = Utils.findRequiredViewAsType(source, R.id.rv_first, "field 'rvFirst'", RecyclerView.class);
    target.rvSecond = Utils.findRequiredViewAsType(source, R.id.rv_second, "field 'rvSecond'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.lay_toolbar, "field 'toolbar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_search, "method 'onViewClicked'");
    viewQrSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFirst = null;
    target.rvSecond = null;
    target.loading = null;
    target.toolbar = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewQrSearch.setOnClickListener(null);
    viewQrSearch = null;
  }
}
