/*
 * Connects HomeFragment to its inflated layout: the constructor finds each required view by id,
 * stores it in the fragment's fields, and attaches click listeners to five views that all forward
 * to onViewClicked. unbind reverses this by nulling those fields and removing the listeners, and
 * may be called only once.
 */
package com.gartatec.mymooo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.view.BannerLayout;
import com.gartatec.mymooo.view.MySwipeRefreshLayout;
import com.gartatec.mymooo.view.TranslucentScrollView;

import ezy.ui.layout.LoadingLayout;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null afterwards marks the binding as released.
     */
    private HomeFragment target;

    /**
     * Each clickable view is kept so unbind can remove its listener.
     */
    private View viewAdMenu1;
    private View viewAdMenu2;
    private View viewAdMenu3;
    private View viewGoToSearch;
    private View viewQrSearch;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", MySwipeRefreshLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerLayout.class);
        target.rvTree = Utils.findRequiredViewAsType(source, R.id.rv_tree, "field 'rvTree'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", TranslucentScrollView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
        view = Utils.findRequiredView(source, R.id.ad_menu_1, "method 'onViewClicked'");
        viewAdMenu1 = view;
        // DebouncingOnClickListener drops further clicks on any debounced view until the main loop
        // has run once after the first, so a fast double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ad_menu_2, "method 'onViewClicked'");
        viewAdMenu2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ad_menu_3, "method 'onViewClicked'");
        viewAdMenu3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.go_to_search, "method 'onViewClicked'");
        viewGoToSearch = view;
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
        HomeFragment target = this.target;
        // A second call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners leaves no references between the fragment and the
        // released views.
        target.swipe = null;
        target.banner = null;
        target.rvTree = null;
        target.scrollView = null;
        target.toolbar = null;
        target.loading = null;

        viewAdMenu1.setOnClickListener(null);
        viewAdMenu1 = null;
        viewAdMenu2.setOnClickListener(null);
        viewAdMenu2 = null;
        viewAdMenu3.setOnClickListener(null);
        viewAdMenu3 = null;
        viewGoToSearch.setOnClickListener(null);
        viewGoToSearch = null;
        viewQrSearch.setOnClickListener(null);
        viewQrSearch = null;
    }
}
