/*
 * Drives PicPreviewActivity through Robolectric to check behaviour the screen shares with others.
 * It covers a BaseEntity posted on EventBus opening a dialog that leads home, and permission
 * checks that report denials through a callback and pass fragment results on. It also covers a
 * stored language deciding the screen's strings, and the back key or a right fling closing the
 * screen with slide animations. Every test builds the activity with start(), which keeps its
 * controller in a shared field so tearDown can pause, stop and destroy it afterwards.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.ctmediacloud.entity.BaseEntity;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {
    /**
     * Overwritten by every start() call; tearDown dereferences it, so each test must call start()
     * at least once.
     */
    private ActivityController<PicPreviewActivity> controller;

    /** A fragment on a screen that asks for a permission itself. */
    public static class AskingFragment extends Fragment {
        /**
         * Stays -1 until a permission result reaches this fragment, which lets the test tell
         * whether the activity passed the result on.
         */
        int answeredCode = -1;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            answeredCode = requestCode;
        }
    }

    private PicPreviewActivity start() {
        // setup() runs create, start, resume and visible, so the views exist and the activity is
        // on screen before any assertion.
        controller = Robolectric.buildActivity(PicPreviewActivity.class, new Intent()).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // In the back-and-fling test the first activity is destroyed inside the test and this
        // field then holds the second, so only the second is torn down here.
        controller.pause().stop().destroy();
    }

    @Test
    public void signedInElsewhereShowsDialogThatOpensHome() {
        PicPreviewActivity activity = start();
        // The dialog's message is expected to be the entity's text exactly as posted.
        EventBus.getDefault().post(new BaseEntity("signed in on another phone"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("signed in on another phone", shadowOf(dialog).getMessage());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the button click run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeAppFiveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkPermsAsksForMissingAndReportsDenied() {
        PicPreviewActivity activity = start();
        final List<List<String>> answers = new ArrayList<>();
        // Each callback call appends one list of denied permissions, so answers gets one entry per
        // full permission result.
        activity.setPermissionCallback(answers::add);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Only RECORD_AUDIO is granted, so checkPerms must return false and ask with
        // ASK_FOR_PERMISSION.
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(activity.checkPerms(perms));
        assertEquals(activity.ASK_FOR_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);

        // First result denies index 0 (CAMERA), so answers.get(0) is [CAMERA]; the second grants
        // both, so answers.get(1) is empty.
        activity.onRequestPermissionsResult(activity.ASK_FOR_PERMISSION, perms,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(activity.ASK_FOR_PERMISSION, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.CAMERA, answers.get(0).get(0));
        assertEquals(1, answers.get(0).size());
        assertTrue(answers.get(1).isEmpty());

        shadowOf(activity).grantPermissions(perms);
        // Once both are held, checkPerms returns true; the size check at the end shows this adds
        // no callback entry.
        assertTrue(activity.checkPerms(perms));

        AskingFragment fragment = new AskingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "asking").commitNow();
        // The support library records the fragment's code 7 in a wrapped form on the activity;
        // passing that recorded code back through the activity must reach the fragment as 7 again.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(7, fragment.answeredCode);
        // Still 2: a result meant for a fragment must not reach the permission callback.
        assertEquals(2, answers.size());
    }

    @Test
    public void storedLanguageSetsLocaleBeforeScreenStrings() {
        // Written before start() so the value is in place when the activity loads its strings; the
        // expected title text depends on it.
        RuntimeEnvironment.getApplication().getSharedPreferences(XmlUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("language", 1).commit();
        PicPreviewActivity activity = start();
        assertEquals("삭제", ((TextView) activity.findViewById(R.id.title_right)).getText().toString());
    }

    @Test
    public void backAndRightFlingCloseWithAnimation() {
        PicPreviewActivity activity = start();
        // AppManager must hold this activity as current while it runs and drop it once it
        // finishes.
        assertTrue(AppManager.getAppManager().currentActivity() == activity);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_left_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertNotSame(activity, AppManager.getAppManager().currentActivity());
        // Done here because the next start() overwrites controller; tearDown then handles the
        // second activity.
        controller.pause().stop().destroy();

        activity = start();
        long now = SystemClock.uptimeMillis();
        // Down at x=10 and up at x=300 fifty milliseconds later, with velocity 3000 on x against
        // 100 on y: a 290 px mostly horizontal swipe to the right.
        activity.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 110, 0), 3000, 100);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
