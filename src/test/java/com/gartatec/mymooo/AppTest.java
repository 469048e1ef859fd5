package com.gartatec.mymooo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.application.AppConfig;

import org.greenrobot.eventbus.EventBus;
import butterknife.internal.DebouncingOnClickListener;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub backend runs in-process on the manifest's port, reset to its
 * seed before each test; results the app observes on the main thread are waited for by idling the
 * main looper. Seeded users (password 123456): 13800000001 company admin, 13800000002 member,
 * 13800000003 personal.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String ADMIN = "13800000001", MEMBER = "13800000002", PERSONAL = "13800000003";

    @Before
    public void startBackend() throws Exception {
        // The backend's ports are fixed by the manifest, so test JVMs running at once on this
        // machine take turns: the first test of each JVM waits for this lock and keeps it.
        if (System.getProperties().get("mymooo.stub.lock") == null) {
            FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "mymooo-stub.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            System.getProperties().put("mymooo.stub.lock", channel.lock());
        }
        StubServer.start();
        StubServer.reset();
        // Activities of earlier tests are never destroyed: give each test a bus without their subscriptions.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife re-enables clicks through a post on the clicked view; a view whose activity
        // an earlier test left behind may never run it, which would drop every later click.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // A device has an ANDROID_ID (AppConfig derives the Unique header from it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2d8c1e9a7b3c40");
    }

    /** Idles the main looper until the condition holds, failing after 20 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    fail("condition not met in time");
                }
                Thread.sleep(10);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with exactly this text. */
    public static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks as a user would; idling lets ButterKnife's debouncer accept the next click. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Turns the showing picker's wheels to these entries as a user would (a turned wheel refills the next ones), and confirms. */
    public static void turnWheels(String... entries) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < entries.length; i++) {
            NumberPicker w = wheels.get(i);
            int old = w.getValue(), value = Arrays.asList(w.getDisplayedValues()).indexOf(entries[i]);
            w.setValue(value);
            NumberPicker.OnValueChangeListener l = shadowOf(w).getOnValueChangeListener();
            if (l != null) l.onValueChange(w, old, value);
        }
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The privacy terms of this version were accepted, so MainActivity shows its tabs. */
    public static void acceptPrivacy() {
        AppConfig.putBoolean("sp_privacy", true);
        AppConfig.putLong("sp_version_code", AppConfig.getAppVersionCode(RuntimeEnvironment.getApplication()));
    }

    /** Logs in through LoginActivity as a user would; returns once the ticket is stored. */
    public static void login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, mobile);
        type(login, R.id.password, "123456");
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);
        click(login.findViewById(R.id.bt_login));
        waitFor(() -> !AppConfig.getTicket().isEmpty());
    }
}
