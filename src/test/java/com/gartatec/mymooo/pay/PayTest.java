/*
 * Tests the cashier, payment pushes, coupons and the lottery against the stub backend under
 * Robolectric. Screens are opened through the local open, which records each controller in
 * screens; push services started by startPush are recorded in services. closeScreens destroys both
 * after every test and resets the PayTask and WXAPIFactory test switches, so no screen, socket or
 * payment answer carries into the next test. Orders come either from placeOrder through ApiClient
 * or from the real checkout form via checkout and submit, whose returned intent opens the cashier.
 * Started screens are read with lastStarted, broadcast push texts with pushes, and coupon rows
 * with titles.
 */
package com.gartatec.mymooo.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.CouponActivity;
import com.gartatec.mymooo.activity.LotteryActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.OrderDetailActivity;
import com.gartatec.mymooo.activity.OrdersActivity;
import com.gartatec.mymooo.activity.RegisterActivity;
import com.gartatec.mymooo.activity.SelectCouponActivity;
import com.gartatec.mymooo.activity.ToOrderActivity;
import com.gartatec.mymooo.activity.ToPayActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.fragment.HomeFragment;
import com.gartatec.mymooo.model.Cart;
import com.gartatec.mymooo.model.Coupons;
import com.gartatec.mymooo.service.MessageService;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs Y1–Y2 (cashier), M1 (payment push) and V1–V4 (coupons, lottery). */
public class PayTest extends AppTest {
    private static final String PAGED = "13800000004"; // seeded with 11 unused coupons
    /**
     * Every controller opened through open, plus the one v1_couponTabsSurviveRecreation adds
     * itself; each is destroyed after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Push services started by startPush; m1 removes and destroys its service early, so it is not
     * destroyed twice.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) c.destroy(); // leaves EventBus, so no stale cashier hears later pushes
        for (ServiceController<?> s : services) s.destroy();
        // Puts both SDKs back to a cancelling answer with WeChat not installed. y1 relies on this
        // at its start: the first Alipay press toasts a cancel and the WeChat press reports no
        // WeChat.
        PayTask.setTestResultStatus("6001");
        WXAPIFactory.setTestInstalled(false);
        WXAPIFactory.setTestErrCode(-2);
    }

    // ---- Y1 / M1 ----

    @Test
    public void y1_cashierPaysOnline_sdkCancels_thenTheBackendsPushOpensThePaidOrders() {
        login(ADMIN);
        // Goes through the real checkout form; online payment (501) is the default pay method
        // there.
        Intent toPay = submit(checkout());
        assertEquals("501", toPay.getStringExtra("PayMethod"));
        ToPayActivity pay = cashier(toPay);
        assertEquals("首页", text(pay, R.id.back));
        // An online-payment cashier hides the bank-transfer block.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_by_transfer).getVisibility());
        assertTrue(text(pay, R.id.remind).startsWith("此订单有效期为 ["));

        click(pay.findViewById(R.id.btn_pay));
        waitForToast("支付取消");
        click(pay.findViewById(R.id.wx_payment));
        click(pay.findViewById(R.id.btn_pay));
        waitForToast("未安装微信或微信版本过低");

        // Runs the service the cashier started, then marks the order paid until its push arrives.
        // The cashier then toasts success, opens OrdersActivity with Status 4 and finishes.
        startPush(pay);
        paidOnBackend(toPay.getIntExtra("OrderId", 0));
        waitForToast("支付成功");
        Intent orders = lastStarted();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(4, orders.getIntExtra("Status", 0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void y1_eachPaymentAnswerShowsItsMessage_andWithoutPermissionNothingIsPaid() {
        login(ADMIN);
        ToPayActivity pay = cashier(new Intent().putExtra("OrderId", placeOrder()).putExtra("PayMethod", "501"));
        View btn = pay.findViewById(R.id.btn_pay);
        // Each pair is the status PayTask is set to return and the toast the cashier must show for
        // it.
        String[][] ali = {{"", "支付失败:支付结果解析错误"}, {"4000", "支付错误:支付码支付失败"},
                {"6002", "支付失败:网络连接错误"}, {"8000", "支付处理中..."}, {"9000", "支付成功"}};
        for (String[] a : ali) {
            PayTask.setTestResultStatus(a[0]);
            click(btn);
            waitForToast(a[1]);
        }
        // The last answer, 9000, is a success, so the cashier opened the orders list with Status
        // 4.
        assertEquals(4, lastStarted().getIntExtra("Status", 0));

        click(pay.findViewById(R.id.wx_payment));
        WXAPIFactory.setTestInstalled(true);
        // WeChat error codes -1, -2 and 0 map in order to the fail, cancel and success toasts;
        // success again opens OrdersActivity.
        int[] codes = {-1, -2, 0};
        String[] texts = {"支付失败", "支付取消", "支付成功"};
        for (int i = 0; i < codes.length; i++) {
            WXAPIFactory.setTestErrCode(codes[i]);
            click(btn);
            waitForToast(texts[i]);
        }
        assertEquals(OrdersActivity.class.getName(), lastStarted().getComponent().getClassName());

        // With the pay permission off, pressing pay only toasts and nothing is paid.
        AppConfig.setCanPay(false);
        click(btn);
        waitForToast("您没有支付权限!");
    }

    @Test
    public void m1_pushLinesAreSplitOnCrLf_andOnlyPaidResultsReachTheCashier() throws Exception {
        login(ADMIN);
        int a = placeOrder(), b = placeOrder();
        ToPayActivity pay = cashier(new Intent().putExtra("OrderId", a).putExtra("PayMethod", "501"));
        String pkg = pay.getPackageName();
        // Pushes are delivered as broadcasts whose action and target package are the app package,
        // carrying the text under "message". A failed paid result for this order toasts a failure.
        pay.sendBroadcast(new Intent(pkg).setPackage(pkg).putExtra("message", "PurchasedOrderPaidResult {\"OrderId\":" + a + ",\"Success\":false}"));
        waitForToast("支付失败");
        // The toast count taken here proves that the shipped command and the bare command after it
        // show nothing.
        int toasts = ShadowToast.shownToastCount();
        pay.sendBroadcast(new Intent(pkg).setPackage(pkg).putExtra("message", "OrderShipped {\"OrderId\":" + a + "}"));
        pay.sendBroadcast(new Intent(pkg).setPackage(pkg).putExtra("message", "Ping")); // a bare command
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        startPush(pay);
        paidOnBackend(a);
        int before = pushes().size();
        // b is marked paid before a, so the two new pushes must arrive in that order, each as a
        // paid-result line. The cashier, which is showing a, still toasts success.
        StubServer.markOrderPaid(b);
        StubServer.markOrderPaid(a);
        waitFor(() -> pushes().size() == before + 2);
        assertEquals("PurchasedOrderPaidResult {\"OrderId\":" + b + ",\"Success\":true}", pushes().get(before));
        assertEquals("PurchasedOrderPaidResult {\"OrderId\":" + a + ",\"Success\":true}", pushes().get(before + 1));
        waitForToast("支付成功");

        // Once the service is destroyed its socket stays closed, past the 15 s reconnect timer.
        services.remove(0).destroy();
        // Sleeps with idling let the destroyed service's shutdown settle before the clock is moved
        // on.
        for (int i = 0; i < 20; i++, idle()) Thread.sleep(10);
        // Advances the main looper 16 s, past the 15 s reconnect timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        int seen = pushes().size();
        // A hundred more paid marks for a must produce no new push, since the socket is closed.
        for (int i = 0; i < 100; i++, idle()) {
            StubServer.markOrderPaid(a);
            Thread.sleep(10);
        }
        assertEquals(seen, pushes().size());
    }

    // ---- Y2 ----

    @Test
    public void y2_bankTransferShowsTheAccount_atTheCashierAndOnTheOrder() {
        login(ADMIN);
        ToOrderActivity order = checkout();
        // Switching to bank payment makes the submit carry PayMethod 502.
        click(order.findViewById(R.id.bank_payment));
        Intent toPay = submit(order);
        assertEquals("502", toPay.getStringExtra("PayMethod"));
        ToPayActivity pay = cashier(toPay);
        assertEquals(View.GONE, pay.findViewById(R.id.pay_by_online).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_by_transfer).getVisibility());
        assertEquals("银行转账", text(pay, R.id.payment_type));
        // The transfer instruction embeds the cashier's own subtotal text.
        assertEquals("请将货款" + text(pay, R.id.subtotal) + "元全额汇款至我司以下账户", text(pay, R.id.bank_amount));
        assertEquals("银行账号: 6222 0000 0000 0000", text(pay, R.id.bank_account));

        // The order number opens the order detail, which shows the same transfer block and hides
        // its pay button.
        click(pay.findViewById(R.id.order_no));
        OrderDetailActivity detail = open(OrderDetailActivity.class, lastStarted());
        waitFor(() -> text(detail, R.id.bank_name).length() > 0);
        assertEquals("银行名称: 示例银行深圳分行", text(detail, R.id.bank_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_by_transfer).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.to_pay).getVisibility());

        click(pay.findViewById(R.id.back)); // no leave-confirmation for a transfer: straight home
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    // ---- V1–V4 ----

    @Test
    public void v1_myCouponsByStatus_pageByPage() {
        login(ADMIN);
        acceptPrivacy();
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.my_coupon));
        CouponActivity coupons = open(CouponActivity.class, lastStarted());
        String[] only = {"满200送卷尺", "满500送内六角扳手套装", "满100送手套"};
        for (int i = 0; i < 3; i++) {
            View tab = tab(coupons, i).getView();
            // Each of the three status tabs holds one coupon; only the first tab, index 0, shows
            // the redeem layout.
            waitFor(() -> "共有1张".equals(text(tab, R.id.amount)) && titles(tab).size() == 1);
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, tab.findViewById(R.id.lay_convert).getVisibility());
            assertEquals(only[i], titles(tab).get(0));
        }

        // Clears the admin's ticket before logging in as the account with 11 unused coupons.
        AppConfig.setTicket("");
        login(PAGED);
        View unused = tab(open(CouponActivity.class, null), 0).getView();
        BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) unused.findViewById(R.id.rv_data)).getAdapter();
        waitFor(() -> titles(unused).size() == 11 && rows.getFooterLayoutCount() == 1); // second page, then "没有更多了"
        assertEquals("共有11张", text(unused, R.id.amount));
        // A code redeemed after paging reloads the list from its first page.
        ((TextView) unused.findViewById(R.id.et_convert)).setText("GIFT-2001");
        click(unused.findViewById(R.id.bt_convert));
        waitForToast("兑换成功!");
        // After redeeming, the list reloads from page 1 and again pages through to the footer: 12
        // coupons.
        waitFor(() -> "共有12张".equals(text(unused, R.id.amount)) && titles(unused).size() == 12 && rows.getFooterLayoutCount() == 1);
    }

    @Test
    public void v1_couponTabsSurviveRecreation() {
        login(ADMIN);
        ActivityController<CouponActivity> c = Robolectric.buildActivity(CouponActivity.class).setup();
        // Built directly rather than through open, so it is added to screens by hand for teardown.
        screens.add(c);
        c.recreate();
        // After recreate, the used tab (index 1) must still load its one coupon and hide the
        // redeem layout.
        View used = tab(c.get(), 1).getView();
        waitFor(() -> titles(used).size() == 1);
        assertEquals("满500送内六角扳手套装", titles(used).get(0));
        assertEquals(View.GONE, used.findViewById(R.id.lay_convert).getVisibility());
    }

    @Test
    public void v2_redeemACode() {
        login(ADMIN);
        View unused = tab(open(CouponActivity.class, null), 0).getView();
        waitFor(() -> "共有1张".equals(text(unused, R.id.amount)));
        // Redeeming with an empty code only toasts a prompt.
        click(unused.findViewById(R.id.bt_convert));
        waitForToast("请输入兑换码!");
        ((TextView) unused.findViewById(R.id.et_convert)).setText("GIFT-2001");
        click(unused.findViewById(R.id.bt_convert));
        waitForToast("兑换成功!");
        waitFor(() -> "共有2张".equals(text(unused, R.id.amount)) && titles(unused).contains("满300送游标卡尺"));
        // The same code a second time is refused.
        click(unused.findViewById(R.id.bt_convert));
        waitForToast("兑换失败!");
    }

    @Test
    public void v3_lotteryPrizeFromAQrCode_claimedOnHome_guestsRegister_usedOnesThank() {
        // Without a login, the prize's action button sends the guest to registration.
        LotteryActivity guest = open(LotteryActivity.class, new Intent().putExtra("CouponNumber", "LUCKY-3001"));
        waitFor(() -> "恭喜中奖".equals(text(guest, R.id.title)));
        click(guest.findViewById(R.id.bt_action));
        assertEquals(RegisterActivity.class.getName(), lastStarted().getComponent().getClassName());

        login(ADMIN);
        acceptPrivacy();
        MainActivity main = open(MainActivity.class, null);
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = (HomeFragment) f;
        // Feeds HomeFragment a scan result as the scanner would; a DrawLotteryToSendGift payload
        // must start LotteryActivity for result with request code 100.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                "{\"Type\":\"DrawLotteryToSendGift\",\"CouponNumber\":\"LUCKY-3001\"}"));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, scan.requestCode);
        LotteryActivity lottery = open(LotteryActivity.class, scan.intent);
        waitFor(() -> "恭喜中奖".equals(text(lottery, R.id.title)));
        assertEquals("满100送保温杯", text(lottery, R.id.des));
        assertEquals("立即领取>", text(lottery, R.id.bt_action));
        click(lottery.findViewById(R.id.bt_action));
        waitFor(lottery::isFinishing);
        // Claiming finishes the lottery screen; relaying its result to MainActivity brings up the
        // view-coupons dialog, and its positive button opens CouponActivity.
        shadowOf(main).receiveResult(scan.intent, shadowOf(lottery).getResultCode(), shadowOf(lottery).getResultIntent());
        AlertDialog dialog = null;
        // The last AlertDialog among those shown is taken as the claim dialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) dialog = (AlertDialog) d;
        assertEquals("领取成功，是否查看?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(CouponActivity.class.getName(), lastStarted().getComponent().getClassName());

        // A used code shows the thank-you page; its button opens the coupons and finishes the
        // screen.
        LotteryActivity used = open(LotteryActivity.class, new Intent().putExtra("CouponNumber", "LUCKY-3002"));
        waitFor(() -> "感谢参与".equals(text(used, R.id.title)));
        assertEquals("很抱歉,此券已被使用", text(used, R.id.no_lottery));
        click(used.findViewById(R.id.bt_action));
        assertEquals(CouponActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(used.isFinishing());
    }

    @Test
    public void v4_giftCouponChosenAtCheckoutGoesWithTheOrder() {
        login(ADMIN);
        ToOrderActivity order = checkout();
        // The checkout preselects the gift coupon; tapping it starts SelectCouponActivity for
        // result with request code 300.
        assertEquals("礼品券:满200送卷尺", text(order, R.id.coupon));
        click(order.findViewById(R.id.coupon));
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(300, pick.requestCode);
        SelectCouponActivity select = open(SelectCouponActivity.class, pick.intent);
        View root = select.findViewById(android.R.id.content);
        waitFor(() -> titles(root).size() == 1);
        // Tapping the first row's coupon picks it and finishes the picker, whose result is then
        // relayed to the form.
        click(((RecyclerView) select.findViewById(R.id.rv_data)).getChildAt(0).findViewById(R.id.view_coupon));
        assertTrue(select.isFinishing());
        shadowOf(order).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        submit(order);
        Coupons used = ApiClient.getApi().getCoupons(1, 10, 2, "BestPrice").toBlocking().first();
        // Expects two used coupons: the one v1 shows as used for the admin, plus the one this
        // order took.
        assertEquals(2, used.getUsedTotal());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Recording the controller here is what lets closeScreens destroy the screen after the
        // test.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static String text(Activity a, int id) {
        // Looks the view up under the content view, so ids outside it are not found.
        return text(a.findViewById(android.R.id.content), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The most recently started activity's intent (Robolectric hands them out newest first). */
    private static Intent lastStarted() {
        // Each call removes the intent it returns, so repeated calls walk the started list and
        // finally return null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RequestBody json(String s) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
    }

    /** Adds 12 × LMU-12 to the cart as SelectType's add-to-cart does; returns the cart's item ids. */
    private static int[] fillCart() {
        // Adds 12 pieces of product 103 and returns every cart item id, including any from earlier
        // adds in the same test.
        ApiClient.getApi().addProductToBasket(json("{\"Products\":[{\"ProductId\":103,\"ProductCode\":\"LMU-12\",\"Count\":12}]}"))
                .toBlocking().first();
        List<Cart.Items> items = ApiClient.getApi().getCartItems().toBlocking().first().getItems();
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = items.get(i).get_Id();
        return ids;
    }

    /** An online-payment order placed through the API, as the checkout would. */
    private static int placeOrder() {
        // Checks out only the first cart item, to address 1, paying online (501).
        return ApiClient.getApi().orderToPlace(json("{\"CheckoutItemIdList\":[" + fillCart()[0] + "],\"AddressId\":1,\"PayMethod\":\"501\"}"))
                .toBlocking().first().getOrderId();
    }

    /** The checkout form for the cart, as CartFragment opens it. */
    private ToOrderActivity checkout() {
        // Opens the form with every cart item id and waits until the payable amount has loaded and
        // shows a ¥ value.
        ToOrderActivity order = open(ToOrderActivity.class, new Intent().putExtra("BasketItemIdList", fillCart()));
        waitFor(() -> text(order, R.id.pay_money).startsWith("¥"));
        return order;
    }

    /** Submits and confirms the checkout; returns the cashier's intent. */
    private static Intent submit(ToOrderActivity order) {
        while (lastStarted() != null) ; // forget earlier screens
        // Submits, then presses the positive button of the confirm dialog that follows.
        click(order.findViewById(R.id.submit_order));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // peekNextStartedActivity waits without consuming, so lastStarted below still returns the
        // cashier intent.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent toPay = lastStarted();
        assertEquals(ToPayActivity.class.getName(), toPay.getComponent().getClassName());
        return toPay;
    }

    private ToPayActivity cashier(Intent intent) {
        ToPayActivity pay = open(ToPayActivity.class, intent);
        // The cashier is ready once its order number has loaded.
        waitFor(() -> text(pay, R.id.order_no).length() > 0);
        return pay;
    }

    /** Runs the MessageService the cashier started, as the system would. */
    private void startPush(ToPayActivity pay) {
        Intent intent = shadowOf(pay).getNextStartedService();
        assertEquals(MessageService.class.getName(), intent.getComponent().getClassName());
        // create plus startCommand(0, 1) runs the service as the system would; it is kept in
        // services so teardown destroys it and closes its socket.
        services.add(Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1));
    }

    /** Texts MessageService broadcast so far. */
    private static List<String> pushes() {
        List<String> l = new ArrayList<>();
        // Scans every broadcast the app has sent, in send order, so list indexes follow push
        // order.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (i.hasExtra("message")) l.add(i.getStringExtra("message"));
        return l;
    }

    /** Marks the order paid until its push arrives (the socket's login reaches the backend asynchronously). */
    private static void paidOnBackend(int orderId) {
        // Each round marks the order paid again, then checks up to 100 times, 10 ms apart with
        // idling, about 1 s, before returning false for another round.
        waitFor(() -> {
            StubServer.markOrderPaid(orderId);
            for (int i = 0; i < 100; i++) {
                for (String m : pushes()) if (m.contains("\"OrderId\":" + orderId + ",\"Success\":true")) return true;
                Thread.sleep(10);
                idle();
            }
            return false;
        });
    }

    private static Fragment tab(CouponActivity coupons, int position) {
        ViewPager pager = coupons.findViewById(R.id.viewPager);
        // instantiateItem hands back the pager's fragment at that position, creating it if needed,
        // so its view can be read.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
    }

    /** Lays the list out tall enough for every row (so reaching its end asks for the next page); returns row titles. */
    private static List<String> titles(View root) {
        RecyclerView rv = root.findViewById(R.id.rv_data);
        // A 30000 px tall layout gives every row a place, so the list reaches its end and asks for
        // the next page.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows without a title view, such as the footer, are skipped.
            TextView t = rv.getChildAt(i).findViewById(R.id.title);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }
}
