/*
 * Drives the keyword search screen and the replacement lookup screen against the app's API. It
 * checks the toast for an empty keyword, the result counts and paging, and the product id and code
 * that a tapped result passes to the selection screen. It also checks the stored search histories.
 * search types a keyword into a field and taps a button, and history reads back one history row.
 * Each history check builds a fresh activity after the searches, so the histories must outlive the
 * activity that recorded them.
 */
package com.gartatec.mymooo.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.ReplaceActivity;
import com.gartatec.mymooo.activity.SearchActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** G1 keyword search, G2 replacement lookup, and their histories. */
public class SearchTest extends CatalogueBase {

    /**
     * field and button are view ids on a. The keyword is typed before the click because the click
     * handler reads the field. The short sleep that follows keeps two quick searches from getting
     * the same time, which the newest-first order in the history test depends on.
     */
    private static void search(Activity a, int field, int button, String keyword) throws InterruptedException {
        type(a, field, keyword);
        click(a.findViewById(button));
        Thread.sleep(5); // the next search gets a later time
    }

    /**
     * Reads the keyword of the history row at pos, where row 0 is the newest entry.
     */
    private static String history(Activity a, int pos) {
        return text(row((RecyclerView) a.findViewById(R.id.rv_search_history), pos), R.id.keyword);
    }

    @Test
    public void keywordSearchPagesAndOpensTheProduct() throws Exception {
        // Built with no extras, so the screen starts on its history page with an empty field.
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty keyword is answered with a toast instead of a search.
        click(a.findViewById(R.id.go_search));
        waitForToast("请输入关键字");

        search(a, R.id.search_content, R.id.go_search, "螺丝");
        final RecyclerView rv = a.findViewById(R.id.rv_product);
        // paging ends before the next search, so no late empty page resets its list
        waitFor(() -> "共11件产品".equals(text(a, R.id.amount)) && products(rv) == 11 && noMore(rv));
        // The first result of a keyword search is tapped on its name. The intent that tapping the
        // name starts carries a product id and a class id, but no code.
        View first = row(rv, 0);
        assertEquals("内六角圆柱头螺丝", text(first, R.id.name));
        click(first.findViewById(R.id.name));
        Intent select = started(a, SelectTypeActivity.class);
        assertEquals(104, select.getIntExtra("ProductId", 0));
        assertEquals(21, select.getIntExtra("ClassId", 0));
        // Tapping a result's name sends no product code. Tapping its code row, as below, does send
        // one.
        assertNull(select.getStringExtra("ProductCode"));

        // a full code finds its product and opens it on that code
        search(a, R.id.search_content, R.id.go_search, "CB-M4-10");
        // Reuses the same list: the waitFor above let paging finish, so the 11 rows from the
        // previous search don't linger here.
        waitFor(() -> "共1件产品".equals(text(a, R.id.amount)) && products(rv) == 1);
        click(row(rv, 0).findViewById(R.id.code));
        assertEquals("CB-M4-10", started(a, SelectTypeActivity.class).getStringExtra("ProductCode"));

        // a history entry searches again
        type(a, R.id.search_content, "");
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_page).getVisibility());
        assertEquals("CB-M4-10", history(a, 0));
        click(row((RecyclerView) a.findViewById(R.id.rv_search_history), 1).findViewById(R.id.view));
        waitFor(() -> "共11件产品".equals(text(a, R.id.amount)));
    }

    @Test
    public void replacementLookupFindsProductsAndOpensThem() throws Exception {
        final ReplaceActivity a = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
        // With no history yet, the replacement screen shows its tips.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tips).getVisibility());
        click(a.findViewById(R.id.bt_search));
        waitForToast("请输入关键字");

        // A partial code finds one product, and tapping its code opens the selection screen on the
        // full code the server returned, which is not the typed text.
        search(a, R.id.et_search, R.id.bt_search, "LM");
        final RecyclerView rv = a.findViewById(R.id.rv_product);
        waitFor(() -> "共1件产品".equals(text(a, R.id.amount)) && products(rv) == 1);
        View row = row(rv, 0);
        assertEquals("直线轴承 标准型", text(row, R.id.name));
        click(row.findViewById(R.id.code));
        Intent select = started(a, SelectTypeActivity.class);
        assertEquals(103, select.getIntExtra("ProductId", 0));
        assertEquals("LMU", select.getStringExtra("ProductCode"));

        search(a, R.id.et_search, R.id.bt_search, "XYZ-1");
        waitFor(() -> "共0件产品".equals(text(a, R.id.amount)));
        // With zero results, the list holds a single row whose first child group shows the empty
        // message as its first child.
        ViewGroup empty = (ViewGroup) ((ViewGroup) row(rv, 0)).getChildAt(0);
        assertEquals("没有找到可替代的产品", ((TextView) empty.getChildAt(0)).getText().toString());
    }

    @Test
    public void historiesListNewestFirstWithOneRowPerKeywordAndClear() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Three searches with one repeated keyword leave two history entries, and the repeat moves
        // to the top instead of adding a row.
        for (String k : new String[]{"LMU", "螺丝", "LMU"}) search(s, R.id.search_content, R.id.go_search, k);
        // A new activity reads the history that the previous instance stored.
        s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) s.findViewById(R.id.rv_search_history)).getAdapter().getItemCount());
        assertEquals("LMU", history(s, 0));
        assertEquals("螺丝", history(s, 1));
        click(s.findViewById(R.id.clear_history));
        s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // After clearing, the rebuilt screen has no entries and hides the history title.
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.rv_search_history)).getAdapter().getItemCount());
        assertEquals(View.GONE, s.findViewById(R.id.history_title).getVisibility());

        ReplaceActivity r = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
        for (String k : new String[]{"LM", "DIN912", "LM"}) search(r, R.id.et_search, R.id.bt_search, k);
        r = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
        // Tips are hidden while a history exists and return once it is cleared, as checked at the
        // end.
        assertEquals(View.GONE, r.findViewById(R.id.tips).getVisibility());
        assertEquals(2, ((RecyclerView) r.findViewById(R.id.rv_search_history)).getAdapter().getItemCount());
        assertEquals("LM", history(r, 0));
        assertEquals("DIN912", history(r, 1));
        click(r.findViewById(R.id.clear_history));
        r = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
        assertEquals(View.VISIBLE, r.findViewById(R.id.tips).getVisibility());
    }
}
