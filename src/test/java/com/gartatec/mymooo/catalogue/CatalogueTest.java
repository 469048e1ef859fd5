/*
 * Checks the home and products tabs of MainActivity, and what a scanned QR text opens, all against
 * stub data. Each test builds MainActivity through main, finds a tab fragment by type and waits
 * for its lists to load. It then taps rows laid out by the base class's row helper and checks each
 * tap through the intent the screen starts next. Scanning is simulated by scan, which hands the
 * text back as the capture screen's result.
 */
package com.gartatec.mymooo.catalogue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.AdActivity;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.LotteryActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.ProductActivity;
import com.gartatec.mymooo.activity.ReplaceActivity;
import com.gartatec.mymooo.activity.SearchActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.fragment.HomeFragment;
import com.gartatec.mymooo.fragment.ProductFragment;
import com.gartatec.mymooo.model.Category;
import com.gartatec.mymooo.view.BannerLayout;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** P1 Home tab, P2 Products tab, P4 scanning a QR code. */
public class CatalogueTest extends CatalogueBase {

    private MainActivity main() {
        acceptPrivacy();
        // Runs the activity up to resumed with no extras, after the privacy prompt has been
        // accepted.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeTabShowsSlidersCategoriesAndShortcuts() {
        MainActivity main = main();
        HomeFragment home = fragment(main, HomeFragment.class);
        View v = home.getView();
        final BannerLayout banner = v.findViewById(R.id.banner);
        final RecyclerView tree = v.findViewById(R.id.rv_tree);
        // The tree holds two items once loaded, while the banner only needs at least one slide.
        waitFor(() -> banner.getAdapter().getCount() > 0 && tree.getAdapter().getItemCount() == 2);

        // a group row with its categories; tapping one opens its product list
        View group = row(tree, 1);
        assertEquals("连接件", text(group, R.id.name));
        // A group's categories sit in a list nested inside the group row, and that list is laid
        // out with the same helper.
        View screws = row((RecyclerView) group.findViewById(R.id.rv_category), 0);
        assertEquals("螺丝", text(screws, R.id.name));
        click(screws.findViewById(R.id.img));
        Intent list = started(main, ProductActivity.class);
        assertEquals(21, list.getIntExtra("CategoryId", 0));
        assertEquals("螺丝", list.getStringExtra("Path"));
        // The intent carries the category id, its display path and a serialized list of 2
        // categories.
        assertEquals(2, ((List<?>) list.getSerializableExtra("Category")).size());

        // pull to refresh loads again
        home.onRefresh();
        // Waits for the tree to be visible again with its two items, which shows that the refresh
        // has finished.
        waitFor(() -> tree.getAdapter().getItemCount() == 2 && tree.getVisibility() == View.VISIBLE);

        click(v.findViewById(R.id.ad_menu_1));
        started(main, AdActivity.class);
        click(v.findViewById(R.id.ad_menu_2));
        started(main, ReplaceActivity.class);
        click(v.findViewById(R.id.go_to_search));
        started(main, SearchActivity.class);
        // coupons need a login
        click(v.findViewById(R.id.ad_menu_3));
        started(main, LoginActivity.class);
    }

    @Test
    public void productsTabShowsChildrenOfTheChosenTopCategory() {
        MainActivity main = main();
        // The pager is a static field on MainActivity; switching it to page 1 shows the products
        // tab.
        MainActivity.mViewPager.setCurrentItem(1);
        ProductFragment tab = fragment(main, ProductFragment.class);
        final RecyclerView first = tab.getView().findViewById(R.id.rv_first);
        final RecyclerView second = tab.getView().findViewById(R.id.rv_second);
        waitFor(() -> first.getAdapter().getItemCount() == 2 && second.getAdapter().getItemCount() == 2);
        assertEquals("直线运动", text(row(first, 0), R.id.name));
        assertEquals("直线轴", text(row(second, 0), R.id.name));

        click(row(first, 1).findViewById(R.id.view));
        // Choosing the second top category reloads the second list, and the wait ends when row 1
        // of that list shows the new child.
        waitFor(() -> "定位销".equals(text(row(second, 1), R.id.name)));
        click(row(second, 0).findViewById(R.id.view));
        Intent list = started(main, ProductActivity.class);
        assertEquals(21, list.getIntExtra("CategoryId", 0));
        // The first entry of the serialized category list is checked by its class name.
        assertEquals("内六角螺丝", ((List<Category>) list.getSerializableExtra("Category")).get(0).getClassName());

        click(tab.getView().findViewById(R.id.search));
        started(main, SearchActivity.class);
    }

    @Test
    public void scannedCodeOpensProductOrLotteryOrSaysItCannot() {
        MainActivity main = main();
        View home = fragment(main, HomeFragment.class).getView();
        // The camera permission is granted up front so that the scan tap starts the capture
        // screen, which scan then reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        scan(main, home, "https://shop.example/Home/ProductDetail?prdId=106");
        // A product-detail address with a numeric prdId opens the type screen for that product id.
        assertEquals(106, started(main, SelectTypeActivity.class).getIntExtra("ProductId", 0));

        scan(main, home, "{\"Type\":\"DrawLotteryToSendGift\",\"CouponNumber\":\"LUCKY-3001\"}");
        // The lottery JSON opens LotteryActivity for a result with request code 100.
        ShadowActivity.IntentForResult lottery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LotteryActivity.class.getName(), lottery.intent.getComponent().getClassName());
        assertEquals(100, lottery.requestCode);
        final LotteryActivity screen = Robolectric.buildActivity(LotteryActivity.class, lottery.intent).setup().get();
        waitFor(() -> "恭喜中奖".equals(text(screen, R.id.title)));

        // An empty prdId, like the non-numeric one checked later, is taken as a product address
        // that yields no id, so it gets the product-specific toast.
        scan(main, home, "https://shop.example/Home/ProductDetail?prdId=");
        waitForToast("未能识别产品!");
        // Plain text matches neither form and gets the generic toast.
        scan(main, home, "hello");
        waitForToast("未能识别!");
        // a stray % and coupon text that is no JSON object are not read either, on both tabs
        scan(main, home, "100%");
        waitForToast("未能识别!");
        scan(main, home, "CouponNumber: LUCKY-3001");
        waitForToast("未能识别!");
        // The same checks are repeated from the products tab, which has its own scan button.
        MainActivity.mViewPager.setCurrentItem(1);
        View tab = fragment(main, ProductFragment.class).getView();
        scan(main, tab, "100%");
        waitForToast("未能识别!");
        scan(main, tab, "https://shop.example/Home/ProductDetail?prdId=10x6");
        waitForToast("未能识别产品!");
        scan(main, tab, "CouponNumber: LUCKY-3001");
        waitForToast("未能识别!");
    }

    /** Taps the scan button and hands back the text as the scanner returns it. */
    private static void scan(MainActivity main, View tab, String text) {
        // Clears earlier toasts so that each waitForToast sees the toast raised by this scan.
        ShadowToast.reset();
        click(tab.findViewById(R.id.qr_search));
        // The capture screen is started for a result; its intent is handed back so that
        // receiveResult matches that pending request.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
        // Runs the main looper so that the result handler, and any toast or activity start it
        // causes, completes before returning.
        idle();
    }
}
