/*
 * A centred text view with three states: loading, failed, or hidden after success. Only the failed
 * state reacts to taps, which go to the listener so the caller can retry. showLoading and
 * showLoadFailed share show(), which records whether the state is failed before making the view
 * visible.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * 加载状态：加载中、加载失败（点击重试）、加载成功后隐藏
 */
public class LoadingView extends TextView {
    private OnFailedClickListener failedClickListener;
    private boolean failed;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while loading, after success, or before any show call do nothing, because
                // failed starts false and is false in those states.
                if (failed && failedClickListener != null) {
                    failedClickListener.onFailedClick();
                }
            }
        });
    }

    public void showLoading() {
        show(R.string.loading, false);
    }

    public void showLoadFailed() {
        show(R.string.load_failed, true);
    }

    public void showLoadSuccess() {
        failed = false;
        setVisibility(GONE);
    }

    private void show(int textRes, boolean failed) {
        this.failed = failed;
        setText(textRes);
        setVisibility(VISIBLE);
    }

    public void setFailedClickListener(OnFailedClickListener failedClickListener) {
        this.failedClickListener = failedClickListener;
    }

    public interface OnFailedClickListener {
        void onFailedClick();
    }
}
