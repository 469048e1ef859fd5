/*
 * Runs the account page, refreshed on each onResume through initDatas. initDatas checks the
 * AppConfig ticket. Without one it shows the sign-in text, resets the portrait and stops
 * MessageService. With one it fills name, portrait and the contact row from the cached user, or
 * calls getUserInfo when none is cached, and starts MessageService. getUserInfo saves the fetched
 * user, calls initDatas again while the fragment is added, then loads the authority flags into
 * AppConfig. MeFragment_ViewBinding routes the account header to onClick() and the menu rows to
 * onClick(View).
 */
package com.gartatec.mymooo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.AboutActivity;
import com.gartatec.mymooo.activity.AccountActivity;
import com.gartatec.mymooo.activity.AddrActivity;
import com.gartatec.mymooo.activity.ContactActivity;
import com.gartatec.mymooo.activity.CouponActivity;
import com.gartatec.mymooo.activity.EmailActivity;
import com.gartatec.mymooo.activity.FavoritesActivity;
import com.gartatec.mymooo.activity.InvoiceActivity;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.OrdersActivity;
import com.gartatec.mymooo.activity.QuotesActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseFragment;
import com.gartatec.mymooo.model.Authority;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.service.MessageService;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MeFragment extends BaseFragment {
    CircleImageView headPortrait;
    TextView name;
    TextView myContact;
    LinearLayout toolbar;

    public MeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, view);
        // toolbar is set by ButterKnife.bind just above, so the padding has to come after the
        // bind. Top padding equal to the status bar height keeps the header below the status bar.
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initDatas() {
        // The same explicit Intent serves both stopService and startService below.
        Intent intent = new Intent(getActivity(), MessageService.class);
        // The ticket alone decides between the signed-out display and the signed-in display.
        if (StringUtil.isEmpty(AppConfig.getTicket())) {
            name.setText("登录 | 注册");
            headPortrait.setImageResource(R.drawable.ic_head_portrait);
            getActivity().stopService(intent);
        } else {
            // With a ticket but no cached user, the views keep their current content until
            // getUserInfo calls initDatas again.
            User user = AppConfig.getUser();
            if (user != null) {
                // When the profile name is empty, the mobile number is shown in its place.
                name.setText(StringUtil.isEmpty(user.getProfile().getName()) ? user.getProfile().getMobile() : user.getProfile().getName());
                // Loads the portrait only when a URL is present; otherwise the view keeps whatever
                // image it already has.
                if (!TextUtils.isEmpty(user.getProfile().getHeadImageUrl())) {
                    Glide.with(getActivity())
                            .load(new GlideUrl(user.getProfile().getHeadImageUrl(), new LazyHeaders.Builder()
                                    .addHeader("Referer", "https://portal.example/")
                                    .build())).into(headPortrait);
                }
                // The contact row shows only when the user has a company whose id differs from the
                // fixed id string.
                if (user.getCompany() != null && !user.getCompany().getId().equals("00000000-0000-0000-0000-000000000000")) {
                    myContact.setVisibility(View.VISIBLE);
                } else {
                    myContact.setVisibility(View.GONE);
                }
            } else
                getUserInfo();
            // Started whenever a ticket exists, even while the user info is still loading.
            getActivity().startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bound to the account header: without a ticket it opens LoginActivity, otherwise
     * AccountActivity.
     */
    public void onClick() {
        if (TextUtils.isEmpty(AppConfig.getTicket())) {
            ActivityUtils.startActivity(getActivity(), LoginActivity.class);
        } else {
            ActivityUtils.startActivity(getActivity(), AccountActivity.class);
        }
    }

    public void getUserInfo() {
        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // callback can touch views.
        ApiClient.getApi().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<User>() {
                    @Override
                    protected void MyCallBack(User user) {
                        if (user != null) {
                            AppConfig.setUser(user);
                            // Once the fragment has left its activity, the next resume shows the user.
                            if (isAdded()) initDatas();
                            // Requested only after a non-null user has been saved, so the
                            // authority flags always follow a successful user load.
                            ApiClient.getApi().getAuthority()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubcriber<Authority>() {
                                        @Override
                                        protected void MyCallBack(Authority authority) {
                                            // The three permission flags are stored in AppConfig
                                            // for other screens to read.
                                            AppConfig.setCanPay(authority.isCanPay());
                                            AppConfig.setCanPurchase(authority.isCanPurchase());
                                            AppConfig.setCanQuote(authority.isCanQuote());
                                        }
                                    });
                        } else
                            UIUtils.makeToast("获取用户信息失败!");
                    }
                });
    }

    public void onClick(View view) {
        // The about row is the only one reachable without a ticket; every other row sends a
        // signed-out user to LoginActivity.
        if (view.getId() != R.id.about && TextUtils.isEmpty(AppConfig.getTicket())) {
            ActivityUtils.startActivity(getActivity(), LoginActivity.class);
        } else {
            switch (view.getId()) {
                // The three shortcuts open OrdersActivity with Status 3, 4 and 5, while my_orders
                // opens it with no Status. Ids not listed here do nothing.
                case R.id.to_pay:
                    ActivityUtils.startActivity(getActivity(), OrdersActivity.class, new HashMap<String, Object>() {{
                        put("Status", 3);
                    }});
                    break;

                case R.id.to_send:
                    ActivityUtils.startActivity(getActivity(), OrdersActivity.class, new HashMap<String, Object>() {{
                        put("Status", 4);
                    }});
                    break;

                case R.id.to_receive:
                    ActivityUtils.startActivity(getActivity(), OrdersActivity.class, new HashMap<String, Object>() {{
                        put("Status", 5);
                    }});
                    break;

                case R.id.my_quotes:
                    ActivityUtils.startActivity(getActivity(), QuotesActivity.class);
                    break;

                case R.id.my_orders:
                    ActivityUtils.startActivity(getActivity(), OrdersActivity.class);
                    break;

                case R.id.my_marks:
                    ActivityUtils.startActivity(getActivity(), FavoritesActivity.class);
                    break;

                case R.id.my_addr:
                    ActivityUtils.startActivity(getActivity(), AddrActivity.class);
                    break;

                case R.id.my_invoice:
                    ActivityUtils.startActivity(getActivity(), InvoiceActivity.class);
                    break;

                case R.id.my_email:
                    ActivityUtils.startActivity(getActivity(), EmailActivity.class);
                    break;

                case R.id.my_coupon:
                    ActivityUtils.startActivity(getActivity(), CouponActivity.class);
                    break;

                case R.id.my_contact:
                    ActivityUtils.startActivity(getActivity(), ContactActivity.class);
                    break;

                case R.id.about:
                    ActivityUtils.startActivity(getActivity(), AboutActivity.class);
                    break;
            }
        }
    }
}
