/*
 * Callbacks through which consult steps pass on the question and report readiness.
 */
package com.drabetro.cloud.consult.listener;

import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;

/**
 * 提问各步骤（选择、确认、提交）的回调
 */
public interface SubmitListener {
    void onFilled(ConsultUploadFileEntity entity);

    void onValidChanged(boolean isValid);
}
