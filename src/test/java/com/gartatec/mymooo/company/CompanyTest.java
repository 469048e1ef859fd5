/*
 * Exercises the company-user, company-switching, address and invoice screens reached from the Me
 * tab. Each test logs in as a seeded admin, member or personal account, moves between screens by
 * tapping views, and builds each activity that a tap started. It then asserts on what the lists,
 * dialogs, toasts and result intents show. rows lays the shared rv_data list out large enough that
 * every loaded row exists as a child, and texts, row, all and checked are built on it. After a
 * child screen finishes, a list is refreshed by pausing and resuming its controller. alert,
 * message and press locate the newest showing alert dialog so that confirmations can be read and
 * answered.
 */
package com.gartatec.mymooo.company;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.AccountActivity;
import com.gartatec.mymooo.activity.AddContactActivity;
import com.gartatec.mymooo.activity.AddrActivity;
import com.gartatec.mymooo.activity.ChangeCompanyActivity;
import com.gartatec.mymooo.activity.ContactActivity;
import com.gartatec.mymooo.activity.ContactDetailActivity;
import com.gartatec.mymooo.activity.EditAddrActivity;
import com.gartatec.mymooo.activity.EditContactActivity;
import com.gartatec.mymooo.activity.InvoiceActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.UserInfoActivity;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.model.Addr;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C5 (company users, switching company) and D1–D3 (addresses, invoice), from the Me tab. */
public class CompanyTest extends AppTest {
    /** Users of the admin's company in the seed: more than the page size of 10. */
    private static final int USERS = 11;

    /** A device always has an ANDROID_ID (the Unique header is built from it); Robolectric has none. */
    @Before
    public void androidId() {
        // Runs before each test, so every test sees the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "7a4e2c9d1b6f3e80");
    }

    // ---- jobs ----

    @Test
    public void c1_adminSeesTheUsersPageByPage_withBadgeAndAdminButtons() {
        // The first page holds 10 rows, so the wait lasts until all 11 names are laid out and the
        // footer that ends paging is showing.
        ContactActivity list = go(me(ADMIN), R.id.my_contact, ContactActivity.class).get();
        waitFor(() -> texts(list, R.id.name).size() == USERS && all(list));
        // Comparing the set size with the list size fails if paging repeated a row.
        assertEquals(USERS, new HashSet<>(texts(list, R.id.name)).size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.right).getVisibility());
        View admin = row(list, R.id.name, "张伟"), member = row(list, R.id.name, "李娜");
        assertTrue(visible(admin, R.id.admin));
        assertFalse(visible(member, R.id.admin));
        assertTrue(visible(member, R.id.edit));
        assertEquals("设计部", text(member, R.id.position));
        // This only checks that the add button opens the add screen; the controller it returns is
        // not used.
        go(list, list.findViewById(R.id.right), AddContactActivity.class);
        // The admin's own entry offers no hand-over.
        ContactDetailActivity self = go(list, admin.findViewById(R.id.name), ContactDetailActivity.class).get();
        waitFor(() -> text(self, R.id.phone).equals(ADMIN));
        assertEquals(View.GONE, self.findViewById(R.id.setAdmin).getVisibility());
    }

    @Test
    public void c2_adminHandsTheRoleToAnotherUser_andTheBadgeMoves() {
        // The controller is kept so the list can be paused and resumed later, which makes it
        // reload after the detail screen changes the admin.
        ActivityController<ContactActivity> c = go(me(ADMIN), R.id.my_contact, ContactActivity.class);
        ContactActivity list = c.get();
        waitFor(() -> texts(list, R.id.name).size() == USERS && all(list));
        ContactDetailActivity detail = go(list, row(list, R.id.name, "李娜").findViewById(R.id.name), ContactDetailActivity.class).get();
        waitFor(() -> text(detail, R.id.phone).equals(MEMBER));
        // Expected texts follow the order of the ids passed to fields, one text per id.
        assertEquals(Arrays.asList("C10001", "李娜", "女", "设计部", "设计工程师", "有", "有", "无"),
                fields(detail, R.id.code, R.id.name, R.id.sex, R.id.department, R.id.position, R.id.quoteAuthority, R.id.orderAuthority, R.id.payAuthority));
        CompoundButton setAdmin = detail.findViewById(R.id.setAdmin);
        // Tapping the switch first asks for confirmation. Answering no must leave it unchecked, so
        // the role is not handed over.
        click(setAdmin);
        assertEquals("是否变换管理员?您将失去管理员权限", message());
        press(BUTTON_NEGATIVE);
        assertFalse(setAdmin.isChecked());
        click(setAdmin);
        press(BUTTON_POSITIVE);
        waitForToast("修改成功");
        assertTrue(detail.isFinishing());

        // Once reloaded, the badge has moved to the new admin. The former admin's view no longer
        // offers edit buttons or the add button.
        c.pause().resume();
        waitFor(() -> visible(row(list, R.id.name, "李娜"), R.id.admin));
        assertFalse(visible(row(list, R.id.name, "张伟"), R.id.admin));
        assertFalse(visible(row(list, R.id.name, "李娜"), R.id.edit));
        assertEquals(View.GONE, list.findViewById(R.id.right).getVisibility());
    }

    @Test
    public void c3_adminEditsAUsersInfoAndPermissions_thenRemovesTheUser() {
        ActivityController<ContactActivity> c = go(me(ADMIN), R.id.my_contact, ContactActivity.class);
        ContactActivity list = c.get();
        waitFor(() -> texts(list, R.id.name).size() == USERS && all(list));
        EditContactActivity edit = go(list, row(list, R.id.name, "李娜").findViewById(R.id.edit), EditContactActivity.class).get();
        waitFor(() -> text(edit, R.id.phone).equals(MEMBER));
        // On opening, this member's pay permission is unchecked and the pay_authority view is
        // hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.pay_authority).getVisibility());
        CompoundButton canPay = edit.findViewById(R.id.can_pay);
        assertFalse(canPay.isChecked());
        type(edit, R.id.name, "李敏");
        type(edit, R.id.department, "研发部");
        click(edit.findViewById(R.id.position));
        // The position is chosen on the wheel picker that the position field opens.
        turnWheels("采购");
        assertEquals("采购", text(edit, R.id.position));
        click(canPay);
        // Saving asks for confirmation first, and only the positive button sends the edit.
        click(edit.findViewById(R.id.bt_save));
        press(BUTTON_POSITIVE);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());

        c.pause().resume();
        // The list is matched by the new name, and all pages must be in before the row is looked
        // up.
        waitFor(() -> texts(list, R.id.name).contains("李敏") && all(list));
        assertEquals("研发部", text(row(list, R.id.name, "李敏"), R.id.position));
        EditContactActivity again = go(list, row(list, R.id.name, "李敏").findViewById(R.id.edit), EditContactActivity.class).get();
        waitFor(() -> text(again, R.id.name).equals("李敏"));
        assertEquals("采购", text(again, R.id.position));
        assertTrue(((CompoundButton) again.findViewById(R.id.can_pay)).isChecked());
        // A save without picking a position keeps the user's position.
        click(again.findViewById(R.id.can_quote));
        click(again.findViewById(R.id.bt_save));
        press(BUTTON_POSITIVE);
        waitFor(again::isFinishing);
        // A fresh edit screen shows what the server stored after the second save.
        EditContactActivity last = go(list, row(list, R.id.name, "李敏").findViewById(R.id.edit), EditContactActivity.class).get();
        waitFor(() -> text(last, R.id.name).equals("李敏"));
        assertEquals("采购", text(last, R.id.position));
        assertFalse(((CompoundButton) last.findViewById(R.id.can_quote)).isChecked());
        // On the edit screen, the right button deletes the user. Answering no keeps the screen
        // open; answering yes removes the user.
        click(last.findViewById(R.id.right));
        assertEquals("是否确定删除?", message());
        press(BUTTON_NEGATIVE);
        assertFalse(last.isFinishing());
        click(last.findViewById(R.id.right));
        press(BUTTON_POSITIVE);
        waitForToast("删除成功");

        c.pause().resume();
        // One fewer user than the seed, with every page loaded.
        waitFor(() -> texts(list, R.id.name).size() == USERS - 1 && all(list));
        assertFalse(texts(list, R.id.name).contains("李敏"));
    }

    @Test
    public void c4_adminAddsANewMobileWithCaptchaAndSmsCode_andInvitesARegisteredOne() {
        ActivityController<ContactActivity> c = go(me(ADMIN), R.id.my_contact, ContactActivity.class);
        ContactActivity list = c.get();
        waitFor(() -> texts(list, R.id.name).size() == USERS && all(list));
        AddContactActivity add = go(list, list.findViewById(R.id.right), AddContactActivity.class).get();
        // The wait lasts until the app session is set, before the captcha and SMS code are used.
        waitFor(() -> !AppConfig.getMymoooSession().isEmpty());
        String mobile = "13700000099";
        type(add, R.id.phone, mobile);
        // Moving focus off the phone field checks the number. For a new mobile with no name typed,
        // the screen asks for a name.
        leave(add, R.id.phone);
        waitForToast("请填入姓名");
        type(add, R.id.name, "周敏");
        type(add, R.id.email, "zhoumin@example.com");
        // The captcha and the SMS code are whatever the stub server last issued, the SMS code
        // being the one for this mobile.
        type(add, R.id.validate_code_num, StubServer.lastCaptcha());
        click(add.findViewById(R.id.get_code));
        waitForToast("验证码已发送!");
        type(add, R.id.verify_code, StubServer.lastCode(mobile));
        ((CheckBox) add.findViewById(R.id.checkbox)).setChecked(true);
        click(add.findViewById(R.id.bt_save));
        press(BUTTON_POSITIVE);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());

        // Clears earlier toasts so the next waitForToast can't pass on the first add's success
        // toast.
        ShadowToast.reset();
        AddContactActivity invite = go(list, list.findViewById(R.id.right), AddContactActivity.class).get();
        type(invite, R.id.phone, PERSONAL);
        leave(invite, R.id.phone);
        // An already registered mobile brings up an invite dialog instead of asking for a name,
        // captcha and SMS code.
        waitFor(() -> alert() != null);
        assertEquals("该用户已在示例平台注册，是否邀请该用户加入本公司？", message());
        press(BUTTON_POSITIVE);
        waitForToast("添加成功");
        assertTrue(invite.isFinishing());

        c.pause().resume();
        // The seed's 11 users plus the two added make 13.
        waitFor(() -> texts(list, R.id.name).size() == USERS + 2 && all(list));
        assertTrue(texts(list, R.id.name).containsAll(Arrays.asList("周敏", "王强")));
    }

    @Test
    public void c5_switchingCompanyFromTheAccountScreen_bringsTheNewCompanysProfileAndUsers() {
        MainActivity main = me(ADMIN);
        AccountActivity account = go(main, R.id.account, AccountActivity.class).get();
        ChangeCompanyActivity change = go(account, R.id.change_company, ChangeCompanyActivity.class).get();
        String current = "示例机械有限公司", other = "示例自动化科技有限公司";
        // The admin belongs to two companies, and the current one is checked.
        waitFor(() -> texts(change, R.id.name).size() == 2);
        assertTrue(checked(change, current));
        assertFalse(checked(change, other));
        // Tapping the other company's checkbox asks first, and answering no leaves both checkboxes
        // as they were.
        click(row(change, R.id.name, other).findViewById(R.id.checkbox));
        assertEquals("是否确认切换企业?", message());
        press(BUTTON_NEGATIVE);
        assertTrue(checked(change, current));
        assertFalse(checked(change, other));
        click(row(change, R.id.name, other).findViewById(R.id.checkbox));
        press(BUTTON_POSITIVE);
        waitForToast("切换成功");
        assertTrue(change.isFinishing());

        // After the switch, the profile shows the new company, and its user list contains a single
        // user.
        UserInfoActivity info = go(account, R.id.user_info, UserInfoActivity.class).get();
        waitFor(() -> text(info, R.id.company).equals(other));
        ContactActivity list = go(main, R.id.my_contact, ContactActivity.class).get();
        waitFor(() -> texts(list, R.id.name).equals(Collections.singletonList("张伟")));
    }

    @Test
    public void d1_addressListFromTheMeTab_andChoosingOneForAnOrder() {
        MainActivity main = me(ADMIN);
        AddrActivity list = go(main, R.id.my_addr, AddrActivity.class).get();
        waitFor(() -> texts(list, R.id.receiver).size() == 1);
        // The expected texts follow the order of the ids given to fields.
        View row = row(list, R.id.receiver, "张伟");
        assertEquals(Arrays.asList(ADMIN, "示例机械有限公司", "采购部", "广东省 深圳市 南山区 科技园路1号"),
                fields(row, R.id.mobile, R.id.company, R.id.department, R.id.addr));
        assertTrue(visible(row, R.id.def));
        // Outside choose mode a row tap returns nothing.
        click(row.findViewById(R.id.choose_addr));
        assertFalse(list.isFinishing());

        // As ToOrderActivity/ToQuoteActivity open it for a result.
        AddrActivity choose = Robolectric.buildActivity(AddrActivity.class, new Intent(main, AddrActivity.class).putExtra("ChooseAddr", 1)).setup().get();
        waitFor(() -> texts(choose, R.id.receiver).size() == 1);
        click(row(choose, R.id.receiver, "张伟").findViewById(R.id.choose_addr));
        assertTrue(choose.isFinishing());
        // The result intent carries the chosen Addr as a serializable extra.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Addr chosen = (Addr) shadowOf(choose).getResultIntent().getSerializableExtra("Addr");
        assertEquals(1, chosen.getId());
        assertEquals("科技园路1号", chosen.getAddress());
    }

    @Test
    public void d2_addEditSetDefaultAndDeleteAnAddress() {
        ActivityController<AddrActivity> c = go(me(ADMIN), R.id.my_addr, AddrActivity.class);
        AddrActivity list = c.get();
        waitFor(() -> texts(list, R.id.receiver).size() == 1);
        EditAddrActivity add = go(list, R.id.new_addr, EditAddrActivity.class).get();
        assertEquals("新增地址", text(add, R.id.title));
        type(add, R.id.receiver, "李娜");
        // A seven-digit mobile is refused when saving, before any confirmation dialog.
        type(add, R.id.mobile, "1380000");
        click(add.findViewById(R.id.bt_save));
        waitForToast("请输入正确的手机号码");
        type(add, R.id.mobile, MEMBER);
        click(add.findViewById(R.id.area));
        turnWheels("广东省", "广州市", "天河区");
        // The area field joins the three picked names without spaces, while the list row shows
        // them separated by spaces.
        assertEquals("广东省广州市天河区", text(add, R.id.area));
        type(add, R.id.addr, "天河路2号");
        // Marking the new address as default takes the default mark away from the existing one, as
        // checked after the reload.
        click(add.findViewById(R.id.is_default));
        click(add.findViewById(R.id.bt_save));
        assertEquals("是否确定提交?", message());
        press(BUTTON_POSITIVE);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());

        c.pause().resume();
        waitFor(() -> texts(list, R.id.receiver).size() == 2);
        assertTrue(visible(row(list, R.id.receiver, "李娜"), R.id.def));
        assertFalse(visible(row(list, R.id.receiver, "张伟"), R.id.def));
        assertEquals("广东省 广州市 天河区 天河路2号", text(row(list, R.id.receiver, "李娜"), R.id.addr));
        EditAddrActivity edit = go(list, row(list, R.id.receiver, "李娜").findViewById(R.id.edit), EditAddrActivity.class).get();
        assertEquals("广东省广州市天河区", text(edit, R.id.area));
        type(edit, R.id.addr, "天河路3号");
        click(edit.findViewById(R.id.bt_save));
        press(BUTTON_POSITIVE);
        waitForToast("修改成功!");

        c.pause().resume();
        waitFor(() -> texts(list, R.id.addr).contains("广东省 广州市 天河区 天河路3号"));
        // Editing the street keeps the default mark on the edited address.
        assertTrue(visible(row(list, R.id.receiver, "李娜"), R.id.def));
        EditAddrActivity delete = go(list, row(list, R.id.receiver, "李娜").findViewById(R.id.edit), EditAddrActivity.class).get();
        click(delete.findViewById(R.id.right));
        press(BUTTON_POSITIVE);
        waitForToast("删除成功");

        c.pause().resume();
        // Deleting the default address leaves one address, and it shows as default again.
        waitFor(() -> texts(list, R.id.receiver).equals(Collections.singletonList("张伟")));
        assertTrue(visible(row(list, R.id.receiver, "张伟"), R.id.def));
    }

    @Test
    public void d3_invoiceSettingsSavedAndReadBack_andTheChosenTypeGoesBackToTheOrder() {
        MainActivity main = me(ADMIN);
        InvoiceActivity invoice = go(main, R.id.my_invoice, InvoiceActivity.class).get();
        // The wait lasts until the saved invoice settings load, the title being filled in first.
        waitFor(() -> text(invoice, R.id.et_title).equals("示例机械有限公司"));
        assertTrue(((CompoundButton) invoice.findViewById(R.id.rb_company)).isChecked());
        assertEquals("91440300000000001X", text(invoice, R.id.et_tax_number));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.lay_receiver).getVisibility());
        // Switching to the added-value type with its fields empty is refused after the
        // confirmation.
        click(invoice.findViewById(R.id.rb_added_value));
        click(invoice.findViewById(R.id.btn_save));
        press(BUTTON_POSITIVE);
        waitForToast("请填写完发票信息");
        // ids and values are paired by index, nine of each, and the same lists are read back later
        // through fields.
        int[] ids = {R.id.et_company, R.id.et_code, R.id.et_address, R.id.et_phone, R.id.et_bank, R.id.et_account,
                R.id.et_receiver, R.id.et_receiver_contact, R.id.et_receiver_address};
        List<String> values = Arrays.asList("示例机械深圳分公司", "91440300000000002X", "深圳市南山区科技园路1号", "075588880000",
                "招商银行深圳分行", "6225880000000000", "张伟", ADMIN, "深圳市南山区科技园路1号");
        for (int i = 0; i < ids.length; i++) type(invoice, ids[i], values.get(i));
        click(invoice.findViewById(R.id.btn_save));
        press(BUTTON_POSITIVE);
        waitForToast("保存成功!");
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        // Saving the added-value type returns Type 2. Saving with rb_persion checked returns Type
        // 0, as the second half shows.
        assertEquals(2, shadowOf(invoice).getResultIntent().getIntExtra("Type", -1));

        // Read back; ToOrderActivity opens the same screen (no extras) to choose the order's type.
        InvoiceActivity again = go(main, R.id.my_invoice, InvoiceActivity.class).get();
        // The wait lasts until the stored company field has loaded, before reading the fields
        // back.
        waitFor(() -> !text(again, R.id.et_company).isEmpty());
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_added_value)).isChecked());
        assertEquals(values, fields(again, ids));
        assertEquals("示例机械有限公司", text(again, R.id.et_title));
        click(again.findViewById(R.id.rb_persion));
        click(again.findViewById(R.id.btn_save));
        press(BUTTON_POSITIVE);
        // The screen finishes on save, and its result carries the chosen type.
        waitFor(again::isFinishing);
        assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("Type", -1));
    }

    // ---- rules ----

    @Test
    public void adminOnlyControls_areHiddenFromAMember() {
        ContactActivity list = go(me(MEMBER), R.id.my_contact, ContactActivity.class).get();
        waitFor(() -> texts(list, R.id.name).size() == USERS && all(list));
        assertEquals(View.GONE, list.findViewById(R.id.right).getVisibility());
        // For a member, no row offers an edit button, while the admin's badge still shows.
        for (String name : texts(list, R.id.name)) assertFalse(visible(row(list, R.id.name, name), R.id.edit));
        assertTrue(visible(row(list, R.id.name, "张伟"), R.id.admin));
        ContactDetailActivity detail = go(list, row(list, R.id.name, "张伟").findViewById(R.id.name), ContactDetailActivity.class).get();
        waitFor(() -> text(detail, R.id.phone).equals(ADMIN));
        assertEquals(View.GONE, detail.findViewById(R.id.setAdmin).getVisibility());
    }

    @Test
    public void companyOnlyEntries_areHiddenFromAPersonalUser() {
        // A personal user has no contacts entry, no company switch and no invoice receiver
        // section.
        MainActivity main = me(PERSONAL);
        assertEquals(View.GONE, main.findViewById(R.id.my_contact).getVisibility());
        AccountActivity account = go(main, R.id.account, AccountActivity.class).get();
        assertEquals(View.GONE, account.findViewById(R.id.change_company).getVisibility());
        InvoiceActivity invoice = go(main, R.id.my_invoice, InvoiceActivity.class).get();
        assertEquals(View.GONE, invoice.findViewById(R.id.lay_receiver).getVisibility());
    }

    @Test
    public void d2_theAddressFieldsSent_areWhatWasTypedAndPicked() {
        MainActivity main = me(ADMIN);
        AddrActivity list = go(main, R.id.my_addr, AddrActivity.class).get();
        EditAddrActivity add = go(list, R.id.new_addr, EditAddrActivity.class).get();
        type(add, R.id.receiver, "王强");
        type(add, R.id.mobile, PERSONAL);
        click(add.findViewById(R.id.area));
        turnWheels("浙江省", "杭州市", "西湖区");
        assertEquals("浙江省杭州市西湖区", text(add, R.id.area));
        type(add, R.id.addr, "建国路1号");
        type(add, R.id.company, "示例自动化科技有限公司");
        type(add, R.id.department, "仓储部");
        // Every optional field is filled, so the test can check that each one reaches the saved
        // address.
        type(add, R.id.addr_alias, "北京仓");
        click(add.findViewById(R.id.bt_save));
        press(BUTTON_POSITIVE);
        waitForToast("保存成功");

        // The list is opened in choose mode so that the saved Addr comes back in the result intent
        // and every field can be compared.
        AddrActivity choose = Robolectric.buildActivity(AddrActivity.class, new Intent(main, AddrActivity.class).putExtra("ChooseAddr", 1)).setup().get();
        waitFor(() -> texts(choose, R.id.receiver).contains("王强"));
        click(row(choose, R.id.receiver, "王强").findViewById(R.id.choose_addr));
        Addr a = (Addr) shadowOf(choose).getResultIntent().getSerializableExtra("Addr");
        assertEquals(Arrays.asList("王强", PERSONAL, "浙江省", "杭州市", "西湖区", "建国路1号", "示例自动化科技有限公司", "仓储部", "北京仓"),
                Arrays.asList(a.getReceiver(), a.getMobile(), a.getProvince(), a.getCity(), a.getDistrict(), a.getAddress(),
                        a.getCompany(), a.getDepartment(), a.getAddressAlias()));
        // These are the ids of the province, city and district picked on the wheels.
        assertEquals(Arrays.asList(330000, 330100, 330106), Arrays.asList(a.getProvinceId(), a.getCityId(), a.getDistrictId()));
        // is_default was never tapped, so the new address is not the default.
        assertFalse(a.isIsDefault());
    }

    // ---- helpers ----

    /** Logged in, on MainActivity with the Me tab's user loaded. */
    private static MainActivity me(String mobile) {
        // Privacy is accepted and login completes before MainActivity is built, and the method
        // returns only after the current user has loaded.
        acceptPrivacy();
        login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppConfig.getUser() != null);
        return main;
    }

    private static <T extends Activity> ActivityController<T> go(Activity from, int id, Class<T> cls) {
        // Looks up the view by id on from and passes it to the other go.
        return go(from, from.findViewById(id), cls);
    }

    /** Taps view and builds the activity it started. */
    private static <T extends Activity> ActivityController<T> go(Activity from, View view, Class<T> cls) {
        click(view);
        // This takes the next intent the tap started; it must name cls, or the assertion fails.
        // setup then takes the new activity through to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Focus moves from the field to the next one. */
    private static void leave(Activity a, int id) {
        // Focus always moves on to R.id.email, so this only works on screens that have an email
        // field. idle runs the work the focus change queued.
        a.findViewById(id).requestFocus();
        a.findViewById(R.id.email).requestFocus();
        idle();
    }

    /** The list's rows holding a view with this id, laid out tall enough to show (and page through) them all. */
    private static List<View> rows(Activity a, int id) {
        // Each call re-measures the list at 1080 by 6000 pixels. This makes the RecyclerView bind
        // every loaded row as a child, so reaching its end triggers the next page.
        RecyclerView rv = a.findViewById(R.id.rv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).findViewById(id) != null) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static List<String> texts(Activity a, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(a, id)) texts.add(text(row, id));
        return texts;
    }

    /** Every page is in: the list ends with its "no more" footer. */
    private static boolean all(Activity a) {
        // The footer text is searched for anywhere in the list's view tree.
        return shows(a.findViewById(R.id.rv_data), "没有更多了");
    }

    private static View row(Activity a, int id, String text) {
        for (View row : rows(a, id)) if (text(row, id).equals(text)) return row;
        // Fails the test if no laid-out row shows this text.
        throw new AssertionError("no row " + text);
    }

    private static boolean checked(Activity a, String company) {
        return ((CheckBox) row(a, R.id.name, company).findViewById(R.id.checkbox)).isChecked();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so views outside the activity's content are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> fields(Activity a, int... ids) {
        return fields(a.getWindow().getDecorView(), ids);
    }

    private static List<String> fields(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(root, id));
        return texts;
    }

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The newest showing AlertDialog (support or framework, not a progress dialog), or null. */
    private static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the end of the shown dialogs so the newest one wins. ProgressDialog is an
        // android.app.AlertDialog subclass, so it has to be ruled out explicitly.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof ProgressDialog) && (d instanceof AlertDialog || d instanceof android.app.AlertDialog)) return d;
        }
        return null;
    }

    private static String message() {
        // An alert must be showing, or alert() returns null and this call fails.
        return text(alert().getWindow().getDecorView(), android.R.id.message);
    }

    private static void press(int which) {
        Dialog d = alert();
        // The support and framework AlertDialog classes each have their own getButton, so the
        // dialog is cast to whichever one it is. which is BUTTON_POSITIVE or BUTTON_NEGATIVE.
        click(d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which));
    }
}
