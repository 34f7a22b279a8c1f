/*
 * Gives every screen built on it a common startup and teardown: onCreate registers the activity
 * with AppManager, inflates the subclass layout, then runs startNormalWork (language switch,
 * initData, initView, afterViewInit) unless checkPerm vetoes it. Runtime permissions go out
 * through checkPerms and come back through onRequestPermissionsResult to an optional
 * PermissionCallback. An EventBus subscription to BaseEntity events lets a running screen show a
 * forced-logout dialog that leads to the home activity. Key handling reserves volume and menu
 * keys, gives the back key to the video player first, and a rightward fling on any view using this
 * as its touch listener closes the screen.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.entity.BaseEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment的基类Activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity
        implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Set to this in onCreate before startNormalWork, so subclass init code and anonymous
     * listeners can use it as a Context.
     */
    protected Activity activity;
    protected ImageLoader imageLoader;
    protected GestureDetector gestureDetector;
    /**
     * Request code shared by checkPerms and onRequestPermissionsResult; only results carrying this
     * code reach permissionCallback.
     */
    protected final int ASK_FOR_PERMISSION = 100;
    /**
     * Values stored under the "language" preference read by switchLang; any other value, including
     * the default -1, leaves the locale unchanged.
     */
    private interface Language {
        int CHINESE = 0;
        int KOREAN = 1;
    }
    protected static final String LOCATION_PERM = Manifest.permission.ACCESS_FINE_LOCATION;
    protected static final String CAMERA_PERM = Manifest.permission.CAMERA;
    protected static final String RECORD_PERM = Manifest.permission.RECORD_AUDIO;
    protected static final String STORAGE_PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    protected static final String DEVICE_PERM = Manifest.permission.READ_PHONE_STATE;
    /**
     * Kept so startNormalWork can hand it to initData even when a subclass runs startNormalWork
     * later than onCreate.
     */
    protected Bundle savedInstanceState;
    private PermissionCallback permissionCallback;

    private void showMoreLoginDialog(String error) {
        DialogUtils.getInstance(this).createAlertDialogSingleButton(null, error, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Opens the home activity without finishing this one or clearing the back stack.
                Intent toHome = new Intent(activity, HomeAppFiveActivity.class);
                startActivity(toHome);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {

            }
        }).show();
    }

    protected abstract void afterViewInit();

    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    /**
     * Hook checked in onCreate; a subclass returning false skips startNormalWork there and must
     * start it itself, for example after permissions are granted.
     */
    protected boolean checkPerm() {
        return true;
    }

    protected boolean checkPerms(String[] permission) {
        // Below Android M permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permission[i])
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(permission[i]);
            }
        }
        // If even one permission is missing, the whole given array is requested, and false tells
        // the caller to wait for onRequestPermissionsResult.
        if (list.size() > 0) {
            ActivityCompat.requestPermissions(this, permission, ASK_FOR_PERMISSION);
            return false;
        }
        return true;
    }

    protected void closeKeyboard() {
        // With nothing focused, getCurrentFocus returns null and the resulting
        // NullPointerException is swallowed, so the call does nothing.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException ex) {
        }
    }

    //账号被挤下线时，在前台的页面弹出提醒
    public void crowdedOffline(BaseEntity baseEntity) {
        // Called through the EventBus subscription made in onCreate; the check limits the dialog
        // to a screen that ActivityUtils reports as running.
        if (ActivityUtils.isActivityRunning(this, getLocalClassName())) {
            showMoreLoginDialog(baseEntity.getError());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume and menu keys are reported as unhandled, so neither this window's views nor
        // onKeyDown ever receive them.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_MENU:
                return false;
        }
        return super.dispatchKeyEvent(event);
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    protected void finishActi(Activity activity, int style) {
        AppManager.getAppManager().finishActivity(activity);
        // Passing -1 finishes the activity without the transition animation.
        if (style != -1) {
            AnimationUtil.setActivityAnimation(this, style);
        }
    }

    //finish掉所有的Activity
    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);
    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Log.d("kestrel","================"+this.getLocalClassName());

        // Paired with finishActivity in onDestroy so the AppManager list only holds live screens.
        AppManager.getAppManager().addActivity(this);
        // Subclass hook that runs before the layout is set, where window flags still take effect.
        setWindowFlag();
        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        gestureDetector = new GestureDetector(this, this);
        activity = this;
        if (checkPerm()) {
            startNormalWork();
        }
        // Subscribes the crowdedOffline method by name for BaseEntity events; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this, "crowdedOffline", BaseEntity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Needs a horizontal-dominant fling that ends more than 200 px to the right of where it
        // started, e.g. from x=100 to x=350; leftward or mostly vertical flings are ignored.
        if (e1 != null && e2 != null) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (e2.getX() - e1.getX() > 200.0F
                        && Math.abs(velocityX) > 0.0F) {
                    finish();
                    AnimationUtil.setActivityAnimation(BaseFragmentActivity.this, 1);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The video player gets the back key first, e.g. to leave full screen; if it consumes
            // it, the activity stays open.
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A hosted fragment's own request is handed back to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback gets the names of the denied permissions, and gets an empty list when all
        // were granted.
        if (requestCode == ASK_FOR_PERMISSION) {
            List<String> perms = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    perms.add(permissions[i]);
                }
            }
            if (permissionCallback != null) {
                permissionCallback.noPermission(perms);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only fires for views that register this activity as their OnTouchListener; the detector
        // then calls onFling and the other gesture methods.
        return gestureDetector.onTouchEvent(event);
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    protected void setWindowFlag() {}

    protected void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    protected void startActi(Class<?> cls) {
        startActi(null, cls);
    }

    protected void startActi(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            // The bundle is nested under the extra key "bundle" rather than merged, so the target
            // must read it with getBundleExtra("bundle").
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    protected void startNormalWork() {
        // Runs first so views built in initView pick up strings in the chosen locale.
        switchLang();
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected void switchLang() {
        int lang = XmlUtils.getInstance(this).getKeyIntValue("language", -1);
        //设置语言
        Resources resources = getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if (lang == Language.KOREAN) {
            config.locale = Locale.KOREA; // 韩文
        }
        if (lang == Language.CHINESE) {
            config.locale = Locale.CHINESE; //中文
        }
        // Applies the locale to this context's resources, so strings loaded afterwards are in the
        // stored language.
        resources.updateConfiguration(config, dm);
    }

    public interface PermissionCallback {
        void noPermission(List<String> mPermission);
    }
}
