/*
 * Drives the quote screens under Robolectric, from quoting cart items through listing, viewing,
 * deleting and ordering a quote. Each test logs in first, then seeds the backend through the Shop
 * helpers (cart, quote, address), which call ApiClient as the logged-in user. It opens screens
 * with open and reads their views, dialogs and toasts. Screens are chained by taking the intent
 * one screen started with Shop.next, which also fails if the wrong activity was started, and
 * opening the target with that intent. That lets one test follow the same items from the cart to a
 * quote to an order, and re-read the backend with Shop.quoteDetail or Shop.orderDetail to check
 * what was stored.
 */
package com.gartatec.mymooo.orders;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.activity.AddrActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.QuoteDetailActivity;
import com.gartatec.mymooo.activity.QuotesActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.activity.ToOrderActivity;
import com.gartatec.mymooo.activity.ToPayActivity;
import com.gartatec.mymooo.activity.ToQuoteActivity;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.fragment.CartFragment;
import com.gartatec.mymooo.fragment.MeFragment;
import com.gartatec.mymooo.model.OrderDetail;
import com.gartatec.mymooo.model.QuoteDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static com.gartatec.mymooo.orders.Shop.adapter;
import static com.gartatec.mymooo.orders.Shop.group;
import static com.gartatec.mymooo.orders.Shop.page;
import static com.gartatec.mymooo.orders.Shop.open;
import static com.gartatec.mymooo.orders.Shop.row;
import static com.gartatec.mymooo.orders.Shop.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs Q1–Q5: quote cart items, my quotes, a quote's detail, deleting it, ordering from it. */
public class QuotesTest extends AppTest {

    /**
     * Passes the quote id as the "OrderId" extra and returns only once the expandable list has a
     * group, so callers can read or click lines without racing the detail reply.
     */
    private static QuoteDetailActivity detail(int quoteId) {
        QuoteDetailActivity d = open(QuoteDetailActivity.class, new Intent().putExtra("OrderId", quoteId));
        waitFor(() -> ((ExpandableListView) d.findViewById(R.id.rv_data)).getExpandableListAdapter().getGroupCount() > 0);
        return d;
    }

    @Test
    public void q1_quoteTheSelectedCartItems_thenTheCartRefreshes() throws Exception {
        login(ADMIN);
        // Two cart lines: 5 of product 104 and 2 of 106. ids keeps the cart item ids in
        // getCartItems order, and the check on BasketItemIdList relies on the cart screen's row 0
        // being ids[0].
        int[] ids = Shop.cart("104:CB-M3-8*5", "106:MSTM-3-10*2");
        acceptPrivacy();
        // The "tab_id" extra opens MainActivity on the tab holding CartFragment, which
        // Shop.fragment looks up next.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_id", 2)).setup();
        View cart = Shop.fragment(home.get(), CartFragment.class).getView();
        View rv = cart.findViewById(R.id.rv_data);
        // Both the two rows and a loaded user must be present before any button is pressed.
        waitFor(() -> adapter(rv).getItemCount() == 2 && AppConfig.getUser() != null);

        // With nothing checked, the quote button only toasts that no product is selected and
        // starts nothing.
        click(cart.findViewById(R.id.bt_quote));
        assertEquals("没有选择产品!", ShadowToast.getTextOfLatestToast());
        click(row(rv, 0).findViewById(R.id.select));
        click(cart.findViewById(R.id.bt_quote));
        // The cart shows its confirm dialog after a delay, so the main looper is idled 2 s before
        // the dialog is read, and again after confirming before the next screen is expected.
        Shop.wait(2000);
        assertEquals("是否确认报价?", Shop.message(Shop.dialog()));
        Shop.confirm();
        Shop.wait(2000);
        Intent next = Shop.next(home.get(), ToQuoteActivity.class);
        // Only the checked row 0 is sent on, not the unchecked MSTM-3-10 line.
        assertArrayEquals(new int[]{ids[0]}, next.getIntArrayExtra("BasketItemIdList"));

        ToQuoteActivity toQuote = open(ToQuoteActivity.class, next);
        // The count line reads one item, five pieces: just the checked line reached the quote
        // form.
        waitFor(() -> text(page(toQuote), R.id.count).equals("共1项\n(5)件"));
        View page = page(toQuote);
        assertEquals("CB-M3-8", text(page, R.id.code));
        assertEquals("张伟", text(page, R.id.name));
        assertEquals("税金(13%)", text(page, R.id.texes_label));
        assertEquals("到付", text(page, R.id.freight));
        assertEquals("1.5", text(page, R.id.pay_money));
        type(toQuote, R.id.order_no, "PO-7");
        // The first confirm accepts the submit dialog. The second confirm closes the dialog
        // announcing the new QT number, and only after that is QuoteDetailActivity started.
        click(toQuote.findViewById(R.id.submit_quote));
        Shop.confirm();
        waitFor(() -> Shop.showing("已生成单号为[QT"));
        Shop.confirm();
        Intent shown = Shop.next(toQuote, QuoteDetailActivity.class);
        assertTrue(toQuote.isFinishing());
        // The new quote's id travels as "OrderId"; reading it back from the API shows that the
        // typed PO number and exactly one product were stored.
        QuoteDetail q = Shop.quoteDetail(shown.getIntExtra("OrderId", 0));
        assertEquals("PO-7", q.getPurchaseNumber());
        assertEquals(1, q.getProducts().size());

        // The test relies on the resume reloading the cart; the quoted line has left it, and only
        // MSTM-3-10 remains.
        home.pause().resume();
        waitFor(() -> adapter(rv).getItemCount() == 1);
        assertEquals("MSTM-3-10", text(row(rv, 0), R.id.code));
    }

    @Test
    public void q2_myQuotesComeTenAPage_andFilterByStatus() throws Exception {
        login(ADMIN);
        // Quote piece counts run 1 to 11, so each quote is recognisable by its "(n件)" text: the
        // newest (11) is expected first and the oldest (1) alone on page 2.
        int first = Shop.quote("104:CB-M3-8*1");
        for (int i = 2; i <= 11; i++) Shop.quote("104:CB-M3-8*" + i);
        // Places an order from the first quote with an empty CheckoutItemIdList and PayMethod 501;
        // later the list expects this quote to show as ordered.
        JSONObject all = new JSONObject().put("QuotedId", first).put("CheckoutItemIdList", new JSONArray()).put("PayMethod", "501");
        ApiClient.getApi().quoteToPlace(Shop.json(all.toString())).toBlocking().first();
        acceptPrivacy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(Shop.fragment(main, MeFragment.class).getView().findViewById(R.id.my_quotes));
        QuotesActivity quotes = open(QuotesActivity.class, Shop.next(main, QuotesActivity.class));
        View rv = quotes.findViewById(R.id.rv_data);
        // At least 10 rows: the first page's ten quotes, plus possibly a trailing non-quote item.
        waitFor(() -> adapter(rv).getItemCount() >= 10);
        assertTrue(text(row(rv, 0), R.id.info).startsWith("共1项(11件)"));
        // An unordered quote shows its pay layout.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.layout_pay).getVisibility());

        // Scrolling to the end loads page 2: the oldest quote, already ordered.
        row(rv, 10);
        // row() scrolls to position 10, which makes the list ask for page 2; the test treats view
        // type 0 as a quote row, so this waits for the row to arrive.
        waitFor(() -> adapter(rv).getItemViewType(10) == 0);
        assertTrue(text(row(rv, 10), R.id.info).startsWith("共1项(1件)"));
        // The ordered quote hides its pay layout.
        assertEquals(View.GONE, row(rv, 10).findViewById(R.id.layout_pay).getVisibility());
        // With 11 quotes in all, position 11 must be a non-quote item; a repeated page 2 would put
        // a quote there.
        assertTrue(adapter(rv).getItemViewType(11) != 0); // page 2 is shown once

        // The right header button opens the status popup; entry 1 is the ordered status, and
        // clicking it reloads the list filtered to that status.
        click(quotes.findViewById(R.id.right));
        ListView statuses = (ListView) Shop.popup().getContentView();
        assertEquals("已订购", statuses.getAdapter().getItem(1));
        statuses.performItemClick(null, 1, 1);
        // Two items: the one ordered quote as a type-0 row at position 0, plus one other item.
        waitFor(() -> adapter(rv).getItemCount() == 2 && adapter(rv).getItemViewType(0) == 0);
        assertTrue(text(row(rv, 0), R.id.info).startsWith("共1项(1件)"));
    }

    /** With no quotes the reply has no Orders list: the screen shows its empty view. */
    @Test
    public void q2_withNoQuotes_theEmptyViewShows() {
        login(MEMBER);
        QuotesActivity quotes = open(QuotesActivity.class, new Intent());
        View rv = quotes.findViewById(R.id.rv_data);
        // rv.isShown checks that the list itself is displayed, and its single adapter item is the
        // empty view.
        waitFor(() -> rv.isShown() && adapter(rv).getItemCount() == 1);
    }

    @Test
    public void q3_aQuotesDetailShowsItsLines_andALineOpensItsProduct() throws Exception {
        login(ADMIN);
        int id = Shop.quote("104:CB-M3-8*5", "106:MSTM-3-10*2");
        QuotesActivity quotes = open(QuotesActivity.class, new Intent());
        View rv = quotes.findViewById(R.id.rv_data);
        // Waits until position 0 is a quote row, the only quote this test made.
        waitFor(() -> adapter(rv).getItemCount() > 0 && adapter(rv).getItemViewType(0) == 0);
        // The row's detail button must start QuoteDetailActivity with this quote's id as
        // "OrderId".
        click(row(rv, 0).findViewById(R.id.detail));
        Intent next = Shop.next(quotes, QuoteDetailActivity.class);
        assertEquals(id, next.getIntExtra("OrderId", 0));

        QuoteDetailActivity d = detail(id);
        View page = page(d);
        assertTrue(text(page, R.id.order_id).startsWith("单号:QT"));
        assertTrue(text(page, R.id.remind).startsWith("此报价单有效期为 ["));
        assertEquals("张伟", text(page, R.id.receiver));
        assertEquals("税金(13%)", text(page, R.id.tv_tax_rate));
        // 9.5 is consistent with the 1.5 that q1's checkout shows for five CB-M3-8 pieces, plus 2
        // × ¥4 for the MSTM-3-10 line checked below.
        assertEquals("9.5", text(page, R.id.total_money));
        View list = d.findViewById(R.id.rv_data);
        // Group 1 is the second quoted line, MSTM-3-10.
        View line = group(list, 1);
        assertEquals("MSTM-3-10", text(line, R.id.code));
        assertEquals("¥4", text(line, R.id.price));
        assertEquals("x2", text(line, R.id.count));
        assertEquals("已报价", text(line, R.id.status));
        assertEquals("发货天数:2天", text(line, R.id.dispatch_day));

        // Clicking a line opens that product's type selector with its product id, class id 22 and
        // code.
        click(line);
        Intent product = Shop.next(d, SelectTypeActivity.class);
        assertEquals(106, product.getIntExtra("ProductId", 0));
        assertEquals(22, product.getIntExtra("ClassId", 0));
        assertEquals("MSTM-3-10", product.getStringExtra("ProductCode"));
    }

    @Test
    public void q4_deleteAQuote_itLeavesMyQuotes_andASecondDeleteIsRefused() throws Exception {
        login(ADMIN);
        // An older 3-piece quote stays behind; id is the newer quote that gets deleted.
        Shop.quote("104:CB-M3-8*3");
        int id = Shop.quote("106:MSTM-3-10*2");
        ActivityController<QuotesActivity> list = Robolectric.buildActivity(QuotesActivity.class).setup();
        View rv = list.get().findViewById(R.id.rv_data);
        // Three items: two quote rows plus one other item.
        waitFor(() -> adapter(rv).getItemCount() == 3);
        // Two detail screens on the same quote: d deletes it, and stale later tries to delete it
        // again.
        QuoteDetailActivity stale = detail(id);
        QuoteDetailActivity d = detail(id);

        click(d.findViewById(R.id.bt_delete));
        assertEquals("是否确认删除报价单?", Shop.message(Shop.dialog()));
        Shop.confirm();
        // A successful delete finishes the detail screen.
        waitFor(d::isFinishing);
        // Resuming reloads the list; two items are left, the 3-piece quote and one other item.
        list.pause().resume();
        waitFor(() -> adapter(rv).getItemCount() == 2);
        assertTrue(text(row(rv, 0), R.id.info).startsWith("共1项(3件)"));

        // The stale screen still shows the deleted quote. The backend refuses the delete, a
        // not-found toast shows, and the screen stays open.
        click(stale.findViewById(R.id.bt_delete));
        Shop.confirm();
        waitForToast("报价单不存在");
        assertFalse(stale.isFinishing());
    }

    @Test
    public void q5_orderTheCheckedLinesOfAQuote_thenTheRestFromTheList() throws Exception {
        login(ADMIN);
        int id = Shop.quote("104:CB-M3-8*5", "106:MSTM-3-10*2");
        QuoteDetailActivity d = detail(id);
        // Ordering with no line checked only toasts and starts nothing.
        click(d.findViewById(R.id.bt_order));
        assertEquals("没有选择产品!", ShadowToast.getTextOfLatestToast());
        // Checks group 0, the 5-piece CB-M3-8 line.
        click(group(d.findViewById(R.id.rv_data), 0).findViewById(R.id.select));
        click(d.findViewById(R.id.bt_order));
        Intent next = Shop.next(d, ToOrderActivity.class);
        assertTrue(d.isFinishing());
        List<QuoteDetail.Products> lines = Shop.quoteDetail(id).getProducts();
        // Only the checked line's QuotedItemId is passed, under "OrderItemIdList".
        assertArrayEquals(new int[]{lines.get(0).getQuotedItemId()}, next.getIntArrayExtra("OrderItemIdList"));

        ToOrderActivity order = open(ToOrderActivity.class, next);
        waitFor(() -> text(page(order), R.id.count).equals("共1项\n(5)件"));
        // The form carries over PO-Q3-77, the PO number Shop.quote gives every quote.
        assertEquals("PO-Q3-77", text(page(order), R.id.order_no));
        click(order.findViewById(R.id.submit_order));
        Shop.confirm();
        Intent pay = Shop.next(order, ToPayActivity.class);
        assertEquals("501", pay.getStringExtra("PayMethod"));
        OrderDetail placed = Shop.orderDetail(pay.getIntExtra("OrderId", 0));
        assertEquals("PO-Q3-77", placed.getPurchaseNumber());
        List<OrderDetail.Product> ordered = placed.getProducts();
        assertEquals(1, ordered.size());
        assertEquals("CB-M3-8", ordered.get(0).getCode());
        // Re-reading the quote shows the first line ordered and the second still quoted.
        lines = Shop.quoteDetail(id).getProducts();
        assertEquals("已订购", lines.get(0).getStatusName());
        assertEquals("已报价", lines.get(1).getStatusName());

        QuotesActivity quotes = open(QuotesActivity.class, new Intent());
        View rv = quotes.findViewById(R.id.rv_data);
        waitFor(() -> adapter(rv).getItemCount() > 0 && adapter(rv).getItemViewType(0) == 0);
        // Ordering from the list row takes the quote's remaining line, so the form shows only the
        // 2 MSTM-3-10 pieces.
        click(row(rv, 0).findViewById(R.id.btn_order));
        ToOrderActivity rest = open(ToOrderActivity.class, Shop.next(quotes, ToOrderActivity.class));
        waitFor(() -> text(page(rest), R.id.count).equals("共1项\n(2)件"));
        assertEquals("MSTM-3-10", text(page(rest), R.id.code));
    }

    /** A checkout from a quote whose load failed and was retried sends each line once, to the address picked there. */
    @Test
    public void q5_aRetriedCheckoutFromAQuote_sendsItsLinesOnce_toThePickedAddress() throws Exception {
        login(ADMIN);
        // A second address besides the admin's default id 1, so picking it is visible in what is
        // sent.
        int addr = Shop.address("王五", "13800000009", "福田区深南大道9号");
        int id = Shop.quote("104:CB-M3-8*5", "106:MSTM-3-10*2");
        int line = Shop.quoteDetail(id).getProducts().get(0).getQuotedItemId();
        String ticket = AppConfig.getTicket();
        // A blank ticket makes the form's first load fail so its retry button appears; the saved
        // ticket is restored before retrying so the reload succeeds.
        AppConfig.setTicket("");
        ToOrderActivity o = open(ToOrderActivity.class, new Intent().putExtra("OrderId", id).putExtra("OrderItemIdList", new int[]{line}));
        // A one-element array lets the wait lambda store the button it found.
        View[] retry = new View[1];
        waitFor(() -> (retry[0] = retry(page(o))) != null && retry[0].isShown());
        AppConfig.setTicket(ticket);
        click(retry[0]);
        waitFor(() -> text(page(o), R.id.count).equals("共1项\n(5)件"));

        click(o.findViewById(R.id.choose_addr));
        Intent started = Shop.next(o, AddrActivity.class);
        AddrActivity book = open(AddrActivity.class, started);
        View rv = book.findViewById(R.id.rv_data);
        // Waits until row 1 is an address row; the test relies on that row being the new address,
        // which the name check after the relay confirms.
        waitFor(() -> adapter(rv).getItemCount() >= 2 && adapter(rv).getItemViewType(1) == 0);
        click(row(rv, 1).findViewById(R.id.choose_addr));
        // Hands AddrActivity's result back to the checkout form that started it for a result.
        Shop.relay(o, started, book);
        assertEquals("王五", text(page(o), R.id.name));
        click(o.findViewById(R.id.submit_order));
        Shop.confirm();
        Shop.next(o, ToPayActivity.class);
        // StubServer's last body should be the submit request: CheckoutItemIdList must hold the
        // line exactly once despite the retried load, and Address.Id must be the picked address.
        JSONObject sent = new JSONObject(StubServer.lastBody());
        assertEquals("[" + line + "]", sent.getJSONArray("CheckoutItemIdList").toString());
        assertEquals(addr, sent.getJSONObject("Address").getInt("Id"));
    }

    /** The load-failure view's retry button. */
    private static View retry(View v) {
        // Depth-first: a Button whose text is exactly "重试" is returned itself; otherwise each
        // child of a ViewGroup is searched in order and the first hit wins. A leaf or an empty
        // group yields null.
        if (v instanceof Button && "重试".contentEquals(((Button) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = retry(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }
}
