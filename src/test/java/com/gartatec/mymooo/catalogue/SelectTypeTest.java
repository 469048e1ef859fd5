package com.gartatec.mymooo.catalogue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.fragment.ImageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P5: choosing a product model step by step until its code is complete. */
public class SelectTypeTest extends CatalogueBase {

    @Test
    public void stepByStepSelectionGivesPriceAndDays() {
        login(ADMIN);
        // as the product list opens it: the product and its category
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class)
                .putExtra("ProductId", 106).putExtra("ClassId", 22);
        final SelectTypeActivity a = Robolectric.buildActivity(SelectTypeActivity.class, i).setup().get();
        // the selection fragment is added once the product has arrived
        waitFor(() -> a.findViewById(R.id.rv_first) != null);
        final RecyclerView groups = a.findViewById(R.id.rv_first), options = a.findViewById(R.id.rv_second),
                codes = a.findViewById(R.id.rv_codes);
        waitFor(() -> groups.getAdapter().getItemCount() == 3 && options.getAdapter().getItemCount() == 2);

        // type, then diameter: the code fills in segment by segment
        click(row(options, 1).findViewById(R.id.name));
        waitFor(() -> "MSTH".equals(text(row(codes, 0), R.id.code)));
        click(row(groups, 1).findViewById(R.id.first_view));
        waitFor(() -> "4".equals(text(row(options, 1), R.id.name)));
        click(row(options, 1).findViewById(R.id.name));
        waitFor(() -> "-4".equals(text(row(codes, 1), R.id.code)));
        // a diameter the hardened type can't have is refused and the choice kept
        click(row(options, 0).findViewById(R.id.name));
        waitForToast("参数冲突：MSTH 淬火 不可选 D=3");

        // length is typed, within its range and step
        click(row(groups, 2).findViewById(R.id.first_view));
        waitFor(() -> "[5~60/1mm]".equals(text(row(options, 0), R.id.unit)));
        EditText length = row(options, 0).findViewById(R.id.input_value);
        length.setText("70");
        length.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("请输入小于60.0的值");
        length.setText("20.5");
        length.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("请输入步长为1.0的值");
        length.setText("20");
        length.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // complete: the logged-in price and days of MSTH-4-20
        waitFor(() -> "¥7".equals(text(a, R.id.price)));
        assertEquals("发货天数:4天", text(a, R.id.dispatch_day));
        assertEquals("-20", text(row(codes, 2), R.id.code));
        assertTrue(a.findViewById(R.id.bt_add_to_cart).isEnabled());

        // a tap beside the length, not editing it, keeps the length chosen
        tap(options, row(options, 0).findViewById(R.id.unit));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("-20", text(row(codes, 2), R.id.code));
        assertEquals("¥7", text(a, R.id.price));
    }

    @Test
    public void lengthOnAFractionalStepTakesDecimalsOnly() {
        StubServer.step(106, "L", 0.05);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class).putExtra("ProductId", 106);
        final SelectTypeActivity a = Robolectric.buildActivity(SelectTypeActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.rv_first) != null);
        final RecyclerView groups = a.findViewById(R.id.rv_first), options = a.findViewById(R.id.rv_second),
                codes = a.findViewById(R.id.rv_codes);
        waitFor(() -> groups.getAdapter().getItemCount() == 3);
        click(row(groups, 2).findViewById(R.id.first_view));
        waitFor(() -> "[5.0~60.0/0.05mm]".equals(text(row(options, 0), R.id.unit)));
        EditText length = row(options, 0).findViewById(R.id.input_value);

        // a lone decimal point is no length
        length.setText(".");
        length.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("请输入正确的数值");
        // the keyboard gives digits and the point, no letters; 20.15 is on the 0.05 step
        length.setText("");
        for (int key : new int[]{KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_PERIOD,
                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5}) {
            length.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            length.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("20.15", length.getText().toString());
        length.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "-20.15".equals(text(row(codes, 2), R.id.code)));
    }

    @Test
    public void aTypeRefusedForTheDiameterIsNotKept() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class).putExtra("ProductId", 106);
        final SelectTypeActivity a = Robolectric.buildActivity(SelectTypeActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.rv_first) != null);
        final RecyclerView groups = a.findViewById(R.id.rv_first), options = a.findViewById(R.id.rv_second),
                codes = a.findViewById(R.id.rv_codes);
        waitFor(() -> groups.getAdapter().getItemCount() == 3 && options.getAdapter().getItemCount() == 2);
        click(row(groups, 1).findViewById(R.id.first_view));
        waitFor(() -> "3".equals(text(row(options, 0), R.id.name)));
        click(row(options, 0).findViewById(R.id.name));
        waitFor(() -> "-3".equals(text(row(codes, 1), R.id.code)));
        click(row(groups, 0).findViewById(R.id.first_view));
        waitFor(() -> "MSTH 淬火".equals(text(row(options, 1), R.id.name)));
        click(row(options, 1).findViewById(R.id.name));
        waitForToast("参数冲突：MSTH 淬火 不可选 D=3");

        // the next diameter goes without the refused type
        click(row(groups, 1).findViewById(R.id.first_view));
        waitFor(() -> "4".equals(text(row(options, 1), R.id.name)));
        click(row(options, 1).findViewById(R.id.name));
        waitFor(() -> "-4".equals(text(row(codes, 1), R.id.code)));
        assertEquals("", text(row(codes, 0), R.id.code));
    }

    /** Touches view as a finger would, the touch going through the list that holds it. */
    private static void tap(RecyclerView list, View view) {
        int x = 1, y = 1;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** P6: the drawing and spec-table tabs each list their own images, once. */
    @Test
    public void imageTabsShowTheirOwnImagesOnce() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class)
                .putExtra("ProductId", 101).putExtra("ClassId", 11);
        final ActivityController<SelectTypeActivity> first = Robolectric.buildActivity(SelectTypeActivity.class, i).setup();
        waitFor(() -> "2 1".equals(images(first.get())));
        // the product loaded again while this screen still shows: its tabs get that load too
        final SelectTypeActivity again = Robolectric.buildActivity(SelectTypeActivity.class, i).setup().get();
        waitFor(() -> "2 1".equals(images(again)));
        assertEquals("2 1", images(first.get()));
        // recreated (e.g. turned), the restored tabs keep their kind
        first.recreate();
        waitFor(() -> "2 1".equals(images(first.get())));
    }

    /** Image rows of the drawing and spec-table tabs, in tab order. */
    private static String images(SelectTypeActivity a) {
        StringBuilder s = new StringBuilder();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ImageFragment && f.getView() != null)
                s.append(s.length() > 0 ? " " : "").append(((RecyclerView) f.getView()).getAdapter().getItemCount());
        return s.toString();
    }
}
