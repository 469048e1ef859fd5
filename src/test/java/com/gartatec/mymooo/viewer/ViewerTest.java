/*
 * Robolectric tests that open the product type screen, SelectTypeActivity, with the extras of the
 * product list or of the cart, and follow it into the screens it starts: the image viewer, the
 * dialer, the 3D web viewer with its model download, and the PDF viewer with its file download.
 * Each follow-on screen is first checked through the intent captured from the shadow of the
 * activity that started it. It is then built from that same intent, so extras made by one activity
 * feed the next. Asynchronous loads are awaited with waitFor and waitForToast from AppTest, login
 * comes from login(ADMIN), and the PDF screen runs against ShadowPdfProcessor as set in @Config.
 */
package com.gartatec.mymooo.viewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.BrowserActivity;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.PdfViewActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.activity.ShowImageActivity;
import com.gartatec.mymooo.application.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P6–P9, W1–W3: drawings, image viewer, hotline, 3D preview and download, web page, PDF. */
@Config(shadows = ShadowPdfProcessor.class)
public class ViewerTest extends AppTest {
    /**
     * Base of the image URLs the server hands out; the expected image lists are built as IMG plus
     * a file name.
     */
    static final String IMG = "http://127.0.0.1:18086/img/";

    /** SelectTypeActivity with the extras of the product list (or, with a code, of the cart). */
    static ActivityController<SelectTypeActivity> selectType(int productId, int classId, String code) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class)
                .putExtra("ProductId", productId).putExtra("ClassId", classId);
        if (code != null) i.putExtra("ProductCode", code);
        final ActivityController<SelectTypeActivity> c = Robolectric.buildActivity(SelectTypeActivity.class, i).setup();
        // setup() runs the whole create-to-resume cycle, but the product details arrive later, so
        // the helper waits until the product name view has text; callers can then read the price,
        // tabs and buttons without waiting themselves.
        waitFor(() -> ((TextView) c.get().findViewById(R.id.product_name)).length() > 0);
        return c;
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one; it fails
     * with the target's simple name when nothing was started and compares the component by full
     * class name.
     */
    static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Picks an entry of the toolbar menu 更多/分享/下载 (by its index in that list). */
    static void menu(Activity a, int index) {
        // The right toolbar button shows a popup window whose content is a ListView. The index
        // counts from 1, so menu(b, 2) clicks row position 1; idle() then runs the looper so the
        // item's handler has acted before the caller asserts.
        click(a.findViewById(R.id.right));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, index - 1, index - 1);
        idle();
    }

    /** P8 as the user reaches it: a complete code from the cart, then 3D预览; returns the viewer's intent. */
    static Intent open3D() {
        // Product 103 in class 12 with the cart code LMU-8 gives a complete code, which p8 shows
        // is what enables the 3D button.
        SelectTypeActivity st = selectType(103, 12, "LMU-8").get();
        click(st.findViewById(R.id.bt_3d_preview));
        // The viewer starts after the click has been handled, not during it; peek leaves the
        // intent queued, so next() below still finds and consumes it.
        waitFor(() -> shadowOf(st).peekNextStartedActivity() != null);
        return next(st, BrowserActivity.class);
    }

    /** Turns the option picker's wheel to index and confirms. */
    static void pick(int index) {
        // Assumes the latest AlertDialog is the option picker, whose view is the NumberPicker
        // itself. Setting the value only turns the wheel; the click on the positive button is what
        // reports the choice to the activity.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(index);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so
     * findViewHolderForAdapterPosition would return null; one exact 1080 by 1920 pass makes the
     * rows the tests tap.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void p6_drawingTabShowsImagesAndOpensViewerAtTappedOne() {
        SelectTypeActivity st = selectType(101, 11, null).get();
        // The drawing tab maps to pager page 1, and that page's fragment view is used as the list
        // of drawing images.
        click(st.findViewById(R.id.rb_dimen_drawing));
        ViewPager pager = st.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        final RecyclerView rv = (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor(() -> rows(rv) == 2);
        layout(rv);
        // Tapping the second of the two drawings sends the whole list plus Position 1, and the
        // viewer's counter shows position plus one over the list size, here 2/2.
        click(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img));
        Intent viewer = next(st, ShowImageActivity.class);
        assertEquals(Arrays.asList(IMG + "shaft1-dim1.png", IMG + "shaft1-dim2.png"), viewer.getSerializableExtra("ImgList"));
        assertEquals(1, viewer.getIntExtra("Position", -1));
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, viewer).setup().get();
        assertEquals("2/2", ((TextView) show.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void p6_specTablePageAndProductWithoutOne() {
        SelectTypeActivity st = selectType(101, 11, null).get();
        // The spec table is pager page 2 and holds a single image.
        click(st.findViewById(R.id.rb_spec_table));
        ViewPager pager = st.findViewById(R.id.view_pager);
        final RecyclerView spec = (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        waitFor(() -> rows(spec) == 1);
        layout(spec);
        click(spec.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img));
        assertEquals(Arrays.asList(IMG + "shaft1-spec.png"), next(st, ShowImageActivity.class).getSerializableExtra("ImgList"));

        // No spec table: the page is dropped and the drawing tab is renamed.
        SelectTypeActivity plain = selectType(102, 11, null).get();
        // Product 102 has no spec table, so the pager keeps two pages instead of three, the spec
        // tab is hidden and the drawing tab takes the spec-size label.
        assertEquals("规格尺寸", ((TextView) plain.findViewById(R.id.rb_dimen_drawing)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.rb_spec_table).getVisibility());
        assertEquals(2, ((ViewPager) plain.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void w3_viewerFromProductImageSwipesAndClosesOnTap() {
        SelectTypeActivity st = selectType(101, 11, null).get();
        click(st.findViewById(R.id.product_img));
        Intent i = next(st, ShowImageActivity.class);
        assertEquals(Arrays.asList(IMG + "shaft1.png"), i.getSerializableExtra("ImgList"));
        // The product has one image, so the test swaps in three to check that the counter follows
        // the pager: 1/3 at the start, 3/3 after moving to index 2.
        i.putExtra("ImgList", new java.util.ArrayList<>(Arrays.asList(IMG + "a.png", IMG + "b.png", IMG + "c.png")));
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, i).setup().get();
        TextView num = show.findViewById(R.id.tv_num);
        assertEquals("1/3", num.getText().toString());
        ViewPager pager = show.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        idle();
        assertEquals("3/3", num.getText().toString());
        // Child 0 is a page view inside the pager; a tap on it finishes the viewer.
        click(pager.getChildAt(0));
        assertTrue(show.isFinishing());
    }

    @Test
    public void p7_noPriceAfterLoginDialsHotline() {
        ActivityController<SelectTypeActivity> c = selectType(101, 11, null);
        TextView price = c.get().findViewById(R.id.price);
        // While logged out, the price view shows the login label, and a tap starts LoginActivity
        // for result with request code 100.
        assertEquals("登录", price.getText().toString());
        click(price);
        assertEquals(100, shadowOf(c.get()).getNextStartedActivityForResult().requestCode);
        login(ADMIN);
        // The pause and resume cycle makes the screen read the new login; product 101 still has no
        // price for this user, so the label turns to the hotline text and a tap dials.
        c.pause().resume();
        assertEquals("客服询价", price.getText().toString());
        click(price);
        Intent dial = shadowOf(c.get()).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer, so the test needs no call permission; the number
        // is read back from the tel URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000-000-000(深圳总部)", dial.getData().toString());
    }

    @Test
    public void p8_completeCodeOpens3DViewer() {
        // Before the code is complete the button does nothing.
        SelectTypeActivity open = selectType(103, 12, null).get();
        // Without ProductCode the code is incomplete, so the button is disabled and a click starts
        // nothing.
        assertFalse(open.findViewById(R.id.bt_3d_preview).isEnabled());
        click(open.findViewById(R.id.bt_3d_preview));
        assertNull(shadowOf(open).getNextStartedActivity());

        Intent i = open3D();
        // The Url is built from the modelId extra, so the test reads the id back rather than
        // fixing it.
        String id = i.getStringExtra("modelId");
        assertEquals("http://127.0.0.1:18086/threedapi/home/ThreedView?orderId=" + id, i.getStringExtra("Url"));
        assertEquals("3D预览", i.getStringExtra("Title"));
        assertEquals("LMU-8", i.getStringExtra("ProductCode"));
        assertEquals(103, i.getIntExtra("ProductId", 0));
        assertEquals("直线轴承 标准型", i.getStringExtra("ProductName"));
    }

    @Test
    public void w1_webPageLoadsUrlAndLinksInPlace() {
        Intent i = open3D();
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
        assertEquals("3D预览", ((TextView) b.findViewById(R.id.title)).getText().toString());
        // The page is shown in the X5 WebView, whose getView() yields the Android WebView that
        // Robolectric shadows; the test checks settings on both layers and that the loaded URL is
        // the Url extra.
        com.tencent.smtt.sdk.WebView x5 = b.findViewById(R.id.web_viewx5);
        assertTrue(x5.getSettings().getJavaScriptEnabled());
        WebView web = (WebView) x5.getView();
        assertEquals(i.getStringExtra("Url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // A link tapped on the page loads in the same view.
        String link = "http://127.0.0.1:18086/about";
        // Calling the client directly has the effect of a tapped link; the client is expected to
        // load the link in this same view, which the last loaded URL shows.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void p9_download3DFileAfterLogin() {
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class, open3D()).setup();
        BrowserActivity b = c.get();
        // Entry 2 of the toolbar menu is the download; with no user it shows a toast and starts
        // LoginActivity for result.
        menu(b, 2);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        login(ADMIN);
        // Delivering RESULT_OK to the activity is what lets it pick up the login; the test then
        // waits for AppConfig to hold the user before it tries again.
        shadowOf(b).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> AppConfig.getUser() != null);

        menu(b, 2);
        assertEquals("下载格式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Index 1 of the format picker is STL.
        pick(1);   // STL
        DownloadManager dm = (DownloadManager) b.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        String model = b.getIntent().getStringExtra("modelId");
        // The request names the server file as modelId plus _STL and asks for LMU-8.stl, while the
        // local file is saved as LMU-8.STL under product3D in the app's external files folder.
        assertEquals("http://127.0.0.1:18086/threedapi/Threed/DownLoad3dFile?file=" + model + "_STL&fileName=LMU-8.stl",
                shadowOf(r).getUri().toString());
        String dir = b.getExternalFilesDir("") + "/product3D/";
        assertEquals(Uri.fromFile(new java.io.File(dir, "LMU-8.STL")), shadowOf(r).getDestination());
        // The completion broadcast carries download id 0, taken here as the id of the one queued
        // request; the activity's receiver answers with the saved-folder toast.
        b.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitForToast("已保存至" + dir + "文件夹");
    }

    @Test
    public void w2_pdfPreviewAndSave() {
        SelectTypeActivity st = selectType(101, 11, null).get();
        // Without the storage permission the app asks first; a permanent denial leads to settings.
        click(st.findViewById(R.id.bt_pdf_preview));
        cn.pedant.SweetAlert.SweetAlertDialog notice = (cn.pedant.SweetAlert.SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The denial is fed straight into onRequestPermissionsResult with request code 3, the code
        // this test expects the activity to use; the answer is an AlertDialog, checked by its
        // title.
        st.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("存储权限不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Once the permission is granted, the same button starts PdfViewActivity with the catalog
        // URL of product 101.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(st.findViewById(R.id.bt_pdf_preview));
        Intent i = next(st, PdfViewActivity.class);
        assertEquals("http://127.0.0.1:18086/pdf/catalog-101.pdf", i.getStringExtra("Url"));
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class, i).setup().get();
        View progress = pdf.findViewById(R.id.progress);
        // The progress view is hidden when loading ends; the second child of lay_content is the
        // page pager, with one page for this file.
        waitFor(() -> progress.getVisibility() == View.GONE);
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) pdf.findViewById(R.id.lay_content)).getChildAt(1);
        assertEquals(1, pages.getAdapter().getCount());

        // In the PDF viewer, entry 2 downloads at once with no format picker, and the file keeps
        // its name from the URL under productPdf.
        menu(pdf, 2);
        DownloadManager dm = (DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        assertEquals(i.getStringExtra("Url"), shadowOf(r).getUri().toString());
        String dir = pdf.getExternalFilesDir("") + "/productPdf/";
        assertEquals(Uri.fromFile(new java.io.File(dir, "catalog-101.pdf")), shadowOf(r).getDestination());
        pdf.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitForToast("已保存至" + dir + "文件夹");
    }

    @Test
    public void w2_pdfNamedWithSpace_andAFileThatFailsEndsTheLoading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A space in the file name reaches DownloadManager percent-encoded as %20.
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class,
                new Intent().putExtra("Url", "http://127.0.0.1:18086/pdf/catalog 101.pdf")).setup().get();
        waitFor(() -> pdf.findViewById(R.id.progress).getVisibility() == View.GONE);
        menu(pdf, 2);
        DownloadManager dm = (DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:18086/pdf/catalog%20101.pdf", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // A file that is no PDF is fetched once more, then loading ends.
        PdfViewActivity bad = Robolectric.buildActivity(PdfViewActivity.class,
                new Intent().putExtra("Url", "http://127.0.0.1:18086/img/catalog-101.pdf")).setup().get();
        // Failure shows as the toast plus a progress view that goes away instead of spinning on.
        waitForToast("PDF加载失败");
        assertEquals(View.GONE, bad.findViewById(R.id.progress).getVisibility());

        // A file the server doesn't have ends loading too.
        ShadowToast.reset();
        // ShadowToast was reset just above, so the wait below cannot be met by the toast from the
        // bad file.
        PdfViewActivity missing = Robolectric.buildActivity(PdfViewActivity.class,
                new Intent().putExtra("Url", "http://127.0.0.1:18086/none/catalog.pdf")).setup().get();
        waitForToast("PDF加载失败");
        assertEquals(View.GONE, missing.findViewById(R.id.progress).getVisibility());
    }
}
