/*
 * Binds the views of a layout to the fields of a ToOrderActivity and sends taps on nine of those
 * views to the activity's single onClick method. The constructor finds each view by its resource
 * id under a root view, checks that it is the declared widget type, and stores it on the target.
 * It also keeps its own references to the clickable views so their listeners can be removed later.
 * Call unbind once, after construction: it clears the target's fields and detaches every listener.
 */
package com.gartatec.mymooo.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;

public class ToOrderActivity_ViewBinding implements Unbinder {

    /**
     * Stays set until unbind runs. A null here means the bindings were already cleared, so a
     * second unbind throws instead of running again.
     */
    private ToOrderActivity target;
    /**
     * These references exist so unbind can still reach the nine clickable views after it has set
     * the target's matching fields to null.
     */
    private View backView;
    private View img1View;
    private View img2View;
    private View img3View;
    private View submitOrderView;
    private View countView;
    private View chooseAddrView;
    private View invoiceView;
    private View codeView;

    /**
     * Uses the window's decor view as the root, so every id is searched across the whole window.
     * The activity's layout must be set before this runs, or the first required lookup throws.
     */
    public ToOrderActivity_ViewBinding(ToOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Views are bound in source order. If a lookup or cast fails partway, the exception names the
     * field from the description string, and the fields bound before it stay set on the target.
     */
    public ToOrderActivity_ViewBinding(final ToOrderActivity target, View source) {
        this.target = target;

        View view;
        // The lookup and the cast are split here because the raw View is needed twice: once to
        // attach the listener and once to keep in backView. castView throws if the view is not an
        // ImageButton.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageButton.class);
        backView = view;
        // ButterKnife's DebouncingOnClickListener ignores later clicks until the main thread
        // re-enables it with a posted runnable. A quick double tap on any of these views therefore
        // calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every bound listener passes the tapped view to the same onClick, so that method
                // must tell the nine views apart by their ids.
                target.onClick(p0);
            }
        });
        // findRequiredViewAsType does the lookup and the type check in one call. It is used for
        // views that get no listener and need no separate reference here.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
        target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", TextView.class);
        target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_1, "field 'img1' and method 'onClick'");
        target.img1 = Utils.castView(view, R.id.img_1, "field 'img1'", ImageView.class);
        img1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_2, "field 'img2' and method 'onClick'");
        target.img2 = Utils.castView(view, R.id.img_2, "field 'img2'", ImageView.class);
        img2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_3, "field 'img3' and method 'onClick'");
        target.img3 = Utils.castView(view, R.id.img_3, "field 'img3'", ImageView.class);
        img3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.orderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNo'", EditText.class);
        target.onlinePayment = Utils.findRequiredViewAsType(source, R.id.online_payment, "field 'onlinePayment'", CheckBox.class);
        target.bankPayment = Utils.findRequiredViewAsType(source, R.id.bank_payment, "field 'bankPayment'", CheckBox.class);
        target.shipmentLabel = Utils.findRequiredViewAsType(source, R.id.shipment_label, "field 'shipmentLabel'", TextView.class);
        target.splitShipment = Utils.findRequiredViewAsType(source, R.id.split_shipment, "field 'splitShipment'", CheckBox.class);
        target.togetherShipment = Utils.findRequiredViewAsType(source, R.id.together_shipment, "field 'togetherShipment'", CheckBox.class);
        target.subtotalWithoutTaxes = Utils.findRequiredViewAsType(source, R.id.subtotal_without_taxes, "field 'subtotalWithoutTaxes'", TextView.class);
        target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", TextView.class);
        target.freightDiscount = Utils.findRequiredViewAsType(source, R.id.freight_discount, "field 'freightDiscount'", TextView.class);
        target.texes = Utils.findRequiredViewAsType(source, R.id.texes, "field 'texes'", TextView.class);
        target.payMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'payMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.submit_order, "field 'submitOrder' and method 'onClick'");
        target.submitOrder = Utils.castView(view, R.id.submit_order, "field 'submitOrder'", Button.class);
        submitOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // count is a TextView but still gets a click listener. Any view type can be made clickable
        // this way.
        view = Utils.findRequiredView(source, R.id.count, "field 'count' and method 'onClick'");
        target.count = Utils.castView(view, R.id.count, "field 'count'", TextView.class);
        countView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The chooseAddr, invoice and code bindings follow the same pattern as the others: look
        // up, cast, keep the reference, then attach the shared debounced listener.
        view = Utils.findRequiredView(source, R.id.choose_addr, "field 'chooseAddr' and method 'onClick'");
        target.chooseAddr = Utils.castView(view, R.id.choose_addr, "field 'chooseAddr'", TextView.class);
        chooseAddrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.invoice, "field 'invoice' and method 'onClick'");
        target.invoice = Utils.castView(view, R.id.invoice, "field 'invoice'", TextView.class);
        invoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'onClick'");
        target.code = Utils.castView(view, R.id.code, "field 'code'", TextView.class);
        codeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
        target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", TextView.class);
        // The field names TvDeposit and LabelDeposit are used as they stand. The description
        // strings only shape error messages and do not affect the lookup.
        target.TvDeposit = Utils.findRequiredViewAsType(source, R.id.tv_deposit, "field 'TvDeposit'", TextView.class);
        target.LabelDeposit = Utils.findRequiredViewAsType(source, R.id.label_deposit, "field 'LabelDeposit'", TextView.class);
        // The field tvTaxLabel is bound to the id texes_label, so the field name and the id differ
        // here.
        target.tvTaxLabel = Utils.findRequiredViewAsType(source, R.id.texes_label, "field 'tvTaxLabel'", TextView.class);
        // divider is kept as a plain View, so no type check runs on it.
        target.divider = Utils.findRequiredView(source, R.id.view_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        // The target is copied into a local and the field is cleared before any other work. This
        // makes a repeated call fail at once with an IllegalStateException.
        ToOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears each of the 33 fields the constructor assigned, so the activity holds no views
        // after unbinding. A new binding added to the constructor must also be cleared here.
        target.back = null;
        target.title = null;
        target.toolbar = null;
        target.name = null;
        target.phone = null;
        target.company = null;
        target.department = null;
        target.addr = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.orderNo = null;
        target.onlinePayment = null;
        target.bankPayment = null;
        target.shipmentLabel = null;
        target.splitShipment = null;
        target.togetherShipment = null;
        target.subtotalWithoutTaxes = null;
        target.freight = null;
        target.freightDiscount = null;
        target.texes = null;
        target.payMoney = null;
        target.submitOrder = null;
        target.count = null;
        target.chooseAddr = null;
        target.invoice = null;
        target.code = null;
        target.productName = null;
        target.coupon = null;
        target.TvDeposit = null;
        target.LabelDeposit = null;
        target.tvTaxLabel = null;
        target.divider = null;

        // Listeners are removed through this class's saved references, because the target's fields
        // are already null at this point. Each reference is dropped right after its listener is
        // removed.
        backView.setOnClickListener(null);
        backView = null;
        img1View.setOnClickListener(null);
        img1View = null;
        img2View.setOnClickListener(null);
        img2View = null;
        img3View.setOnClickListener(null);
        img3View = null;
        submitOrderView.setOnClickListener(null);
        submitOrderView = null;
        countView.setOnClickListener(null);
        countView = null;
        chooseAddrView.setOnClickListener(null);
        chooseAddrView = null;
        invoiceView.setOnClickListener(null);
        invoiceView = null;
        codeView.setOnClickListener(null);
        codeView = null;
    }
}
