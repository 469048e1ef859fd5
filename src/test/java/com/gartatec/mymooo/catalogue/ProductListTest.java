package com.gartatec.mymooo.catalogue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.ProductActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.model.Category;
import com.gartatec.mymooo.view.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** P3: a category's product list, its spinners, filter drawer and styles. */
public class ProductListTest extends CatalogueBase {

    /** The screws category opened as the tabs open it: id, sub-categories and name. */
    private static ProductActivity openScrews() {
        Category screws = ApiClient.getApi().getHomeProduct().toBlocking().first()
                .getData().getCategories().get(1).getCategories().get(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("CategoryId", screws.getClassId())
                .putExtra("Category", (Serializable) screws.getCategories())
                .putExtra("Path", screws.getClassName());
        final ProductActivity a = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
        waitFor(() -> "共有11件".equals(text(a, R.id.num)));
        return a;
    }

    @Test
    public void productListPagesNarrowsByCategoryAndSwitchesStyle() {
        final ProductActivity a = openScrews();
        assertEquals("螺丝", text(a, R.id.path));
        final RecyclerView rv = a.findViewById(R.id.rv_product);
        // paging ends when a further page comes back empty: the "no more" footer shows
        waitFor(() -> products(rv) == 11 && noMore(rv));

        MaterialSpinner category = a.findViewById(R.id.category), category1 = a.findViewById(R.id.category1);
        assertEquals("全部", category.getText().toString());
        pick(category, 0);
        waitFor(() -> "共有5件".equals(text(a, R.id.num)));
        assertEquals("内六角螺丝", category.getText().toString());
        assertEquals(View.VISIBLE, category1.getVisibility());
        pick(category, 1);
        waitFor(() -> "共有4件".equals(text(a, R.id.num)));
        assertEquals(View.GONE, category1.getVisibility());
        // back to the first: its sub-categories again
        pick(category, 1);
        waitFor(() -> "共有5件".equals(text(a, R.id.num)));
        assertEquals("全部", category1.getText().toString());
        pick(category1, 1);
        waitFor(() -> "共有2件".equals(text(a, R.id.num)) && products(rv) == 2);
        assertEquals("不锈钢", category1.getText().toString());

        click(a.findViewById(R.id.style));
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        View first = row(rv, 0);
        assertEquals("内六角螺丝 不锈钢", text(first, R.id.name));
        assertEquals("¥0.5元起", text(first, R.id.price));

        click(first.findViewById(R.id.name));
        Intent select = started(a, SelectTypeActivity.class);
        assertEquals(110, select.getIntExtra("ProductId", 0));
        assertEquals(21, select.getIntExtra("ClassId", 0));
        // logged out, the price is behind a login
        final SelectTypeActivity screen = Robolectric.buildActivity(SelectTypeActivity.class, select).setup().get();
        waitFor(() -> "内六角螺丝 不锈钢".equals(text(screen, R.id.product_name)));
        assertEquals("登录", text(screen, R.id.price));
    }

    @Test
    public void filterDrawerSendsCheckedOptionsAndRangedInput() {
        final ProductActivity a = openScrews();
        // scrolled to the end first: a filter still starts again at page 1
        final RecyclerView rv = a.findViewById(R.id.rv_product);
        waitFor(() -> products(rv) == 11 && noMore(rv));
        click(a.findViewById(R.id.right));
        RecyclerView groups = a.findViewById(R.id.rv_data);
        // group M: M3 and M6 (either), group L: typed length (and)
        View m = row(groups, 0);
        assertEquals("螺纹M", text(m, R.id.name));
        RecyclerView options = m.findViewById(R.id.rv_option);
        click(row(options, 0).findViewById(R.id.name));
        click(row(options, 3).findViewById(R.id.name));
        assertEquals(Color.parseColor("#337ddd"), ((TextView) row(options, 3).findViewById(R.id.name)).getCurrentTextColor());
        EditText length = row(groups, 1).findViewById(R.id.et_input);
        length.setText("40");
        click(a.findViewById(R.id.ok));
        waitForToast("输入值不能大于30.0");
        length.setText("-");
        click(a.findViewById(R.id.ok));
        waitForToast("请输入正确的数值");
        length.setText("25");
        click(a.findViewById(R.id.ok));
        waitFor(() -> "共有2件".equals(text(a, R.id.num)));
        // the drawer comes back with what was sent
        groups = a.findViewById(R.id.rv_data);
        assertEquals("25", ((EditText) row(groups, 1).findViewById(R.id.et_input)).getText().toString());

        click(a.findViewById(R.id.reset));
        waitFor(() -> "共有11件".equals(text(a, R.id.num)));

        // reset also clears a group that has an input and no options (shaft length)
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("CategoryId", 11);
        final ProductActivity b = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
        waitFor(() -> "共有2件".equals(text(b, R.id.num)));
        click(b.findViewById(R.id.right));
        ((EditText) row((RecyclerView) b.findViewById(R.id.rv_data), 1).findViewById(R.id.et_input)).setText("400");
        click(b.findViewById(R.id.reset));
        // the adapter holds the filter list itself, which is emptied until the reply refills it
        final RecyclerView filters = b.findViewById(R.id.rv_data);
        waitFor(() -> filters.getAdapter().getItemCount() > 1 && "".equals(text(row(filters, 1), R.id.et_input)));
        assertEquals("共有2件", text(b, R.id.num));
    }
}
