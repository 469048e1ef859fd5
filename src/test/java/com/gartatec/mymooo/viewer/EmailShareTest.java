/*
 * Exercises sharing and emailing from the product viewers. A share board opened from the page menu
 * leads either to the WeChat targets or to EmailShareActivity, whose form is filled from intent
 * extras and, after login, from the user profile. Sending records the recipient for
 * HistoryReceiverActivity and adds an email that EmailActivity lists in pages and
 * EmailDetailActivity shows. Helpers borrowed from ViewerTest open the viewers and handle menus,
 * pickers and lists. Intents passed between activities are taken from the sender with next and
 * rebuilt with build, and activity results are handed back by hand with receiveResult.
 * ShadowPdfProcessor lets the PDF viewer open files.
 */
package com.gartatec.mymooo.viewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.BrowserActivity;
import com.gartatec.mymooo.activity.EmailActivity;
import com.gartatec.mymooo.activity.EmailDetailActivity;
import com.gartatec.mymooo.activity.EmailShareActivity;
import com.gartatec.mymooo.activity.HistoryReceiverActivity;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.PdfViewActivity;
import com.gartatec.mymooo.application.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.gartatec.mymooo.viewer.ViewerTest.layout;
import static com.gartatec.mymooo.viewer.ViewerTest.menu;
import static com.gartatec.mymooo.viewer.ViewerTest.next;
import static com.gartatec.mymooo.viewer.ViewerTest.open3D;
import static com.gartatec.mymooo.viewer.ViewerTest.pick;
import static com.gartatec.mymooo.viewer.ViewerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1–E4: share to WeChat, email a 3D model or PDF, previous recipients, sent emails. */
@Config(shadows = ShadowPdfProcessor.class)
public class EmailShareTest extends AppTest {
    /**
     * This is product 101's catalog; its file name reappears in the attachment of a PDF email as
     * catalog-101.pdf.zip.
     */
    static final String PDF = "http://127.0.0.1:18086/pdf/catalog-101.pdf";

    static <T extends Activity> T build(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The PDF viewer of product 101, storage permission granted. */
    static PdfViewActivity pdfView() {
        // Granting the permission before the build lets the viewer skip the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return build(PdfViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class).putExtra("Url", PDF));
    }

    /** 分享 in the page's menu, then the board entry at index (0 微信, 1 朋友圈, 2 邮件). */
    static void share(Activity a, int index) {
        menu(a, 1);
        // The share board is the newest AlertDialog; idle runs the work that the click posts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    static EmailShareActivity emailPdf() {
        PdfViewActivity pdf = pdfView();
        // Index 2 is the email entry; the viewer then starts EmailShareActivity, and its intent is
        // rebuilt into a live activity.
        share(pdf, 2);
        return build(EmailShareActivity.class, next(pdf, EmailShareActivity.class));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static EmailActivity emails() {
        return build(EmailActivity.class, new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class));
    }

    static boolean shows(View v, String text) {
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches contained text regardless of case, so any view in the
        // subtree that holds the text counts.
        v.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
    }

    /** Sends to `to` and waits for the "submitted" dialog. */
    static android.support.v7.app.AlertDialog send(EmailShareActivity e, String to) {
        type(e, R.id.receiver, to);
        click(e.findViewById(R.id.right));
        // Waits for a support AlertDialog that is showing. Each call dismisses its dialog, so the
        // next call waits for a fresh one instead of passing on the old one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("邮件发送申请已提交!", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Dismissing keeps the next send from matching this dialog; the returned dialog can still
        // have its buttons clicked, as e2 does.
        d.dismiss();
        return d;
    }

    @Test
    public void e1_shareToWeChatAndMomentsShowsResult() {
        BrowserActivity b = build(BrowserActivity.class, open3D());
        menu(b, 1);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board offers three targets in this order, and the index argument of share relies on
        // that order.
        assertEquals("[微信, 微信朋友圈, 邮件]", Arrays.toString(shadowOf(board).getItems()));
        shadowOf(board).clickOnItem(0);
        // No WeChat app is installed under test, so each share fails and reports the cause in a
        // toast.
        waitForToast("WEIXIN 分享失败!java.lang.Throwable: 没有安装应用");

        share(pdfView(), 1);
        waitForToast("WEIXIN_CIRCLE 分享失败!java.lang.Throwable: 没有安装应用");
    }

    @Test
    public void e2_email3DModelAfterLogin() {
        BrowserActivity b = build(BrowserActivity.class, open3D());
        share(b, 2);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        // Emailing while logged out asks for login with request code 100; the login result is
        // delivered by hand because nothing routes it under test.
        ShadowActivity.IntentForResult login = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        login(ADMIN);
        shadowOf(b).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // The user is stored asynchronously after the result arrives, so the second share waits
        // for it.
        waitFor(() -> AppConfig.getUser() != null);

        share(b, 2);
        EmailShareActivity e = build(EmailShareActivity.class, next(b, EmailShareActivity.class));
        // The template is filled only once the profile loads, so the text is empty at first.
        waitFor(() -> text(e, R.id.contet).length() > 0);
        assertEquals("您好，示例机械有限公司的张伟向您分享了产品LMU-8（直线轴承 标准型）的资料，请查收附件。\n"
                + "联系电话：13800000001\n邮箱：zhangwei@example.com", text(e, R.id.contet));
        assertEquals("LMU-8(直线轴承 标准型)", text(e, R.id.topic));
        assertEquals("LMU-8.zip", text(e, R.id.attachment));
        // STP is the default format; picking index 1 in the chooser switches it to STL.
        assertEquals("STP", text(e, R.id.form));
        click(e.findViewById(R.id.choose_form));
        pick(1);
        assertEquals("STL", text(e, R.id.form));

        click(e.findViewById(R.id.right));
        // An empty receiver is rejected before the address is checked; a receiver without @ then
        // fails the format check.
        assertEquals("请输入收件人!", ShadowToast.getTextOfLatestToast());
        type(e, R.id.receiver, "buyer.example.com");
        click(e.findViewById(R.id.right));
        waitForToast("邮箱格式不正确:buyer.example.com");

        android.support.v7.app.AlertDialog d = send(e, "buyer@example.com");
        // Confirming the submitted dialog opens the sent-email list and closes the share page.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(e, EmailActivity.class);
        assertTrue(e.isFinishing());
    }

    @Test
    public void e3_previousRecipientsKeptOncePickedAndCleared() {
        login(ADMIN);
        EmailShareActivity e = emailPdf();
        // No user profile is stored yet: the template stays unfilled, and the form shows.
        waitFor(() -> e.findViewById(R.id.receiver).isShown());
        // The 3D format chooser is hidden for a PDF share.
        assertEquals(View.GONE, e.findViewById(R.id.select_3d_type).getVisibility());
        send(e, "a@example.com");
        send(e, "b@example.com");
        send(e, "a@example.com");

        click(e.findViewById(R.id.history_receiver));
        ShadowActivity.IntentForResult req = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(100, req.requestCode);
        HistoryReceiverActivity h = build(HistoryReceiverActivity.class, req.intent);
        RecyclerView rv = h.findViewById(R.id.rv_data);
        layout(rv);
        assertEquals(2, rows(rv));
        TextView second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.receiver);
        assertEquals("b@example.com", second.getText().toString());
        // Picking a row finishes the history page with the address as its result; receiveResult
        // passes that back, and the share page copies it into the receiver field.
        click(second);
        assertTrue(h.isFinishing());
        shadowOf(e).receiveResult(req.intent, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
        assertEquals("b@example.com", text(e, R.id.receiver));

        click(e.findViewById(R.id.history_receiver));
        h = build(HistoryReceiverActivity.class, shadowOf(e).getNextStartedActivityForResult().intent);
        // The right button clears all stored receivers and empties the list at once.
        click(h.findViewById(R.id.right));
        rv = h.findViewById(R.id.rv_data);
        assertEquals(0, rows(rv));
        // Opened again with nothing stored: the empty view, and 清空 does nothing.
        h = build(HistoryReceiverActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryReceiverActivity.class));
        click(h.findViewById(R.id.right));
        rv = h.findViewById(R.id.rv_data);
        layout(rv);
        // The empty state appears as a text view inside the list.
        assertTrue(shows(rv, "暂无数据"));
    }

    @Test
    public void e4_emailSentAtNoonShowsNoon() {
        login(PERSONAL);   // seeded with one email sent 2024-05-20 12:30
        RecyclerView rv = emails().findViewById(R.id.rv_data);
        // Rows arrive from an asynchronous load, and layout follows because
        // findViewHolderForAdapterPosition finds only positions that are laid out.
        waitFor(() -> rows(rv) > 0);
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Date and time show as month-day and 24-hour time, so a send at noon must read 12:30.
        assertEquals("05-20", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("12:30", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void e4_sentEmailsPagedWithStatusAndDetail() {
        login(MEMBER);
        RecyclerView none = emails().findViewById(R.id.rv_data);
        // With no emails the adapter holds one row, which is the empty view.
        waitFor(() -> rows(none) == 1);
        layout(none);
        assertTrue(shows(none, "暂无数据"));

        EmailShareActivity e = emailPdf();
        // Ten PDF emails plus one 3D email make 11, one more than the first page shows.
        for (int n = 0; n < 10; n++) send(e, "pdf" + n + "@example.com");
        // The email JSON of a 3D share carries format, model and product.
        EmailShareActivity e3 = build(EmailShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), EmailShareActivity.class)
                .putExtra("ProductName", "直线轴承 标准型").putExtra("ProductId", 103).putExtra("ProductCode", "LMU-8")
                .putExtra("ModelId", "m1").putExtra("ShareType", "3D").putExtra("ShareAttachmentUrl", ""));
        // This 3D share has an empty attachment URL; its detail later names the attachment as
        // code, default format STP and .zip.
        send(e3, "cad@example.com");

        EmailActivity list = emails();
        RecyclerView rv = list.findViewById(R.id.rv_data);
        waitFor(() -> rows(rv) == 11);   // 10 rows and the "loading more" row
        layout(rv);
        // Scrolling to the loading row at position 10 triggers the next page, so the 11th email
        // arrives and the no-more footer takes the loading row's place.
        rv.scrollToPosition(10);
        layout(rv);
        waitFor(() -> rows(rv) == 12);   // 11 rows and the no-more footer
        rv.scrollToPosition(0);
        layout(rv);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        // The list is newest first: the 3D email, sent last, is row 0 and the last PDF email is
        // row 1.
        assertEquals("cad@example.com", ((TextView) first.findViewById(R.id.receiver)).getText().toString());
        assertEquals("已发送", ((TextView) first.findViewById(R.id.status)).getText().toString());
        assertEquals("LMU-8(直线轴承 标准型)", ((TextView) first.findViewById(R.id.topic)).getText().toString());
        // The view button opens the detail page for that row.
        click(first.findViewById(R.id.view));

        EmailDetailActivity d = build(EmailDetailActivity.class, next(list, EmailDetailActivity.class));
        waitFor(() -> text(d, R.id.topic).length() > 0);
        assertEquals("cad@example.com", text(d, R.id.receiver));
        assertEquals("示例商城", text(d, R.id.form));
        assertEquals("已发送", text(d, R.id.status));
        assertEquals("LMU-8.STP.zip", text(d, R.id.attachment));
        // A PDF share is attached by its file.
        click(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view));
        EmailDetailActivity p = build(EmailDetailActivity.class, next(list, EmailDetailActivity.class));
        waitFor(() -> text(p, R.id.topic).length() > 0);
        assertEquals("pdf9@example.com", text(p, R.id.receiver));
        assertEquals("catalog-101.pdf.zip", text(p, R.id.attachment));
    }
}
