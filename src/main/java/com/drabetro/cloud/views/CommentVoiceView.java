/*
 * A tap-to-toggle voice button: the first tap switches to the stop text and asks the callback to
 * start input, and the next tap resets to the start text and asks it to stop. The speaking flag is
 * the only state, and it decides which branch a click takes; reset() can also be called from
 * outside to put the button back without calling the callback.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * 语音输入面板：点一下开始说话，再点一下结束
 */
public class CommentVoiceView extends TextView {
    /**
     * Called on every tap with no null check, so it must be set before the first tap.
     */
    private CommentViewCallback commentViewCallback;
    private boolean speaking;

    public CommentVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        reset();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speaking) {
                    reset();
                    commentViewCallback.stopVoiceInput();
                } else {
                    speaking = true;
                    setText(R.string.voice_stop);
                    commentViewCallback.startVoiceInput();
                }
            }
        });
    }

    public void reset() {
        speaking = false;
        setText(R.string.voice_start);
    }

    public void setCommentViewCallback(CommentViewCallback commentViewCallback) {
        this.commentViewCallback = commentViewCallback;
    }

    public interface CommentViewCallback {
        void startVoiceInput();

        void stopVoiceInput();
    }
}
