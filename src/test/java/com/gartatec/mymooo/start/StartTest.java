/*
 * Drives the app's start-up flows through Robolectric. Each test builds MainActivity or a page
 * activity through its full lifecycle, then checks the views, dialogs, toasts and started intents
 * that result. The privacy choice is stored under the sp_privacy key of AppConfig, and it decides
 * whether a start shows the PrivacyDialog or goes straight to the tabs, so several tests first
 * call acceptPrivacy. Started intents are read one at a time with getNextStartedActivity, which
 * consumes each one, so clicks and reads must come in matching order. The update tests wait on
 * background work with waitFor before asserting.
 */
package com.gartatec.mymooo.start;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartatec.mymooo.AppTest;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.AboutActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.PrivacyDialog;
import com.gartatec.mymooo.activity.PrivacyPolicyActivity;
import com.gartatec.mymooo.activity.TermsActivity;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S1–S4 and X1: privacy dialog, tabs, terms pages, about, app update. */
public class StartTest extends AppTest {

    /**
     * One setup() call runs create, start, resume and visible, so any dialog opened at start-up
     * already exists when this returns.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails unless the newest dialog is a PrivacyDialog that is still showing; a dismissed one
     * would not pass.
     */
    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void s1_firstStartAsksForPrivacy_refusingFinishes_keywordsOpenTheTerms() {
        MainActivity main = start();
        Dialog dialog = privacyDialog();
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The tips text holds exactly two clickable keywords: the first opens the terms and the
        // second the privacy policy.
        assertEquals(2, links.length);
        links[0].onClick(tips);
        // Each getNextStartedActivity call removes the intent it returns, so the second check sees
        // only the activity started by the second link.
        assertEquals(TermsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(tips);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(dialog.findViewById(R.id.btn_exit));
        assertTrue(main.isFinishing());
        // Reading with a default of true proves that false was written, not that the key is
        // absent.
        assertFalse(AppConfig.getBoolean("sp_privacy", true));
        // A refusal is not remembered as a settled choice: the next start asks again.
        start();
        privacyDialog();
    }

    @Test
    public void s1_acceptingShowsTheFourTabs_andLaterStartsGoStraightThere() {
        MainActivity main = start();
        click(privacyDialog().findViewById(R.id.btn_enter));
        assertEquals(main.getString(R.string.confirmed), ShadowToast.getTextOfLatestToast());
        // Here the default is false, so true can only come from the stored acceptance.
        assertTrue(AppConfig.getBoolean("sp_privacy", false));

        // Clears the earlier privacy dialog; otherwise it would still be the latest and hide
        // whether the second start opened one.
        ShadowDialog.reset();
        main = start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        TextView title = main.findViewById(R.id.sliding_tab).findViewById(R.id.title);
        assertEquals("首页", title.getText().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Four pages, so index 3 is the last tab.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("我的", pager.getAdapter().getPageTitle(3).toString());
    }

    @Test
    public void s2_termsAndPolicyShowTheBackendsPages() {
        WebView terms = Robolectric.buildActivity(TermsActivity.class).setup().get().findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18086/terms", shadowOf(terms).getLastLoadedUrl());
        WebView policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get().findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18086/privacy", shadowOf(policy).getLastLoadedUrl());
    }

    @Test
    public void s3_backTwiceExits_andTabIdSelectsATab() {
        acceptPrivacy();
        MainActivity main = start();
        // The first back press only warns and keeps the activity; the second one finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main = start();
        // goHome starts MainActivity with an intent carrying the tab index; building a fresh
        // activity from that intent shows that page 2 is selected on creation.
        ActivityUtils.goHome(main, 2);
        Intent home = shadowOf(main).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void s3_aTabIdGivenWhilePrivacyIsAsked_selectsTheTabOnceAccepted() {
        // While privacy is not yet accepted, the tab_id extra must be held back and applied to the
        // same activity once the enter button is pressed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_id", 2)).setup();
        click(privacyDialog().findViewById(R.id.btn_enter));
        assertEquals(2, ((ViewPager) c.get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void s4_aboutFromTheMeTabShowsTheVersion() {
        acceptPrivacy();
        MainActivity main = start();
        click(main.findViewById(R.id.about));
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.version)).getText().toString().contains("1.0.0"));
    }

    @Test
    public void x1_aNewerVersionOffersTheUpdate_andAnUnsignedDownloadIsNotInstalled() {
        acceptPrivacy();
        MainActivity main = start();
        // The update dialog comes from a background check, so the test waits for it instead of
        // reading it right after start.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().startsWith("更新内容:\n1. 新增型号替换"));
        click(dialog.findViewById(R.id.btn_update));
        // The download lands in the external cache directory under a file name that holds the new
        // version.
        File apk = new File(main.getExternalCacheDir(), "mymooo-1.1.0.apk");
        waitFor(apk::exists);
        // Once the file exists the dialog closes, and the test expects no installer intent to be
        // started for the unsigned file.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void x1_noDialogWhenTheAppIsNotOlder() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo("com.gartatec.mymooo", 0);
        // Reporting the installed version as 1.1.0 means the app is not older, so no update dialog
        // may follow.
        info.versionName = "1.1.0";
        shadowOf(pm).installPackage(info);
        acceptPrivacy();
        start();
        // There is no event to wait for when nothing should happen, so the test sleeps to let the
        // background check finish and then runs pending main-thread work before asserting.
        Thread.sleep(500);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
