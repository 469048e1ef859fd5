/*
 * Binds the views of a ProductActivity layout to the activity's fields and sends clicks on ten of
 * them to its single onViewClicked(View) handler, then undoes this in unbind. The constructor
 * finds each view by id under a source view, which is the window's decor view by default. A
 * required view that is missing or of the wrong type makes the lookup throw, and the quoted text
 * names the field or method in that error. Every clickable view is also kept in a private field
 * here so that unbind can detach its listener, and unbind can run only once per binding.
 */
package com.gartatec.mymooo.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.view.MaterialSpinner;

public class ProductActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private ProductActivity target;

  /**
   * Views that have a click listener are kept here so unbind can clear those listeners. This
   * includes reset, ok and category_content, which have no field on the activity.
   */
  private View toolbarView;
  private View backView;
  private View rightView;
  private View categoryView;
  private View category1View;
  private View styleView;
  private View alphaView;
  private View resetView;
  private View okView;
  private View categoryContentView;

  public ProductActivity_ViewBinding(ProductActivity target) {
    // The decor view is used as the root, so any id in the activity's window is found. The
    // activity must have set its content view before this runs, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a layout change surfaces at bind time rather than at first use.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    // The description names both the field and the method, so an error for this id reports both
    // uses of the view.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    toolbarView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled. A quick double tap therefore calls onViewClicked once, with the tapped view
    // so the handler can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", MaterialSpinner.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.path = Utils.findRequiredViewAsType(source, R.id.path, "field 'path'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rvProduct'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.category, "field 'category' and method 'onViewClicked'");
    target.category = Utils.castView(view, R.id.category, "field 'category'", MaterialSpinner.class);
    categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.category1, "field 'category1' and method 'onViewClicked'");
    target.category1 = Utils.castView(view, R.id.category1, "field 'category1'", MaterialSpinner.class);
    category1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.style, "field 'style' and method 'onViewClicked'");
    target.style = Utils.castView(view, R.id.style, "field 'style'", ImageButton.class);
    styleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    // AlphaView is stored as a plain View with no cast, so any view type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.view_alpha, "field 'AlphaView' and method 'onViewClicked'");
    target.AlphaView = view;
    alphaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // reset, ok and category_content are looked up only for their click listeners, so their
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'onViewClicked'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_content, "method 'onViewClicked'");
    categoryContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProductActivity target = this.target;
    // A second call throws here before anything is cleared, because target was nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields stops it holding views after unbind.
    target.mDrawerLayout = null;
    target.title = null;
    target.toolbar = null;
    target.back = null;
    target.right = null;
    target.path = null;
    target.num = null;
    target.rvProduct = null;
    target.category = null;
    target.category1 = null;
    target.style = null;
    target.rvData = null;
    target.AlphaView = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;
    category1View.setOnClickListener(null);
    category1View = null;
    styleView.setOnClickListener(null);
    styleView = null;
    alphaView.setOnClickListener(null);
    alphaView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    okView.setOnClickListener(null);
    okView = null;
    categoryContentView.setOnClickListener(null);
    categoryContentView = null;
  }
}
