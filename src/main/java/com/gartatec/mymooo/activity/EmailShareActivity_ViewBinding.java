/*
 * Connects EmailShareActivity's fields and click handling to its layout, and undoes that on
 * unbind. The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor looks up each required view, assigns it to the matching field, and routes clicks on
 * back, right, history_receiver and choose_form to onViewClicked. Those four views are kept so
 * that unbind can detach their listeners after clearing the fields.
 */
package com.gartatec.mymooo.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;

public class EmailShareActivity_ViewBinding implements Unbinder {
  private EmailShareActivity target;

  /**
   * Clickable views held only so unbind can remove their listeners.
   */
  private View backView;

  private View rightView;

  private View historyReceiverView;

  private View chooseFormView;

  public EmailShareActivity_ViewBinding(EmailShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EmailShareActivity_ViewBinding(final EmailShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // the layout and these ids must agree.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageButton.class);
    backView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach onViewClicked, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", EditText.class);
    target.form = Utils.findRequiredViewAsType(source, R.id.form, "field 'form'", TextView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", EditText.class);
    target.contet = Utils.findRequiredViewAsType(source, R.id.contet, "field 'contet'", EditText.class);
    target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'attachment'", TextView.class);
    target.select3DType = Utils.findRequiredViewAsType(source, R.id.select_3d_type, "field 'select3DType'", LinearLayout.class);
    // These two views have no field, only a click route, so just the listener is set.
    view = Utils.findRequiredView(source, R.id.history_receiver, "method 'onViewClicked'");
    historyReceiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_form, "method 'onViewClicked'");
    chooseFormView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmailShareActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity keeps no references to views after unbind.
    target.back = null;
    target.title = null;
    target.toolbar = null;
    target.right = null;
    target.receiver = null;
    target.form = null;
    target.topic = null;
    target.contet = null;
    target.attachment = null;
    target.select3DType = null;

    // Listeners are removed so the views no longer call back into the activity.
    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    historyReceiverView.setOnClickListener(null);
    historyReceiverView = null;
    chooseFormView.setOnClickListener(null);
    chooseFormView = null;
  }
}
