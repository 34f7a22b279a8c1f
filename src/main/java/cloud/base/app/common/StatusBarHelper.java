/*
 * Colours the status bar of an activity's window and switches its icons between dark and light.
 */
package cloud.base.app.common;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * @param lightBar true 时状态栏图标为深色，适合浅色背景
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds for the colour set on the next line to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        // Read-modify-write, so the light-bar bit is set or cleared without disturbing other
        // system UI flags already set on the decor view.
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
