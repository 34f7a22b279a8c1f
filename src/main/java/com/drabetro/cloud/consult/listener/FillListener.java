package com.drabetro.cloud.consult.listener;

import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;

/**
 * 填写提问的回调
 */
public interface FillListener {
    /**
     * 填写内容已确认
     */
    void onFilled(ConsultUploadFileEntity entity);

    /**
     * 当前页面的内容是否可以进入下一步
     */
    void onValidChanged(boolean isValid);
}
