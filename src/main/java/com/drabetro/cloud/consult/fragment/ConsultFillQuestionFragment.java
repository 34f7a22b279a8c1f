/*
 * Builds a form of two text fields and, on every edit, works out whether both hold text and
 * reports that to the FillListener. When the host calls confirm, the trimmed title and content are
 * written into the held ConsultUploadFileEntity, which is then handed to the given SubmitListener.
 * setFillListener must come before the first edit and setUploadFileEntity before confirm, since
 * both are used without null checks.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.listener.FillListener;
import com.drabetro.cloud.consult.listener.SubmitListener;
import com.wondertek.cj_yun.R;

/**
 * 第二步：填写问题的标题和内容，两者都填写后才算填好
 */
public class ConsultFillQuestionFragment extends BaseFragment implements TextWatcher {
    /**
     * Public so the host can read it; afterTextChanged keeps it in step with the two fields.
     */
    public boolean isFilled;
    private FillListener fillListener;
    private ConsultUploadFileEntity uploadFileEntity;
    private EditText titleEdit, contentEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleEdit = new EditText(getActivity());
        titleEdit.setHint(R.string.question_title_hint);
        titleEdit.addTextChangedListener(this);
        layout.addView(titleEdit);
        contentEdit = new EditText(getActivity());
        contentEdit.setHint(R.string.question_content_hint);
        contentEdit.setGravity(Gravity.TOP);
        // Five lines make the content field a taller box than the single-line title field.
        contentEdit.setMinLines(5);
        contentEdit.addTextChangedListener(this);
        layout.addView(contentEdit);
        return layout;
    }

    public void setFillListener(FillListener fillListener) {
        this.fillListener = fillListener;
    }

    public ConsultUploadFileEntity getUploadFileEntity() {
        return uploadFileEntity;
    }

    public void setUploadFileEntity(ConsultUploadFileEntity uploadFileEntity) {
        this.uploadFileEntity = uploadFileEntity;
    }

    /**
     * 把填写的内容写入提问，交给下一步
     */
    public void confirm(SubmitListener listener) {
        // Does nothing when either field was empty at the last edit, so the listener is never
        // called with a half-filled question.
        if (isFilled) {
            uploadFileEntity.setTitle(titleEdit.getText().toString().trim());
            uploadFileEntity.setContent(contentEdit.getText().toString().trim());
            listener.onFilled(uploadFileEntity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are checked on every change, whichever one fired, so clearing the title
        // after both were filled turns the result back to false.
        isFilled = !StringUtils.isEmpty(titleEdit.getText().toString()) && !StringUtils.isEmpty(contentEdit.getText().toString());
        fillListener.onValidChanged(isFilled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
