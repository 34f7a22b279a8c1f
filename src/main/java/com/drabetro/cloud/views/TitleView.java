/*
 * A title bar inflated from view_title into itself. The left control finishes the hosting activity
 * and the middle text shows the title. The right button keeps the layout's state until
 * setRightButton gives it text and a listener and makes it visible.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * 标题栏：左侧返回，中间标题，右侧按钮
 */
public class TitleView extends RelativeLayout {
    private TextView middleView;
    private TextView rightView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        middleView = findViewById(R.id.title_middle);
        rightView = findViewById(R.id.title_right);
        // The context is cast to Activity, so this view must be inflated with an activity context
        // or the back tap will throw.
        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleRes(int resId) {
        middleView.setText(resId);
    }

    public void setTitle(int resId) {
        middleView.setText(resId);
    }

    public void setTitleText(String title) {
        middleView.setText(title);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        rightView.setText(resId);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }
}
