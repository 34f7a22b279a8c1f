/*
 * A title-less dialog whose content is the given view, with its window centred on screen.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * 居中显示给定视图的对话框
 */
public class CenterInDialog extends Dialog {

    public CenterInDialog(Context context, View view) {
        super(context);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
    }
}
