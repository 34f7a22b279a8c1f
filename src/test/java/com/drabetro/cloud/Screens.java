/*
 * A test helper that starts activities through Robolectric and remembers their controllers, so
 * closeAll can take each one through pause, stop and destroy after a test. The static helpers
 * drive the main looper: idle runs what is queued, waitFor polls a condition while running it, and
 * back and click idle after acting so their effects show at once. setting and signIn prepare
 * shared preferences and the stored account before a screen opens.
 */
package com.drabetro.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Opens screens as the app does and closes them after each test; settings, accounts and waiting. */
public class Screens {
    private final List<ActivityController<?>> open = new ArrayList<>();

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        return controller.get();
    }

    public void closeAll() {
        for (ActivityController<?> controller : open) {
            controller.pause().stop().destroy();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads, running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. A condition that never turns true
        // doesn't fail here; the caller's assertions do.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /**
     * commit() writes synchronously, so the value is in place before the next screen reads it.
     */
    public static void setting(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(XmlUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /**
     * SupportNonPublicField lets fastjson fill fields that have no public setter.
     */
    public static void signIn(String accountJson) {
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(),
                JSON.parseObject(accountJson, AccountEntity.class, Feature.SupportNonPublicField));
    }

    public static void back(Activity activity) {
        // Only the key-down half is sent, straight to the activity's onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(AlertDialog dialog, int button) {
        // Button 0 means negative; any other number means positive.
        dialog.getButton(button == 0 ? Dialog.BUTTON_NEGATIVE : Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
