/*
 * Drives the app's account and profile screens through Robolectric as a user would, against the
 * in-process stub backend, and checks the toasts, screen changes and stored AppConfig state each
 * step produces. Tests start either from MainActivity's Me tab or from a screen built directly.
 * Each screen hop is followed by building the next activity from the intent the previous one
 * started. Failing inputs are usually tried first and valid ones after, so each validation message
 * is checked along the way. Captcha and SMS codes come from what the stub server last issued, and
 * several tests end by signing in again to prove the server kept the change.
 */
package com.gartatec.mymooo.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.AccountActivity;
import com.gartatec.mymooo.activity.ChangePasswordActivity;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.QuickLoginActivity;
import com.gartatec.mymooo.activity.RegisterActivity;
import com.gartatec.mymooo.activity.ResetPasswordActivity;
import com.gartatec.mymooo.activity.UserInfoActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.fragment.MeFragment;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.service.MessageService;
import com.gartatec.mymooo.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs A1–A6 and user-info jobs U1–U3, from where the user reaches them. */
public class AccountTest extends AppTest {
    /**
     * Expected toast when login is attempted without ticking the agreement checkbox.
     */
    private static final String AGREE = "请先阅读并同意《用户协议》和《隐私政策》!";

    // A1: Me header → LoginActivity → back on Me showing the name.
    @Test
    public void passwordLoginFromMe() {
        // main() accepts the privacy terms first, so MainActivity shows its tabs and the Me
        // fragment exists.
        ActivityController<MainActivity> main = main();
        View me = me(main.get());
        // While logged out, the header's name field shows the login/register label instead of a
        // name.
        assertEquals("登录 | 注册", text(me, R.id.name));
        click(me.findViewById(R.id.account));
        // Main is paused while the login screen is in front and resumed afterwards, as the real
        // lifecycle would do, so Me can reload on resume.
        main.pause();
        LoginActivity login = next(main.get(), LoginActivity.class);
        type(login, R.id.username, ADMIN);
        type(login, R.id.password, "123456");
        // The first attempt leaves the agreement unticked, the second uses a wrong password and
        // the third succeeds; each attempt must produce its own toast.
        click(login.findViewById(R.id.bt_login));
        waitForToast(AGREE);
        check(login);
        type(login, R.id.password, "1234567");
        click(login.findViewById(R.id.bt_login));
        waitForToast("用户名或密码错误");
        type(login, R.id.password, "123456");
        click(login.findViewById(R.id.bt_login));
        waitFor(login::isFinishing);
        // A successful login returns RESULT_OK to the caller and has stored the ticket before main
        // resumes.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(AppConfig.getTicket().isEmpty());
        main.resume();
        // The name arrives asynchronously after resume, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> "张伟".equals(text(me, R.id.name)));
    }

    // A2: Login → quick login with the image captcha and the SMS code → home.
    @Test
    public void smsQuickLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits: the number is carried over to the quick-login screen and then rejected by
        // the mobile check when a code is requested.
        type(login, R.id.username, "1380000000");
        click(login.findViewById(R.id.quick_login));
        QuickLoginActivity quick = next(login, QuickLoginActivity.class);
        assertEquals("1380000000", text(quick, R.id.mobile));
        click(quick.findViewById(R.id.get_code));
        // The expected text includes the leading space and the full-width exclamation mark
        // exactly, because waitForToast compares with equals.
        waitForToast(" 请填写正确的手机号！");
        type(quick, R.id.mobile, PERSONAL);
        captcha(quick);
        click(quick.findViewById(R.id.get_code));
        waitForToast("验证码已发送!");
        // The code button is disabled right after a successful send.
        assertFalse(quick.findViewById(R.id.get_code).isEnabled());
        // The stub server records the code it would have sent by SMS, so the test types that code.
        type(quick, R.id.verify_code, StubServer.lastCode(PERSONAL));
        check(quick);
        click(quick.findViewById(R.id.bt_login));
        waitFor(() -> !AppConfig.getTicket().isEmpty());
        Intent home = shadowOf(quick).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Quick login opens MainActivity on tab 0; the -1 default makes a missing extra fail the
        // assertion.
        assertEquals(0, home.getIntExtra("tab_id", -1));
    }

    // A3: Login → forgot password → ChangePasswordActivity → log in with the new password.
    @Test
    public void forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, MEMBER);
        click(login.findViewById(R.id.reset_password));
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        // The reset screen loads its captcha picture asynchronously; get_code is pressed before
        // the captcha is typed to check that validation.
        waitFor(() -> ((ImageView) reset.findViewById(R.id.validate_code_pic)).getDrawable() != null);
        click(reset.findViewById(R.id.get_code));
        waitForToast("请先输入图片验证码!");
        type(reset, R.id.validate_code_num, StubServer.lastCaptcha());
        click(reset.findViewById(R.id.get_code));
        waitForToast("验证码已发送!");
        type(reset, R.id.verify_code, StubServer.lastCode(MEMBER));
        click(reset.findViewById(R.id.bt_next));
        // The reset screen closes itself and hands over to ChangePasswordActivity, which shows the
        // forgot-password title.
        waitFor(reset::isFinishing);
        ChangePasswordActivity change = next(reset, ChangePasswordActivity.class);
        assertEquals("忘记密码", text(change, R.id.title));
        type(change, R.id.new_password, "abcdef");
        type(change, R.id.confirn_password, "abcdeg");
        click(change.findViewById(R.id.bt_save));
        waitForToast("两次输入的密码不一致!");
        type(change, R.id.confirn_password, "abcdef");
        click(change.findViewById(R.id.bt_save));
        waitForToast("修改成功");
        assertTrue(change.isFinishing());
        // Signing in with the new password proves the server stored it.
        signIn(MEMBER, "abcdef");
    }

    // A4: Login → register (new screen) → back on login with the number → log in.
    @Test
    public void register() {
        String mobile = "13900000009";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, mobile);
        click(login.findViewById(R.id.register));
        // Register finishes the login screen instead of stacking on top of it.
        assertTrue(login.isFinishing());
        RegisterActivity reg = next(login, RegisterActivity.class);
        captcha(reg);
        click(reg.findViewById(R.id.get_code));
        waitForToast("验证码已发送!");
        type(reg, R.id.verify_code, StubServer.lastCode(mobile));
        type(reg, R.id.password, "pass12");
        type(reg, R.id.confirn_password, "pass13");
        check(reg);
        click(reg.findViewById(R.id.bt_register));
        waitForToast("两次输入的密码不一致!");
        type(reg, R.id.confirn_password, "pass12");
        click(reg.findViewById(R.id.bt_register));
        waitForToast("注册成功");
        // After registration a new LoginActivity is started with the number already filled in.
        LoginActivity again = next(reg, LoginActivity.class);
        assertEquals(mobile, text(again, R.id.username));
        type(again, R.id.password, "pass12");
        check(again);
        click(again.findViewById(R.id.bt_login));
        waitFor(() -> !AppConfig.getTicket().isEmpty());
    }

    // A5: account screen → change password with the old one.
    @Test
    public void changePassword() {
        login(ADMIN);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account.findViewById(R.id.change_password));
        ChangePasswordActivity change = next(account, ChangePasswordActivity.class);
        assertEquals("修改密码", text(change, R.id.title));
        // When reached from the account screen, the old-password row is visible.
        assertEquals(View.VISIBLE, change.findViewById(R.id.layout_old_password).getVisibility());
        type(change, R.id.old_password, "123456");
        type(change, R.id.new_password, "12345");
        type(change, R.id.confirn_password, "12345");
        click(change.findViewById(R.id.bt_save));
        // Five characters break the six-character minimum length.
        waitForToast("密码长度不能小于6位!");
        type(change, R.id.old_password, "654321");
        type(change, R.id.new_password, "newpass");
        type(change, R.id.confirn_password, "newpass");
        click(change.findViewById(R.id.bt_save));
        // A wrong old password is rejected with its own message.
        waitForToast("旧密码错误");
        type(change, R.id.old_password, "123456");
        click(change.findViewById(R.id.bt_save));
        waitForToast("修改成功");
        assertTrue(change.isFinishing());
        signIn(ADMIN, "newpass");
    }

    // A6: Me header → account screen → logout; Me shows the login label again.
    @Test
    public void accountAndLogout() {
        login(MEMBER);
        ActivityController<MainActivity> main = main();
        View me = me(main.get());
        waitFor(() -> "李娜".equals(text(me, R.id.name)));
        click(me.findViewById(R.id.account));
        main.pause();
        AccountActivity account = next(main.get(), AccountActivity.class);
        assertEquals("李娜", text(account, R.id.name));
        // The member user belongs to a company, so the change-company entry is visible.
        assertEquals(View.VISIBLE, account.findViewById(R.id.change_company).getVisibility());
        click(account.findViewById(R.id.bt_logout));
        waitForToast("已退出登录");
        assertTrue(account.isFinishing());
        // Logout clears the ticket to an empty string, not null, and removes the cached user.
        assertEquals("", AppConfig.getTicket());
        assertNull(AppConfig.getUser());
        main.resume();
        assertEquals("登录 | 注册", text(me, R.id.name));
        // Logout also stops MessageService.
        assertEquals(MessageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    // U1: Me entries need a login; once logged in the header, flags and contact entry load.
    @Test
    public void meHeaderLoadsProfileAndPermissions() {
        ActivityController<MainActivity> main = main();
        View me = me(main.get());
        // While logged out, a Me entry opens LoginActivity instead of its own screen.
        click(me.findViewById(R.id.my_orders));
        next(main.get(), LoginActivity.class);
        main.pause();
        login(MEMBER);
        main.resume();
        waitFor(() -> "李娜".equals(text(me, R.id.name)));
        // Permissions load after the profile; the member cannot pay but can purchase and quote.
        waitFor(() -> !AppConfig.getCanPay());
        assertTrue(AppConfig.getCanPurchase() && AppConfig.getCanQuote());
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_contact).getVisibility());
        // Logging in leads to MessageService being started once Me reloads.
        assertEquals(MessageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // another user without a company, after a logout
        main.pause();
        // Clearing the ticket and user directly acts as a logout without going through the account
        // screen.
        AppConfig.setTicket("");
        AppConfig.setUser(null);
        login(PERSONAL);
        main.resume();
        waitFor(() -> "王强".equals(text(me, R.id.name)));
        // A personal user has no company, so the contact entry is hidden.
        assertEquals(View.GONE, me.findViewById(R.id.my_contact).getVisibility());
    }

    // U1: the profile can answer after the Me tab's activity is gone; the flags still load.
    @Test
    public void meProfileAnsweringAfterTheScreenIsGone() {
        login(MEMBER);
        // Collects the IO work instead of running it, so the network calls only run after the
        // activity is destroyed.
        List<Runnable> slow = new ArrayList<>(); // the network answers only once the screen is gone
        // While the hook is set, every Schedulers.io() use adds its work to the slow list.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(slow::add));
        main().pause().stop().destroy();
        // Later IO work uses the normal scheduler again.
        RxJavaHooks.reset();
        // Each deferred task runs on its own thread; waitFor idles the main looper so their
        // results can be delivered.
        for (Runnable r : slow) new Thread(r).start();
        waitFor(() -> !AppConfig.getCanPay());
    }

    // U2: account screen → profile; gender, duty and area pickers, then save.
    @Test
    public void editProfile() {
        login(ADMIN);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account.findViewById(R.id.user_info));
        UserInfoActivity info = next(account, UserInfoActivity.class);
        // The profile fields are filled in from the server asynchronously.
        waitFor(() -> "经理".equals(text(info, R.id.duty)));
        assertEquals("广东省深圳市南山区", text(info, R.id.area_name));
        click(info.findViewById(R.id.gender));
        turnWheels("女");
        click(info.findViewById(R.id.duty));
        turnWheels("采购");
        click(info.findViewById(R.id.area_name));
        // The area picker has three dependent wheels, and turning one refills the next, so they
        // are set in order.
        turnWheels("浙江省", "杭州市", "西湖区");
        assertEquals("女", text(info, R.id.gender));
        assertEquals("采购", text(info, R.id.duty));
        assertEquals("浙江省杭州市西湖区", text(info, R.id.area_name));
        type(info, R.id.addr, "天河路2号");
        // Saving asks for confirmation in a support AlertDialog, whose positive button is pressed
        // directly.
        click(info.findViewById(R.id.btn_save));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("保存成功");
        assertTrue(info.isFinishing());
        User.Profile p = AppConfig.getUser().getProfile(); // refetched from the server
        assertEquals("女", p.getSex());
        // Duty is stored as an id; the chosen entry maps to id 1.
        assertEquals("1", p.getProfessionId());
        assertEquals("浙江省杭州市西湖区", p.getProvince() + p.getCity() + p.getDistrict());
        // Area ids are saved alongside the names, one per wheel.
        assertEquals(Arrays.asList(330000, 330100, 330106), Arrays.asList(p.getProvinceId(), p.getCityId(), p.getDistrictId()));
        assertEquals("天河路2号", p.getAddress());
    }

    // U3: account screen → pick a new avatar → upload; Me shows it.
    @Test
    public void changeAvatar() throws Exception {
        login(ADMIN);
        ActivityController<MainActivity> main = main();
        View me = me(main.get());
        waitFor(() -> "张伟".equals(text(me, R.id.name)));
        click(me.findViewById(R.id.account));
        main.pause();
        AccountActivity account = next(main.get(), AccountActivity.class);
        click(account.findViewById(R.id.layout_head));
        // The avatar row starts an image-picking activity for a result.
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        // A result pointing at a file that does not exist must fail with the read-error toast.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        waitForToast("读取图片失败!");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // Writes image bytes decoded from a Base64 literal, so the second pick points at a
        // readable file.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitForToast("头像修改成功");
        // After the upload the user is fetched again; the head image URL appears once that
        // completes.
        waitFor(() -> !StringUtil.isEmpty(AppConfig.getUser().getProfile().getHeadImageUrl()));
        // Finishing the account screen and resuming main makes Me reload and show the new URL.
        account.finish();
        main.resume();
        ImageView head = me.findViewById(R.id.head_portrait);
        // Waits until Glide has placed an image in the Me header's avatar view.
        waitFor(() -> head.getDrawable() instanceof GlideDrawable); // the uploaded picture, loaded from the stored URL
    }

    // Rule: the mobile check every login screen applies.
    @Test
    public void mobileFormat() {
        assertTrue(StringUtil.isMobile("13800000001") && StringUtil.isMobile("19912345678"));
        // Null, empty, a wrong prefix, 10 and 12 digits, a leading space and a letter are each
        // rejected; the input doubles as the assertion message.
        for (String s : new String[]{null, "", "12800000001", "1380000000", "138000000011", " 13800000001", "1380000000a"})
            assertFalse(s, StringUtil.isMobile(s));
    }

    // Rule: the captcha is judged by the session cookie the captcha picture set; a tap loads a new one.
    @Test
    public void captchaSessionCookie() {
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class,
                new Intent().putExtra("Mobile", ADMIN)).setup().get();
        captcha(quick);
        // Loading the captcha picture has set the session value.
        String session = AppConfig.getMymoooSession();
        assertFalse(session.isEmpty());
        // Replacing the session makes the server judge the typed captcha against a different
        // session.
        AppConfig.setMymoooSession("0123456789abcdef");
        click(quick.findViewById(R.id.get_code));
        waitForToast("图片验证码错误");
        // A captcha error clears the typed captcha.
        assertEquals("", text(quick, R.id.validate_code_num));
        ((ImageView) quick.findViewById(R.id.validate_code_pic)).setImageDrawable(null);
        // The drawable was cleared just before, so captcha() waits for the new picture from this
        // tap and not the old one.
        click(quick.findViewById(R.id.validate_code_pic));
        captcha(quick);
        // The new picture came with a new session.
        assertFalse(session.equals(AppConfig.getMymoooSession()));
        click(quick.findViewById(R.id.get_code));
        waitForToast("验证码已发送!");
    }

    // Build: MyApplication from the manifest, and what ApiClient puts on a request.
    @Test
    public void appStartsAndSignsRequests() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The build configuration points every base URL at the local stub on port 18086.
        assertEquals("http://127.0.0.1:18086", MyApplication.getApiUrl());
        assertEquals("127.0.0.1", MyApplication.getSocketUrl());
        assertEquals("http://127.0.0.1:18086", MyApplication.getMymoooUrl());
        List<String> tables = new ArrayList<>();
        // ActiveAndroid created its tables at startup; sqlite_master lists them by name.
        try (Cursor c = ActiveAndroid.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String t : new String[]{"Items", "Product", "InvalidItems", "InvalidProduct", "SearchHistory", "ReplaceHistory", "ReceiverHistory"})
            assertTrue(t, tables.contains(t));
        login(ADMIN);
        AppConfig.setMymoooSession("s3ss10n");
        // A blocking call through ApiClient, so the headers it sent can be read from the stub
        // afterwards.
        assertTrue(ApiClient.getApi().getAuthority().toBlocking().first().isCanPay());
        Map<String, List<String>> h = StubServer.lastHeaders();
        assertEquals(AppConfig.getTicket(), h.get("Ticket").get(0));
        // The ticket is sent both in the Ticket header and in an Authorization header with the
        // 'ticket ' prefix.
        assertEquals("ticket " + AppConfig.getTicket(), h.get("Authorization").get(0));
        // The session is sent as the mymooo.session cookie.
        assertTrue(h.get("Cookie").get(0).contains("mymooo.session=s3ss10n"));
    }

    private static ActivityController<MainActivity> main() {
        acceptPrivacy();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static View me(MainActivity main) {
        // Finds the Me tab's root view among MainActivity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MeFragment) return f.getView();
        throw new AssertionError("no Me tab");
    }

    /** Builds the activity the previous screen started, with the intent it passed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Asserts which activity was started; if none was started, the intent is null and the test
        // errors.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Object root, int id) {
        // Accepts either an activity or a view as the root to search.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Ticks the agreement checkbox that the login and register screens require.
     */
    private static void check(Activity a) {
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
    }

    /** Waits for the captcha picture and types what it shows. */
    private static void captcha(Activity a) {
        // The captcha text comes from the stub server's last issued captcha, so the picture must
        // have loaded first.
        waitFor(() -> ((ImageView) a.findViewById(R.id.validate_code_pic)).getDrawable() != null);
        type(a, R.id.validate_code_num, StubServer.lastCaptcha());
    }

    private static void signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        check(login);
        click(login.findViewById(R.id.bt_login));
        // Returns once the login screen closes, as it does after a successful login.
        waitFor(login::isFinishing);
    }
}
