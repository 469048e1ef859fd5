package com.gartatec.mymooo.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.model.Cart;
import com.gartatec.mymooo.model.OrderDetail;
import com.gartatec.mymooo.model.Purchase;
import com.gartatec.mymooo.model.QuoteDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the orders tests: backend set-up through ApiClient, rows, dialogs, picker results. */
final class Shop {
    private Shop() {
    }

    static RequestBody json(String s) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
    }

    /** Puts "productId:code*count" lines into the logged-in user's cart; returns the cart's item ids. */
    static int[] cart(String... lines) throws Exception {
        JSONArray products = new JSONArray();
        for (String l : lines) {
            String[] p = l.split("[:*]");
            products.put(new JSONObject().put("ProductId", Integer.parseInt(p[0])).put("ProductCode", p[1])
                    .put("Count", p.length > 2 ? Integer.parseInt(p[2]) : 1));
        }
        ApiClient.getApi().addProductToBasket(json(new JSONObject().put("Products", products).toString())).toBlocking().first();
        List<Cart.Items> items = ApiClient.getApi().getCartItems().toBlocking().first().getItems();
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = items.get(i).get_Id();
        return ids;
    }

    /** A quote of these lines, PO number PO-Q3-77, to the default address (id 1 of the admin). */
    static int quote(String... lines) throws Exception {
        JSONObject j = new JSONObject().put("AddressId", 1).put("BasketItemIdList", new JSONArray(cart(lines))).put("PurchaseNumber", "PO-Q3-77");
        return ApiClient.getApi().quoteToFinish(json(j.toString())).toBlocking().first().getOrderId();
    }

    /** An online-pay order of these lines to the user's default address (one is added if there is none). */
    static int order(String... lines) throws Exception {
        int[] ids = cart(lines);
        Purchase p = ApiClient.getApi().cartItemsToOrder(json(new JSONObject().put("BasketItemIdList", new JSONArray(ids)).toString()))
                .toBlocking().first();
        int addr = p.getAddress() != null ? p.getAddress().getId() : address("李娜", "13800000002", "高新南一道2号");
        JSONObject j = new JSONObject().put("AddressId", addr).put("CheckoutItemIdList", new JSONArray(ids))
                .put("PayMethod", "501").put("DispatchMethod", "1").put("NeedInvoice", false);
        return ApiClient.getApi().orderToPlace(json(j.toString())).toBlocking().first().getOrderId();
    }

    /** Adds an address to the logged-in user's book; returns its id. */
    static int address(String receiver, String mobile, String street) throws Exception {
        JSONObject a = new JSONObject().put("Receiver", receiver).put("Mobile", mobile).put("Address", street);
        return ((Number) ApiClient.getApi().updateAddress(a).toBlocking().first().getData()).intValue();
    }

    static QuoteDetail quoteDetail(int id) {
        return ApiClient.getApi().getQuoteDetail(id).toBlocking().first();
    }

    static OrderDetail orderDetail(int id) {
        return ApiClient.getApi().getOrderDetail(id).toBlocking().first();
    }

    static <T extends Fragment> T fragment(AppCompatActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView.Adapter<?> adapter(View rv) {
        return ((RecyclerView) rv).getAdapter();
    }

    /** Row i of a list, laid out as on a phone screen. */
    static View row(View list, int i) {
        RecyclerView rv = (RecyclerView) list;
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View page(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Group g of an expanded detail list, laid out. */
    static View group(View list, int g) {
        ExpandableListView lv = (ExpandableListView) list;
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        lv.layout(0, 0, 1080, lv.getMeasuredHeight());
        return lv.getChildAt(lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)) - lv.getFirstVisiblePosition());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog");
        return d;
    }

    /** Whether a dialog whose message starts so is showing. */
    static boolean showing(String start) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && message(d).startsWith(start);
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the showing alert (platform or support). */
    static void press(int which) {
        Dialog d = dialog();
        Button b = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        AppTest.click(b);
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Lets delayed steps (the cart's confirm delays) run. */
    static void wait(int ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen a started (waiting for it if a reply must arrive first). */
    static Intent next(Activity a, Class<?> expected) {
        Intent[] i = new Intent[1];
        AppTest.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        if (!i[0].getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + i[0]);
        return i[0];
    }

    /** Hands a finished picker's result back to the screen that started it for a result. */
    static void relay(Activity caller, Intent started, Activity picker) {
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
