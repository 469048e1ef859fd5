/*
 * Shows a product's images as a one-column list, taken from the product's dimensional drawing or
 * specification table HTML according to status. While the fragment is started, each UpdateProduct
 * event reaches initData. initData clears imgList, refills it with image URLs cut out of the HTML,
 * and posts setNewData on the handler. The adapter built in onViewCreated is given that same
 * imgList instance, so onVisible only needs to hand it over again. Each row loads its URL as a
 * bitmap with a Referer header and sets its height to keep the image's proportions, capped at
 * 1024dp. Tapping an image opens ShowImageActivity with the whole list and the tapped position.
 */
package com.gartatec.mymooo.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.ShowImageActivity;
import com.gartatec.mymooo.base.BaseFragment;
import com.gartatec.mymooo.event.UpdateProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageFragment extends BaseFragment {

    /**
     * Shared by the adapter, initData and the click listener; it is cleared and refilled, never
     * replaced, so all three keep seeing the same list.
     */
    private List<String> imgList = new ArrayList<>();
    RecyclerView rvData;
    /**
     * Created with the fragment on the main thread, so posted runnables run there, after the
     * message being handled ends.
     */
    private Handler handler = new Handler();

    /**
     * Set through newInstance, which also keeps it in the arguments for a recreated fragment. 0
     * reads the dimensional drawing and 1 the specification table; any other value makes initData
     * do nothing.
     */
    private int status;
    /**
     * Null until onViewCreated builds it; onVisible and initData both call into it.
     */
    private ImgAdapter imgAdapter;

    public static ImageFragment newInstance(int status) {
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getInt("status");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Re-submits whatever list the last event left, once the current main-thread message is
        // done.
        handler.post(new Runnable() {
            @Override
            public void run() {
                imgAdapter.setNewData(imgList);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // Fills rvData through ImageFragment_ViewBinding, so rvData is usable only after this
        // call.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A span count of 1 gives a grid with a single column, which puts one image on each row.
        rvData.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        imgAdapter = new ImgAdapter(R.layout.item_image, imgList);
        // Every position takes the one span there is, so no row is shared.
        imgAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        // Fires for child views that convert registers with addOnClickListener, here the R.id.img
        // view of a row.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // The live imgList is passed along with the tapped index, so a later event changes
                // the list the map holds.
                ActivityUtils.startActivity(getActivity(), ShowImageActivity.class, new HashMap<String, Object>() {{
                    put("ImgList", imgList);
                    put("Position", position);
                }});
            }
        });
        rvData.setAdapter(imgAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events sent while the fragment is
        // stopped do not reach initData.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // The HTML is stripped of its <img> markup, leaving space-separated image URLs
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initData(UpdateProduct event) {
        // Example: <img src="a.jpg" alt="" /> <br /><img src="b.jpg" alt="" /> becomes "a.jpg
        // b.jpg ". split(" ") drops the trailing empty string, leaving [a.jpg, b.jpg]. Empty
        // strings between doubled spaces are kept, and convert skips them. Each event replaces the
        // images of the one before.
        imgList.clear();
        switch (status) {
            case 0:
                // Only the first entry of the drawing list is read; any further entries are
                // ignored.
                if (event.getProduct().getProduct().getDimensionalDrawing().isEmpty()) {
                    // The parent is given only so the inflated view gets layout params; the
                    // adapter decides where the empty view is shown.
                    View empty_view = getActivity().getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                    imgAdapter.setEmptyView(empty_view);
                } else {
                    // Only this exact markup is removed, so an <img> tag with other attributes
                    // leaves its markup inside the resulting strings.
                    String temp = event.getProduct().getProduct().getDimensionalDrawing().get(0).getHtml().replace("<img src=\"", "").replace("\" alt=\"\" />", " ").replace(" <br />", "");
                    // Fills the list cleared above. setNewData then hands over that same list
                    // instance.
                    Collections.addAll(imgList, temp.split(" "));
                }
                // Runs in both branches, so when the HTML is empty the adapter still receives the
                // cleared list and its empty view shows.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imgAdapter.setNewData(imgList);
                    }
                });
                break;

            case 1:
                // Unlike case 0, the table HTML is a single string and is read whole.
                if (event.getProduct().getProduct().getSpecificationTableHtml().isEmpty()) {
                    View empty_view = getActivity().getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                    imgAdapter.setEmptyView(empty_view);
                } else {
                    String temp = event.getProduct().getProduct().getSpecificationTableHtml().replace("<img src=\"", "").replace("\" alt=\"\" />", " ").replace(" <br />", "");
                    Collections.addAll(imgList, temp.split(" "));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imgAdapter.setNewData(imgList);
                    }
                });
                break;
        }
    }

    /**
     * An inner class, so it can use the fragment's activity and imgList.
     */
    private class ImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private ImgAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final String item) {
            // Makes R.id.img a child view whose clicks reach the fragment's
            // OnItemChildClickListener.
            helper.addOnClickListener(R.id.img);
            final ImageView imageView = helper.getView(R.id.img);
            if (!item.isEmpty()) {
                // The request is tied to the activity's lifecycle through
                // Glide.with(getActivity()).
                Glide.with(getActivity())
                        .load(new GlideUrl(item, new LazyHeaders.Builder()
                                .addHeader("Referer", "https://portal.example/")
                                .build())).asBitmap()
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                // The height cap, converted from 1024dp to pixels for the screen's
                                // density.
                                int maxHeight = UIUtils.dp2px(mContext, 1024);
                                // The view width divided by the bitmap width gives the scale,
                                // which is applied to the bitmap height. Example: a 1080px-wide
                                // view and a 540x800 bitmap give 2.0 x 800 = 1600px. Before layout
                                // the view width is 0, so the height comes out as 0.
                                int realHeight = (int) ((imageView.getWidth() / (float) drawable.getMinimumWidth()) * drawable.getMinimumHeight());
                                // With a density of 3 the cap is 3072px, so 1600 stays; a taller
                                // result is cut down to the cap.
                                realHeight = realHeight <= maxHeight ? realHeight : maxHeight;
                                // Width fills the parent and height is the computed value, built
                                // as LinearLayout params for the row's parent.
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight));
                                imageView.setImageDrawable(drawable);
                            }
                        });
            }
        }
    }
}
