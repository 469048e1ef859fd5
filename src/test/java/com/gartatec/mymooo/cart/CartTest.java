/*
 * Drives the cart tab and the favorites screen through Robolectric against a stub server, both for
 * a logged-in user and for a guest whose rows live in local tables. Most tests seed the server
 * cart or favorites through the API client and may withdraw product 106 on the stub so it shows up
 * as invalid or sold out. They then open MainActivity on the cart page with cartTab and act
 * through row, selectRow and confirm. Results are checked on screen and by reading the server back
 * with blocking calls. cartTab keeps the activity controller in main, which later steps use to
 * pause, resume or destroy the activity.
 */
package com.gartatec.mymooo.cart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.FavoritesActivity;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.fragment.CartFragment;
import com.gartatec.mymooo.model.Cart;
import com.gartatec.mymooo.model.Favorites;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs K1–K4 (cart) and F1–F3 (favorites). */
public class CartTest extends AppTest {
    /**
     * Product codes sent to the stub server; the ids and prices the assertions expect for them
     * (0.4 and 34) come from the server's data, so a changed code must still match a product
     * there.
     */
    private static final String SCREW = "CB-M4-10", SHAFT = "PSFJ-10-100", PIN = "MSTM-5-20";
    // 3 × 0.4 and 2 × 34 in the server cart; the pin (product 106) is withdrawn in some tests
    private static final String CART = item(104, SCREW, 3) + "," + item(102, SHAFT, 2) + "," + item(106, PIN, 1);

    /**
     * Set by each cartTab call and null until then, so only a test that has opened the cart tab
     * may use it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void deviceId() {
        // Robolectric has no ANDROID_ID; the app's request headers are built from it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "cart-test");
    }

    /**
     * Builds one JSON product entry, e.g. item(104, SCREW, 3) gives
     * {"ProductId":104,"ProductCode":"CB-M4-10","Count":3}; entries are joined with commas and
     * wrapped by products.
     */
    private static String item(int id, String code, int count) {
        return "{\"ProductId\":" + id + ",\"ProductCode\":\"" + code + "\",\"Count\":" + count + "}";
    }

    /**
     * Wraps comma-joined entries in a JSON object with a Products array, the body given here to
     * both the add-to-basket and the add-to-favorites calls.
     */
    private static RequestBody products(String items) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"Products\":[" + items + "]}");
    }

    /**
     * Reads the server cart synchronously by blocking on the first emission of the Rx call; tests
     * wait for the screen to settle before calling it.
     */
    private static Cart serverCart() {
        return ApiClient.getApi().getCartItems().toBlocking().first();
    }

    /** Starts the app on the cart tab and returns that tab's view. */
    private View cartTab() {
        // Index 2 is the cart page of the view pager; cartTab(Intent) asserts that the pager
        // really opened there.
        return cartTab(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_id", 2));
    }

    private View cartTab(Intent intent) {
        acceptPrivacy();
        // setup() takes the activity through create, start and resume; the controller is kept in
        // main for later lifecycle steps.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.view_pager)).getCurrentItem());
        // The cart page is found among the attached fragments by type rather than by pager
        // position; if none is attached, the test fails with an AssertionError.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof CartFragment) return f.getView();
        throw new AssertionError("no cart tab");
    }

    /**
     * Counts adapter items, not laid-out views, so it is right even before any layout pass.
     */
    private static int rows(View root, int list) {
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Measures and lays the list out at 1080 × 1920 pixels so that view holders exist; without
     * this, findViewHolderForAdapterPosition returns null and itemView throws. A row beyond the
     * laid-out height would also come back null.
     */
    private static View row(View root, int list, int i) {
        RecyclerView rv = root.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Assumes the id names a TextView under root; a missing id fails with a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest dialog asks this; the user confirms. */
    private static void confirm(String message) {
        // Waits until the newest dialog is showing with exactly this message, so a stale dialog or
        // one still being built is not confirmed by mistake.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
        Dialog d = ShadowDialog.getLatestDialog();
        // The app may show either a framework or a support-library AlertDialog; each has its own
        // getButton, hence the cast by type before the positive button is tapped.
        click(d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Taps the row's select control, which toggles it; the tests call this a second time on an
     * already selected row to deselect it.
     */
    private static void selectRow(View root, int i) {
        click(row(root, R.id.rv_data, i).findViewById(R.id.select));
    }

    /**
     * Writes a guest cart row straight into the local tables: first the product, then an item that
     * refers to it, with subtotal count × price, e.g. 3 × 0.4 for the screw. The tests pass price
     * 0 for a row whose price is unknown and published false for a row shown as sold out.
     */
    private static void guestRow(int id, String code, int count, double price, boolean published) {
        Cart.Items.Product p = new Cart.Items.Product();
        p.set_Id(id);
        p.setCode(code);
        p.setUnitPriceWithTax(price);
        p.setDispatchDays(2);
        p.setPublished(published);
        p.save();
        Cart.Items item = new Cart.Items();
        item.setCode(code);
        item.setCount(count);
        item.setSubtotalWithTax(count * price);
        item.setProduct(p);
        item.save();
    }

    @Test
    public void k1_addConfiguredModelFromSelectType_cartTabShowsIt() {
        // The same intent builds both the guest screen and the logged-in screen, so only the login
        // state differs between them.
        Intent select = new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class)
                .putExtra("ProductId", 104).putExtra("ClassId", 21).putExtra("ProductCode", SCREW);
        // a guest is sent to login instead
        SelectTypeActivity guest = Robolectric.buildActivity(SelectTypeActivity.class, select).setup().get();
        // Waits for the button to be enabled before tapping it, because a disabled button ignores
        // the click.
        waitFor(() -> guest.findViewById(R.id.bt_add_to_cart).isEnabled());
        click(guest.findViewById(R.id.bt_add_to_cart));
        ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 100.
        assertEquals(100, login.requestCode);

        login(ADMIN);
        // Logging in does not change the guest activity already built, so a fresh one is started
        // with the same intent.
        SelectTypeActivity activity = Robolectric.buildActivity(SelectTypeActivity.class, select).setup().get();
        // The shown price of 0.4 marks the product as loaded before add-to-cart is tapped.
        waitFor(() -> "¥0.4".equals(text(activity.getWindow().getDecorView(), R.id.price)));
        click(activity.findViewById(R.id.bt_add_to_cart));
        confirm("型号[" + SCREW + "]已成功加入购物车！");
        // After the confirmation, the screen starts the home activity with tab_id 2, and that
        // intent is passed straight to cartTab.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, home.getIntExtra("tab_id", 0));

        View tab = cartTab(home);
        // A fresh add gives exactly one row, and it shows a quantity of 1.
        waitFor(() -> rows(tab, R.id.rv_data) == 1);
        View row = row(tab, R.id.rv_data, 0);
        assertEquals(SCREW, text(row, R.id.code));
        assertEquals("¥ 0.4", text(row, R.id.price));
        assertEquals("1", text(row, R.id.et_num));
    }

    @Test
    public void k2_serverCart_validAndInvalidSections_selectAllAndTotal() {
        login(ADMIN);
        // Seeds 3 screws, 2 shafts and 1 pin, then withdraws the pin on the stub so that the
        // reload lists it in the invalid section rather than among the valid rows.
        ApiClient.getApi().addProductToBasket(products(CART)).toBlocking().first();
        StubServer.withdraw(106);
        View cart = cartTab();
        // Only the two valid rows are counted here; the withdrawn pin sits in rv_invalid_data.
        waitFor(() -> rows(cart, R.id.rv_data) == 2);
        View row = row(cart, R.id.rv_data, 1);
        assertEquals(SHAFT, text(row, R.id.code));
        assertEquals("¥ 34", text(row, R.id.price));
        assertEquals("发货天数:  4 天", text(row, R.id.freight_day));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lay_invalid).getVisibility());
        assertEquals(PIN, text(row(cart, R.id.rv_invalid_data, 0), R.id.code));
        // The counter covers valid rows only: 0 of 2 are selected, and the pin is not included.
        assertEquals("全选\n(0/2)", text(cart, R.id.select_count));

        // the total is the sum of the selected rows' subtotals
        click(cart.findViewById(R.id.select_all));
        assertEquals("全选\n(2/2)", text(cart, R.id.select_count));
        // Worked total: 3 × 0.4 + 2 × 34 = 1.2 + 68 = 69.2.
        assertEquals("含税总金额\n¥69.2", text(cart, R.id.total_money));
        // Toggles the shaft row off, which leaves 3 × 0.4 = 1.2 and unchecks select-all because
        // not every row is selected any more.
        selectRow(cart, 1);
        assertEquals("全选\n(1/2)", text(cart, R.id.select_count));
        assertFalse(((CheckBox) cart.findViewById(R.id.select_all)).isChecked());
        assertEquals("含税总金额\n¥1.2", text(cart, R.id.total_money));
        assertTrue(cart.findViewById(R.id.bt_order).isEnabled());

        // a row's code opens its product
        click(row(cart, R.id.rv_data, 1).findViewById(R.id.code));
        // The start of the product screen is awaited rather than read at once, because it happens
        // after the click returns.
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("ProductId", 0));
        assertEquals(SHAFT, open.getStringExtra("ProductCode"));
        // The stub's data is expected to give the shaft class id 11, unlike the 21 used for the
        // screw in k1.
        assertEquals(11, open.getIntExtra("ClassId", 0));
    }

    @Test
    public void k2_guestCart_localRows_selectionRules_clearInvalid_andUploadWithTicket() {
        // Three local rows (a normal screw, a row with an unknown price and an unpublished pin)
        // plus one local invalid row, with no login.
        guestRow(104, SCREW, 3, 0.4, true);
        guestRow(101, "SFJ-6-100", 1, 0, true);      // price unknown
        guestRow(106, PIN, 2, 5.5, false);           // unpublished
        Cart.InvalidItems invalid = new Cart.InvalidItems();
        Cart.InvalidItems.InvalidProduct p = new Cart.InvalidItems.InvalidProduct();
        p.setCode("LMU-8");
        p.save();
        invalid.setCode("LMU-8");
        invalid.setProduct(p);
        invalid.save();

        // No one is logged in yet, so the cart tab must show these local rows rather than a server
        // cart.
        View cart = cartTab();
        waitFor(() -> rows(cart, R.id.rv_data) == 3);
        // The assertions pin the order on screen: the row at position 0 shows a dash as its price,
        // and the row at position 2 shows the sold-out mark.
        assertEquals("价格: --", text(row(cart, R.id.rv_data, 0), R.id.price));
        assertEquals(View.VISIBLE, row(cart, R.id.rv_data, 2).findViewById(R.id.sold_out).getVisibility());
        assertEquals("LMU-8", text(row(cart, R.id.rv_invalid_data, 0), R.id.code));

        // an unpublished row selected disables quote, favorites and order; an unknown price only order
        click(cart.findViewById(R.id.select_all));
        // When the selection includes an unknown price, the total shows a dash instead of a sum.
        assertEquals("含税总金额\n¥ --", text(cart, R.id.total_money));
        assertFalse(cart.findViewById(R.id.bt_quote).isEnabled());
        assertFalse(cart.findViewById(R.id.bt_add_to_favorites).isEnabled());
        assertFalse(cart.findViewById(R.id.bt_order).isEnabled());
        // Deselecting the row at position 2 re-enables quote, but order stays disabled and the
        // reminder stays visible until the row at position 1 is deselected as well.
        selectRow(cart, 2);
        assertTrue(cart.findViewById(R.id.bt_quote).isEnabled());
        assertFalse(cart.findViewById(R.id.bt_order).isEnabled());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.remind).getVisibility());
        selectRow(cart, 1);
        assertTrue(cart.findViewById(R.id.bt_order).isEnabled());
        assertEquals(View.GONE, cart.findViewById(R.id.remind).getVisibility());

        // K3 and K4 for a guest: the stepper and clearing the invalid rows work on the local tables
        click(row(cart, R.id.rv_data, 0).findViewById(R.id.img_add));
        assertEquals(4, Cart.Items.getByCode(SCREW).getCount());
        click(cart.findViewById(R.id.tv_clear_invalid));
        confirm("是否清空失效商品?");
        // Confirming the clear empties the local invalid table, and the invalid section is then
        // hidden.
        assertTrue(Cart.InvalidItems.getAll().isEmpty());
        waitFor(() -> cart.findViewById(R.id.lay_invalid).getVisibility() == View.GONE);

        // the next resume with a ticket uploads the guest rows and shows the server cart
        login(ADMIN);
        // The same controller is paused and resumed, so the existing cart view reloads and the
        // cart reference stays valid.
        main.pause().resume();
        // The wait ends when the local table is empty and the three server rows show, with the
        // screw's server price of 0.4.
        waitFor(() -> Cart.Items.getAll().isEmpty() && rows(cart, R.id.rv_data) == 3
                && "¥ 0.4".equals(text(row(cart, R.id.rv_data, 0), R.id.price)));
        List<Cart.Items> server = serverCart().getItems();
        // All three local rows are uploaded, the unpublished pin included.
        assertEquals(3, server.size());
        assertEquals(SCREW, server.get(0).getCode());
        // The uploaded counts keep the local values: 4 after the stepper, and 2 for the pin.
        assertEquals(4, server.get(0).getCount());
        assertEquals(2, server.get(2).getCount());
    }

    @Test
    public void k3_changeQuantity_stepperAndTyped_totalFollows() {
        login(ADMIN);
        ApiClient.getApi().addProductToBasket(products(item(104, SCREW, 1))).toBlocking().first();
        View cart = cartTab();
        // Waits for both the logged-in user and the single row before anything is selected.
        waitFor(() -> AppConfig.getUser() != null && rows(cart, R.id.rv_data) == 1);
        click(cart.findViewById(R.id.select_all));
        assertEquals("含税总金额\n¥0.4", text(cart, R.id.total_money));

        // One tap takes the count from 1 to 2, so the total becomes 2 × 0.4 = 0.8, and the server
        // count follows.
        click(row(cart, R.id.rv_data, 0).findViewById(R.id.img_add));
        waitFor(() -> "含税总金额\n¥0.8".equals(text(cart, R.id.total_money)));
        assertEquals(2, serverCart().getItems().get(0).getCount());

        // typed, then committed by tapping the row
        EditText num = row(cart, R.id.rv_data, 0).findViewById(R.id.et_num);
        assertTrue(num.requestFocus());
        num.setText("5");
        // Tapping elsewhere on the row commits the typed value: 5 × 0.4 = 2, shown as ¥2.
        click(row(cart, R.id.rv_data, 0).findViewById(R.id.view));
        waitFor(() -> "含税总金额\n¥2".equals(text(cart, R.id.total_money)));
        assertEquals(5, serverCart().getItems().get(0).getCount());

        // a quantity of 0 becomes 1
        assertTrue(num.requestFocus());
        num.setText("0");
        // The field rewrites 0 to 1 as soon as the text is set, before any commit.
        assertEquals("1", num.getText().toString());
        click(row(cart, R.id.rv_data, 0).findViewById(R.id.view));
        waitFor(() -> "含税总金额\n¥0.4".equals(text(cart, R.id.total_money)));
        assertEquals(1, serverCart().getItems().get(0).getCount());

        // an emptied field counts as 1 for the stepper
        assertTrue(num.requestFocus());
        // An empty field counts as 1, so the stepper gives 2, and 2 × 0.4 = 0.8.
        num.setText("");
        click(row(cart, R.id.rv_data, 0).findViewById(R.id.img_add));
        waitFor(() -> "含税总金额\n¥0.8".equals(text(cart, R.id.total_money)));
        assertEquals("2", num.getText().toString());
    }

    @Test
    public void k4_deleteSelectedInEditMode_andClearInvalid() {
        login(ADMIN);
        ApiClient.getApi().addProductToBasket(products(CART)).toBlocking().first();
        StubServer.withdraw(106);
        View cart = cartTab();
        waitFor(() -> rows(cart, R.id.rv_data) == 2);
        // Edit mode relabels the edit button and hides the order button.
        click(cart.findViewById(R.id.edit));
        assertEquals("完成", text(cart, R.id.edit));
        assertEquals(View.GONE, cart.findViewById(R.id.bt_order).getVisibility());
        click(cart.findViewById(R.id.bt_delete));
        // Delete with nothing selected only raises a toast and opens no dialog.
        assertEquals("没有选择产品!", ShadowToast.getTextOfLatestToast());

        // Row 0 is the screw, so the shaft is the row left after deleting it.
        selectRow(cart, 0);
        click(cart.findViewById(R.id.bt_delete));
        confirm("是否确认删除?");
        waitForToast("删除成功!");
        waitFor(() -> rows(cart, R.id.rv_data) == 1);
        assertEquals(SHAFT, text(row(cart, R.id.rv_data, 0), R.id.code));

        // the reload after clearing the invalid rows drops the selection with the old rows
        selectRow(cart, 0);
        click(cart.findViewById(R.id.tv_clear_invalid));
        confirm("是否清空失效商品?");
        waitFor(() -> cart.findViewById(R.id.lay_invalid).getVisibility() == View.GONE);
        // The counter reads 0 of 1: the selected shaft was dropped together with the rows that
        // were reloaded.
        assertEquals("全选\n(0/1)", text(cart, R.id.select_count));
        Cart server = serverCart();
        assertEquals(1, server.getItems().size());
        // On the server, one item is left and the invalid list is empty.
        assertTrue(server.getInvalidItems().isEmpty());

        // deleting the last row leaves the empty cart, whose button goes to the category tab
        click(cart.findViewById(R.id.edit));
        selectRow(cart, 0);
        click(cart.findViewById(R.id.bt_delete));
        confirm("是否确认删除?");
        // The empty layout shows once no valid row is left.
        waitFor(() -> cart.findViewById(R.id.lay_empty).getVisibility() == View.VISIBLE);
        click(cart.findViewById(R.id.bt_go_select));
        // The go-select button switches the pager to page 1.
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void k2_theCartTabLetsGoOfTheBusWhenTheAppCloses() {
        cartTab();
        // The fragment is captured before destroy so that it can still be checked afterwards.
        Fragment tab = main.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CartFragment).findFirst().get();
        main.pause().stop().destroy();
        // Once the activity is destroyed, the cart fragment must no longer be registered on the
        // default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void f1_addSelectedCartItemsToFavorites() {
        login(ADMIN);
        ApiClient.getApi().addProductToBasket(products(item(104, SCREW, 3) + "," + item(102, SHAFT, 2))).toBlocking().first();
        View cart = cartTab();
        waitFor(() -> rows(cart, R.id.rv_data) == 2);
        click(cart.findViewById(R.id.edit));
        click(cart.findViewById(R.id.bt_add_to_favorites));
        // Adding to favorites with nothing selected only raises a toast.
        assertEquals("没有选择产品!", ShadowToast.getTextOfLatestToast());

        // Row 1 is the shaft, so only the shaft is added.
        selectRow(cart, 1);
        click(cart.findViewById(R.id.bt_add_to_favorites));
        confirm("是否确认加入收藏?");
        waitForToast("加入成功");
        // The selection is cleared after a successful add.
        assertEquals("全选\n(0/2)", text(cart, R.id.select_count));
        List<Favorites.Item> favorites = ApiClient.getApi().getFavorites().toBlocking().first().getItems();
        assertEquals(1, favorites.size());
        assertEquals(SHAFT, favorites.get(0).getProduct().getCode());
        assertEquals(102, favorites.get(0).getProduct().getId());
    }

    /** Logged in with a published and a withdrawn favorite, from Me → 我的收藏. */
    private FavoritesActivity favorites() {
        // Seeds the shaft and the pin as favorites and withdraws the pin, then reaches the
        // favorites screen through the my_marks entry on the main screen.
        login(ADMIN);
        ApiClient.getApi().addFavorites(products(item(102, SHAFT, 1) + "," + item(106, PIN, 1))).toBlocking().first();
        StubServer.withdraw(106);
        cartTab();
        click(main.get().findViewById(R.id.my_marks));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, because Robolectric records started
        // activities without running them.
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Both favorites are listed, the withdrawn one included.
        waitFor(() -> rows(root, R.id.rv_data) == 2);
        return activity;
    }

    @Test
    public void f2_favoritesList_soldOutRow_openProduct_removeSelected() {
        FavoritesActivity activity = favorites();
        View root = activity.getWindow().getDecorView();
        assertEquals("全选(0/2)", text(root, R.id.select_count));
        // Only the withdrawn pin, at position 1, shows the sold-out mark.
        assertEquals(View.GONE, row(root, R.id.rv_data, 0).findViewById(R.id.sold_out).getVisibility());
        assertEquals(View.VISIBLE, row(root, R.id.rv_data, 1).findViewById(R.id.sold_out).getVisibility());

        click(row(root, R.id.rv_data, 0).findViewById(R.id.code));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("ProductId", 0));
        assertEquals(SHAFT, open.getStringExtra("ProductCode"));
        assertEquals(11, open.getIntExtra("ClassId", 0));

        // Removing with nothing selected only raises a toast.
        click(activity.findViewById(R.id.bt_cancel));
        assertEquals("没有选择产品!", ShadowToast.getTextOfLatestToast());
        click(row(root, R.id.rv_data, 1).findViewById(R.id.select));
        click(activity.findViewById(R.id.bt_cancel));
        confirm("是否确认取消收藏?");
        waitFor(() -> rows(root, R.id.rv_data) == 1);
        assertEquals(SHAFT, text(row(root, R.id.rv_data, 0), R.id.code));
        // The server keeps only the shaft among the favorites.
        assertEquals(1, ApiClient.getApi().getFavorites().toBlocking().first().getItems().size());
    }

    @Test
    public void f3_moveSelectedFavoritesIntoCart() {
        FavoritesActivity activity = favorites();
        View root = activity.getWindow().getDecorView();
        Button add = activity.findViewById(R.id.bt_add_to_cart);
        // a sold-out favorite selected disables the move
        click(activity.findViewById(R.id.select_all));
        assertEquals("全选(2/2)", text(root, R.id.select_count));
        // With the sold-out pin selected the move is disabled; deselecting the pin enables it
        // again.
        assertFalse(add.isEnabled());
        click(row(root, R.id.rv_data, 1).findViewById(R.id.select));
        assertTrue(add.isEnabled());

        click(add);
        confirm("是否确认加入购物车?");
        waitForToast("加入成功!");
        // The selection is cleared after a successful move.
        assertEquals("全选(0/2)", text(root, R.id.select_count));
        List<Cart.Items> server = serverCart().getItems();
        assertEquals(1, server.size());
        assertEquals(SHAFT, server.get(0).getCode());
        // The shaft arrives in the cart with count 1, the count it was seeded with as a favorite.
        assertEquals(1, server.get(0).getCount());
    }
}
