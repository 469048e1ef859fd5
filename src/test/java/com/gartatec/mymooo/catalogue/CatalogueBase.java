package com.gartatec.mymooo.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.view.MaterialSpinner;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the catalogue tests. */
abstract class CatalogueBase extends AppTest {

    /** Lays the list out as the screen would and returns the view of row pos. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Product rows shown, after scrolling to the end of the list (which loads further pages). */
    static int products(RecyclerView rv) {
        row(rv, 0);
        int n = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (rv.getAdapter().getItemViewType(i) == 0) n++;
        return n;
    }

    /** Paging has ended: a further page came back empty and the "no more" footer shows. */
    static boolean noMore(RecyclerView rv) {
        ArrayList<View> found = new ArrayList<>();
        rv.findViewsWithText(found, "没有更多了", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (F) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The activity the screen started last, checked to be of type. */
    static Intent started(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the spinner and taps entry pos of its drop-down (the current item is not listed). */
    static void pick(MaterialSpinner spinner, int pos) {
        click(spinner);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, pos, 0);
        idle();
    }
}
