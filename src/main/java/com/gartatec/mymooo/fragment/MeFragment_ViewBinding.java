/*
 * Wires MeFragment's views when ButterKnife.bind runs. It sets four fields (headPortrait, name,
 * myContact, toolbar) and attaches debounced click listeners to thirteen views. The R.id.account
 * listener calls onClick() with no argument, and the others call onClick(View) with the tapped
 * view. Each clicked view is kept in a field so unbind can remove its listener and drop both the
 * views and the fragment.
 */
package com.gartatec.mymooo.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  /**
   * These fields exist only so unbind can reach each clicked view again.
   */
  private View myContactView;

  private View accountView;

  private View toPayView;

  private View toSendView;

  private View toReceiveView;

  private View myQuotesView;

  private View myOrdersView;

  private View myMarksView;

  private View myAddrView;

  private View myInvoiceView;

  private View myEmailView;

  private View myCouponView;

  private View aboutView;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused for each lookup below and then stored in the matching field.
    View view;
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // my_contact is both a field and a click target; castView checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.my_contact, "field 'myContact' and method 'onClick'");
    target.myContact = Utils.castView(view, R.id.my_contact, "field 'myContact'", TextView.class);
    myContactView = view;
    // ButterKnife's debouncing listener drops a repeat click that comes before its posted
    // re-enable runs, so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toolbar field is the R.id.account view, so the status-bar padding set in onCreateView
    // applies to the same header whose clicks reach onClick().
    view = Utils.findRequiredView(source, R.id.account, "field 'toolbar' and method 'onClick'");
    target.toolbar = Utils.castView(view, R.id.account, "field 'toolbar'", LinearLayout.class);
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the no-argument overload, which picks between the login and account screens.
        target.onClick();
      }
    });
    // Bound for its click only, with no field in the fragment.
    view = Utils.findRequiredView(source, R.id.to_pay, "method 'onClick'");
    toPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_send, "method 'onClick'");
    toSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_receive, "method 'onClick'");
    toReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_quotes, "method 'onClick'");
    myQuotesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_orders, "method 'onClick'");
    myOrdersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_marks, "method 'onClick'");
    myMarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_addr, "method 'onClick'");
    myAddrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_invoice, "method 'onClick'");
    myInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_email, "method 'onClick'");
    myEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_coupon, "method 'onClick'");
    myCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches onClick(View) like the others, where the about id skips the ticket check.
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears the four fields so the fragment holds no views after unbinding.
    target.headPortrait = null;
    target.name = null;
    target.myContact = null;
    target.toolbar = null;

    // Removing each listener also drops the reference to the fragment that each anonymous listener
    // holds.
    myContactView.setOnClickListener(null);
    myContactView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    toPayView.setOnClickListener(null);
    toPayView = null;
    toSendView.setOnClickListener(null);
    toSendView = null;
    toReceiveView.setOnClickListener(null);
    toReceiveView = null;
    myQuotesView.setOnClickListener(null);
    myQuotesView = null;
    myOrdersView.setOnClickListener(null);
    myOrdersView = null;
    myMarksView.setOnClickListener(null);
    myMarksView = null;
    myAddrView.setOnClickListener(null);
    myAddrView = null;
    myInvoiceView.setOnClickListener(null);
    myInvoiceView = null;
    myEmailView.setOnClickListener(null);
    myEmailView = null;
    myCouponView.setOnClickListener(null);
    myCouponView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
