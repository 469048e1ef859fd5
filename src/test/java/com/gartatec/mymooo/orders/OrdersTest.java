/*
 * Robolectric tests that walk the app's ordering flow against a stub server: selected cart items
 * into the checkout, the checkout's chosen options into the submitted order, the orders list by
 * status and page, an order's detail, and freight tracking. Each test logs in through AppTest,
 * seeds carts or orders with Shop and StubServer, opens the activity under test with Shop.open,
 * and waits for its asynchronous load before asserting. Navigation is checked by reading the
 * intent an activity started (Shop.next), then opening the target with that same intent so its
 * extras carry on.
 */
package com.gartatec.mymooo.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.AddrActivity;
import com.gartatec.mymooo.activity.FreightInfoActivity;
import com.gartatec.mymooo.activity.InvoiceActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.OrderDetailActivity;
import com.gartatec.mymooo.activity.OrdersActivity;
import com.gartatec.mymooo.activity.ProductDetailActivity;
import com.gartatec.mymooo.activity.SelectCouponActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.activity.ToOrderActivity;
import com.gartatec.mymooo.activity.ToPayActivity;
import com.gartatec.mymooo.activity.ToQuoteActivity;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.fragment.CartFragment;
import com.gartatec.mymooo.fragment.MeFragment;
import com.gartatec.mymooo.model.OrderDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.Consumer;

import stubserver.StubServer;

import static com.gartatec.mymooo.orders.Shop.adapter;
import static com.gartatec.mymooo.orders.Shop.group;
import static com.gartatec.mymooo.orders.Shop.page;
import static com.gartatec.mymooo.orders.Shop.open;
import static com.gartatec.mymooo.orders.Shop.row;
import static com.gartatec.mymooo.orders.Shop.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs O1–O5: check out cart items, the checkout's lines, my orders, an order's detail, freight tracking. */
public class OrdersTest extends AppTest {

    /**
     * Opens the checkout for the given basket item ids and returns once the count label reads the
     * expected text, for example "共1项\n(5)件" for one line of 5 pieces. Waiting on that label
     * signals the checkout data has loaded, so later assertions read server values rather than
     * layout defaults.
     */
    private static ToOrderActivity checkout(int[] basketIds, String count) {
        ToOrderActivity o = open(ToOrderActivity.class, new Intent().putExtra("BasketItemIdList", basketIds));
        waitFor(() -> text(page(o), R.id.count).equals(count));
        return o;
    }

    /** Taps id, lets choose() pick in the screen it opens, and hands that screen's result back. */
    private static void pick(Activity a, int id, Class<? extends Activity> picker, Consumer<Activity> choose) {
        click(a.findViewById(id));
        // Shop.next returns the intent the tap started, checked against the picker class. Opening
        // the picker with it hands the picker whatever extras the caller sent.
        Intent started = Shop.next(a, picker);
        Activity p = open(picker, started);
        choose.accept(p);
        // The result is set before finish, so relaying only once the picker is finishing passes
        // back the choice made in choose().
        waitFor(p::isFinishing);
        Shop.relay(a, started, p);
    }

    @Test
    public void o1_checkOutTheSelectedCartItems_withTheCheckoutDefaults() throws Exception {
        login(ADMIN);
        // Each entry reads "productId:code*quantity". The returned ids are basket item ids, as the
        // BasketItemIdList check below shows.
        int[] ids = Shop.cart("102:PSFJ-8-100*10", "104:CB-M3-8*5");
        acceptPrivacy();
        // tab_id 2 starts MainActivity on the tab whose fragment is the CartFragment looked up
        // next.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_id", 2)).setup();
        View cart = Shop.fragment(home.get(), CartFragment.class).getView();
        View rv = cart.findViewById(R.id.rv_data);
        waitFor(() -> adapter(rv).getItemCount() == 2 && AppConfig.getUser() != null);
        // Only row 0 is selected, so only ids[0] should reach the checkout.
        click(row(rv, 0).findViewById(R.id.select));
        click(cart.findViewById(R.id.bt_order));
        Shop.wait(2000);
        assertEquals("是否确认订购?", Shop.message(Shop.dialog()));
        Shop.confirm();
        Shop.wait(2500);
        Intent next = Shop.next(home.get(), ToOrderActivity.class);
        assertArrayEquals(new int[]{ids[0]}, next.getIntArrayExtra("BasketItemIdList"));

        ToOrderActivity o = open(ToOrderActivity.class, next);
        // One line of 10 pieces. ¥310 below matches 10 pieces at the ¥31 unit price that o2 shows
        // for PSFJ-8-100.
        waitFor(() -> text(page(o), R.id.count).equals("共1项\n(10)件"));
        assertEquals("张伟", text(page(o), R.id.name));
        assertEquals("公司-明细", text(page(o), R.id.invoice));
        assertEquals("礼品券:满200送卷尺", text(page(o), R.id.coupon));
        assertEquals("税金(13%)", text(page(o), R.id.texes_label));
        assertEquals("到付", text(page(o), R.id.freight));
        assertEquals("¥310", text(page(o), R.id.pay_money));
        assertTrue(((CheckBox) o.findViewById(R.id.online_payment)).isChecked());
        assertTrue(((CheckBox) o.findViewById(R.id.together_shipment)).isChecked());
        click(o.findViewById(R.id.submit_order));
        assertEquals("是否确认提交?", Shop.message(Shop.dialog()));
        Shop.confirm();
        Intent pay = Shop.next(o, ToPayActivity.class);
        // PayMethod 501 goes with the online payment box being checked. The next test sends 502
        // for bank transfer.
        assertEquals("501", pay.getStringExtra("PayMethod"));
        assertTrue(pay.getBooleanExtra("IsShow", false));
        OrderDetail order = Shop.orderDetail(pay.getIntExtra("OrderId", 0));
        assertEquals("在线支付", order.getPaymentMethod());
        assertEquals(1, order.getProducts().size());
        assertEquals("PSFJ-8-100", order.getProducts().get(0).getCode());
        // Invoice type 1 pairs with the company label "公司-明细". The next test shows that the
        // personal label sends type 0.
        assertEquals(1, order.getInvoice().getType());
        // The coupon stays empty here because none is picked. When one is picked in
        // SelectCouponActivity, as the next test does, its name is sent.
        assertEquals("", order.getCoupon());

        // Pausing and resuming the home screen makes the cart reload, and the ordered line is
        // gone, leaving only CB-M3-8.
        home.pause().resume();
        waitFor(() -> adapter(rv).getItemCount() == 1);
        assertEquals("CB-M3-8", text(row(rv, 0), R.id.code));
    }

    /** The order sent holds what the checkout shows as chosen: address, invoice type, coupon, payment, shipment, PO number. */
    @Test
    public void orderJson_carriesTheChosenOptions_andNoAddressIsRefused() throws Exception {
        login(PERSONAL);
        // PERSONAL has no saved address, so the checkout shows the choose-address prompt.
        ToOrderActivity none = checkout(Shop.cart("104:CB-M3-8*5"), "共1项\n(5)件");
        assertEquals("请选择收货地址", text(page(none), R.id.choose_addr));
        click(none.findViewById(R.id.submit_order));
        // Submitting without an address is refused with a toast, and no payment screen is started.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        AppConfig.setTicket("");
        login(ADMIN);
        // Adds a second address for ADMIN so the picker list holds at least two, and row 1 is this
        // one.
        Shop.address("王五", "13800000009", "福田区深南大道9号");
        ToOrderActivity o = checkout(Shop.cart("102:PSFJ-8-100*10", "104:CB-M3-8*5"), "共2项\n(15)件");
        pick(o, R.id.choose_addr, AddrActivity.class, a -> {
            View rv = a.findViewById(R.id.rv_data);
            // View type 0 marks a bound data row. The wait keeps the click from hitting a row that
            // is still loading.
            waitFor(() -> adapter(rv).getItemCount() >= 2 && adapter(rv).getItemViewType(1) == 0);
            click(row(rv, 1).findViewById(R.id.choose_addr));
        });
        assertEquals("王五", text(page(o), R.id.name));
        pick(o, R.id.invoice, InvoiceActivity.class, inv -> {
            // A non-empty title means ADMIN's saved invoice has loaded, so switching to personal
            // changes an existing invoice.
            waitFor(() -> text(page(inv), R.id.et_title).length() > 0);
            click(inv.findViewById(R.id.rb_persion));
            click(inv.findViewById(R.id.btn_save));
            // Saving asks for confirmation, and the picker only finishes after it.
            Shop.confirm();
        });
        assertEquals("个人-明细", text(page(o), R.id.invoice));
        // Takes the first coupon, whose name "满200送卷尺" is then expected on the order.
        pick(o, R.id.coupon, SelectCouponActivity.class, c -> click(row(c.findViewById(R.id.rv_data), 0).findViewById(R.id.view_coupon)));
        click(o.findViewById(R.id.bank_payment));
        click(o.findViewById(R.id.split_shipment));
        type(o, R.id.order_no, "PO-9");
        click(o.findViewById(R.id.submit_order));
        Shop.confirm();
        Intent pay = Shop.next(o, ToPayActivity.class);
        // 502 follows from the bank_payment choice above, where o1's online default gave 501.
        assertEquals("502", pay.getStringExtra("PayMethod"));

        OrderDetail order = Shop.orderDetail(pay.getIntExtra("OrderId", 0));
        assertEquals("王五", order.getAddress().getReceiver());
        // 0 is the personal type chosen in the invoice picker.
        assertEquals(0, order.getInvoice().getType());
        assertEquals("满200送卷尺", order.getCoupon());
        assertEquals("银行转账", order.getPaymentMethod());
        assertEquals("分批发货", order.getDispatch().getMethodName());
        assertEquals("PO-9", order.getPurchaseNumber());
        assertEquals(2, order.getProducts().size());
    }

    /** Without a saved invoice the checkout starts one with the type picked there, and the order asks for it. */
    @Test
    public void anInvoiceTypePicked_whenTheCheckoutHadNone_goesWithTheOrder() throws Exception {
        login(MEMBER);
        Shop.address("李娜", "13800000002", "高新南一道2号");
        ToOrderActivity o = checkout(Shop.cart("104:CB-M3-8*5"), "共1项\n(5)件");
        // MEMBER has no saved invoice, so the checkout starts with the no-invoice label.
        assertEquals("不开发票 >", text(page(o), R.id.invoice));
        pick(o, R.id.invoice, InvoiceActivity.class, inv -> {
            // With nothing saved there is no title to wait on, so the wait is for the type radio
            // group to show.
            waitFor(() -> inv.findViewById(R.id.radioGroup).isShown());
            click(inv.findViewById(R.id.rb_persion));
            click(inv.findViewById(R.id.btn_save));
            Shop.confirm();
        });
        assertEquals("个人-明细", text(page(o), R.id.invoice));
        click(o.findViewById(R.id.submit_order));
        Shop.confirm();
        Intent pay = Shop.next(o, ToPayActivity.class);
        // The type picked while none existed still travels with the order as 0, personal.
        assertEquals(0, Shop.orderDetail(pay.getIntExtra("OrderId", 0)).getInvoice().getType());
    }

    @Test
    public void o2_theCheckoutsLinesOpenTheirProducts() throws Exception {
        login(ADMIN);
        int[] ids = Shop.cart("102:PSFJ-8-100*10", "104:CB-M3-8*5");
        // The quote screen takes the same BasketItemIdList extra as the checkout.
        ToQuoteActivity q = open(ToQuoteActivity.class, new Intent().putExtra("BasketItemIdList", ids));
        waitFor(() -> text(page(q), R.id.count).equals("共2项\n(15)件"));
        click(q.findViewById(R.id.img_1));
        Intent lines = Shop.next(q, ProductDetailActivity.class);
        // Lines opened from the quote carry IsQuote true.
        assertTrue(lines.getBooleanExtra("IsQuote", false));
        ProductDetailActivity pd = open(ProductDetailActivity.class, lines);
        View rv = pd.findViewById(R.id.rv_product);
        waitFor(() -> adapter(rv).getItemCount() == 2);
        assertEquals("PSFJ-8-100", text(row(rv, 0), R.id.code));
        assertEquals("¥31", text(row(rv, 0), R.id.price));
        assertEquals("x10", text(row(rv, 0), R.id.count));
        // In the quote view, dispatch shows as a number of days. The checkout's list below shows a
        // date instead.
        assertEquals("发货天数:4天", text(row(rv, 0), R.id.dispatch_day));
        // Tapping row 1 opens its product, CB-M3-8, with product id 104 and class id 21.
        click(row(rv, 1).findViewById(R.id.lay_msg_item));
        Intent product = Shop.next(pd, SelectTypeActivity.class);
        assertEquals(104, product.getIntExtra("ProductId", 0));
        assertEquals(21, product.getIntExtra("ClassId", 0));
        assertEquals("CB-M3-8", product.getStringExtra("ProductCode"));

        ToOrderActivity o = checkout(ids, "共2项\n(15)件");
        // In the checkout, the line list opens from the count label.
        click(o.findViewById(R.id.count));
        ProductDetailActivity od = open(ProductDetailActivity.class, Shop.next(o, ProductDetailActivity.class));
        View rv2 = od.findViewById(R.id.rv_product);
        waitFor(() -> adapter(rv2).getItemCount() == 2);
        // The same 4 days appear from the checkout as a date, today plus 4.
        assertEquals("发货日:" + LocalDate.now().plusDays(4), text(row(rv2, 0), R.id.dispatch_day));
        click(od.findViewById(R.id.back));
        assertTrue(od.isFinishing());
    }

    @Test
    public void o3_myOrdersByStatus_fromTheMeShortcuts_payNeedsThePermission() throws Exception {
        login(MEMBER);
        int paid = Shop.order("104:CB-M3-8*5");
        int unpaid = Shop.order("106:MSTM-3-10*2");
        // Only the first order is marked paid, so the to-pay filter should list just the second.
        StubServer.markOrderPaid(paid);
        acceptPrivacy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = Shop.fragment(main, MeFragment.class).getView();
        // MEMBER must be loaded without the pay permission for the pay button below to be refused.
        waitFor(() -> AppConfig.getUser() != null && !AppConfig.getCanPay());
        click(me.findViewById(R.id.to_send));
        // The Me shortcuts map to status codes: to_send 4, to_receive 5, to_pay 3.
        assertEquals(4, Shop.next(main, OrdersActivity.class).getIntExtra("Status", 0));
        click(me.findViewById(R.id.to_receive));
        assertEquals(5, Shop.next(main, OrdersActivity.class).getIntExtra("Status", 0));
        click(me.findViewById(R.id.to_pay));
        Intent toPay = Shop.next(main, OrdersActivity.class);
        assertEquals(3, toPay.getIntExtra("Status", 0));

        OrdersActivity orders = open(OrdersActivity.class, toPay);
        View rv = orders.findViewById(R.id.rv_data);
        assertEquals("待付款", text(page(orders), R.id.right));
        // A count of 2 is one order row plus the trailing non-data row that the paging test shows
        // at the end of the list.
        waitFor(() -> adapter(rv).getItemCount() == 2 && adapter(rv).getItemViewType(0) == 0);
        View row = row(rv, 0);
        assertEquals("单号:" + Shop.orderDetail(unpaid).getNumber(), text(row, R.id.order_id));
        assertEquals("待付款", text(row, R.id.status));
        assertEquals("支付状态：未付款", text(row, R.id.pay_status));
        assertTrue(text(row, R.id.remind).startsWith("请在 ["));
        click(row.findViewById(R.id.btn_pay));
        // Without pay permission, the pay button shows a toast instead of starting payment.
        assertEquals("您没有支付权限!", ShadowToast.getTextOfLatestToast());

        click(orders.findViewById(R.id.right));
        ListView statuses = (ListView) Shop.popup().getContentView();
        assertEquals("待发货", statuses.getAdapter().getItem(1));
        // Choosing item 1 of the status popup reloads the list with "待发货", so row 0 becomes the
        // paid order.
        statuses.performItemClick(null, 1, 1);
        waitFor(() -> text(row(rv, 0), R.id.status).equals("待发货"));
        assertEquals("单号:" + Shop.orderDetail(paid).getNumber(), text(row(rv, 0), R.id.order_id));
        assertEquals("支付状态：已付款", text(row(rv, 0), R.id.pay_status));
        assertEquals(2, adapter(rv).getItemCount());
    }

    /** Each paid row's icon pops up that row's payment, not the last bound row's. */
    @Test
    public void o3_thePayIconShowsItsOwnOrdersPayment() throws Exception {
        login(ADMIN);
        int older = Shop.order("104:CB-M3-8*5");
        int newer = Shop.order("106:MSTM-3-10*2");
        StubServer.markOrderPaid(older);
        StubServer.markOrderPaid(newer);
        OrdersActivity orders = open(OrdersActivity.class, new Intent());
        View rv = orders.findViewById(R.id.rv_data);
        // Orders list newest first, so row 0 is the newer order and row 1 the older one.
        waitFor(() -> adapter(rv).getItemCount() > 1 && adapter(rv).getItemViewType(1) == 0);
        // Binding row 1 after row 0 makes it the last row bound. Row 0's icon must still show row
        // 0's own order, the newer one.
        row(rv, 1);
        click(row(rv, 0).findViewById(R.id.ic_pay));
        assertEquals("总金额:" + Shop.orderDetail(newer).getTotalWithTax(), text(Shop.popup().getContentView(), R.id.te_totalwithtax));
    }

    /** My orders come ten a page; scrolling to the end adds page 2 once. */
    @Test
    public void o3_myOrdersPageByPage() throws Exception {
        login(ADMIN);
        // The oldest order has quantity 1. The loop adds ten more, with quantities 2 to 11, for
        // eleven orders in all.
        int oldest = Shop.order("104:CB-M3-8*1");
        for (int i = 2; i <= 11; i++) Shop.order("104:CB-M3-8*" + i);
        OrdersActivity orders = open(OrdersActivity.class, new Intent());
        View rv = orders.findViewById(R.id.rv_data);
        // The first page holds ten orders.
        waitFor(() -> adapter(rv).getItemCount() >= 10);
        // Fetching the row at position 10 scrolls to the end, which asks for page 2.
        row(rv, 10);
        waitFor(() -> adapter(rv).getItemViewType(10) == 0);
        // Newest first, the oldest of eleven orders lands at index 10, the only order on page 2.
        assertEquals("单号:" + Shop.orderDetail(oldest).getNumber(), text(row(rv, 10), R.id.order_id));
        // Index 11 is not a data row, so page 2 was added once and holds a single order.
        assertTrue(adapter(rv).getItemViewType(11) != 0);
    }

    @Test
    public void o4_anOrdersDetail_linesAndDeliveryData() throws Exception {
        login(ADMIN);
        int shipped = Shop.order("102:PSFJ-8-100*10", "104:CB-M3-8*5");
        StubServer.markOrderPaid(shipped);
        StubServer.shipOrder(shipped);
        int unpaid = Shop.order("106:MSTM-3-10*2");
        OrdersActivity orders = open(OrdersActivity.class, new Intent());
        View rv = orders.findViewById(R.id.rv_data);
        // Two orders plus the trailing row. The unpaid order is newer, so the shipped one is row
        // 1.
        waitFor(() -> adapter(rv).getItemCount() == 3);
        click(row(rv, 1).findViewById(R.id.detail));
        Intent next = Shop.next(orders, OrderDetailActivity.class);
        assertEquals(shipped, next.getIntExtra("OrderId", 0));

        OrderDetailActivity d = open(OrderDetailActivity.class, next);
        ExpandableListView list = d.findViewById(R.id.rv_data);
        // One group for each of the shipped order's two lines.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("待收货", text(page(d), R.id.status));
        assertEquals("在线支付", text(page(d), R.id.payment));
        assertEquals("张伟", text(page(d), R.id.receiver));
        assertEquals("311.5", text(page(d), R.id.total_money));
        assertEquals("整单发货", text(page(d), R.id.dispatch));
        // A paid order has no pay button. The unpaid order opened below keeps it.
        assertEquals(View.GONE, d.findViewById(R.id.to_pay).getVisibility());
        View line = group(list, 0);
        assertEquals("PSFJ-8-100", text(line, R.id.code));
        assertEquals("x10", text(line, R.id.count));
        assertEquals("状态:待收货", text(line, R.id.detailStatusName));
        assertEquals("发货状态:已发货", text(line, R.id.deliveryStatusName));

        // a list scroll that starts on the delivery status asks for nothing, and the row still opens its product
        View status = line.findViewById(R.id.deliveryStatusName);
        // DOWN followed by CANCEL is what a view receives when a parent list takes the gesture for
        // a scroll.
        touch(status, MotionEvent.ACTION_DOWN);
        touch(status, MotionEvent.ACTION_CANCEL);
        click(line);
        assertEquals(102, Shop.next(d, SelectTypeActivity.class).getIntExtra("ProductId", 0));
        // After the cancelled gesture no delivery popup is shown, yet the row click still opened
        // product 102.
        assertNull(Shop.popup());
        // a tap on it shows the delivery data
        touch(status, MotionEvent.ACTION_DOWN);
        // DOWN followed by UP on the same view is a tap, which should bring up the delivery popup.
        touch(status, MotionEvent.ACTION_UP);
        waitFor(() -> Shop.popup() != null
                && Shop.popup().isShowing());
        View popup = Shop.popup().getContentView();
        // The model quantity reads as 10.0 and the shipped quantity as 10, as formatted by the
        // popup.
        assertEquals("型号数量:10.0", text(popup, R.id.te_nums));
        assertEquals("已发货数量:10", text(popup, R.id.te_actualQuantity));

        click(group(list, 1));
        assertEquals(104, Shop.next(d, SelectTypeActivity.class).getIntExtra("ProductId", 0));

        OrderDetailActivity open = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", unpaid));
        waitFor(() -> text(page(open), R.id.status).equals("待付款"));
        click(open.findViewById(R.id.freight_info));
        // For an unpaid order, freight info starts nothing.
        assertNull(shadowOf(open).getNextStartedActivity());
        click(open.findViewById(R.id.to_pay));
        assertEquals("501", Shop.next(open, ToPayActivity.class).getStringExtra("PayMethod"));
    }

    /**
     * Builds an event at (1,1) with no meta state, stamped with the current uptime as both down
     * and event time. It is dispatched straight to the view, so each gesture step can be sent on
     * its own.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void o5_freightTracking_placeholderUntilShipped() throws Exception {
        login(ADMIN);
        int id = Shop.order("104:CB-M3-8*5");
        StubServer.markOrderPaid(id);
        // Paid but not shipped, the order shows "待发货".
        OrderDetailActivity waiting = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", id));
        waitFor(() -> text(page(waiting), R.id.status).equals("待发货"));
        click(waiting.findViewById(R.id.freight_info));
        FreightInfoActivity none = open(FreightInfoActivity.class, Shop.next(waiting, FreightInfoActivity.class));
        // Before shipping, freight tracking shows only the express_ready placeholder.
        assertEquals(View.VISIBLE, none.findViewById(R.id.express_ready).getVisibility());

        StubServer.shipOrder(id);
        // A fresh detail screen is opened after shipping, because the first one still holds the
        // status it loaded earlier.
        OrderDetailActivity d = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", id));
        waitFor(() -> text(page(d), R.id.status).equals("待收货"));
        click(d.findViewById(R.id.freight_info));
        FreightInfoActivity f = open(FreightInfoActivity.class, Shop.next(d, FreightInfoActivity.class));
        assertEquals("物流快递:顺丰速运", text(page(f), R.id.express_name));
        assertTrue(text(page(f), R.id.express_number).startsWith("物流单号:SF"));
        View rv = f.findViewById(R.id.rv_flow);
        // The stub's flow has two entries, and the order-submitted entry comes last, at row 1.
        waitFor(() -> adapter(rv).getItemCount() == 2);
        assertEquals("您的订单已提交，等待确认", text(row(rv, 1), R.id.context));
    }
}
