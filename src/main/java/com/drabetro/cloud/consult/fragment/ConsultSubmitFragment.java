/*
 * Shows a summary of the chosen group name, title and content, and sends the question on submit.
 * onTabResumeFragment works out canSubmit again and refreshes the text. It runs when the view is
 * made and whenever the host calls it after changing the entities. submit marks the step invalid
 * through the listener while the request runs and marks it valid again on failure. On success it
 * posts the group id on the default EventBus and closes the activity.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.listener.SubmitListener;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 第三步：显示将要提交的问题并提交
 */
public class ConsultSubmitFragment extends BaseFragment {
    public boolean canSubmit;
    private SubmitListener listener;
    private JSONObject selectedEntity;
    private ConsultUploadFileEntity uploadFileEntity;
    private TextView summaryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        summaryView = new TextView(getActivity());
        summaryView.setPadding(30, 30, 30, 30);
        // Fills the summary at once if the entities were set before the view existed.
        onTabResumeFragment();
        return summaryView;
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public void setSelectedEntity(JSONObject selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    public void setUploadFileEntity(ConsultUploadFileEntity uploadFileEntity) {
        this.uploadFileEntity = uploadFileEntity;
    }

    /**
     * 页面显示时刷新将要提交的内容
     */
    public void onTabResumeFragment() {
        // True only when the entity exists and group id, title and content are all non-empty.
        canSubmit = uploadFileEntity != null && !StringUtils.isEmpty(uploadFileEntity.getGroupId())
                && !StringUtils.isEmpty(uploadFileEntity.getTitle()) && !StringUtils.isEmpty(uploadFileEntity.getContent());
        // Before onCreateView summaryView is null, so only canSubmit is updated.
        if (summaryView != null && uploadFileEntity != null) {
            summaryView.setText(getString(R.string.consult_summary, selectedEntity == null ? "" : selectedEntity.getString("name"),
                    uploadFileEntity.getTitle(), uploadFileEntity.getContent()));
        }
    }

    /**
     * 以登录会员的身份提交问题；成功后通知填写页面并关闭
     */
    public void submit() {
        // Reports invalid first, so the host sees the step as busy until the result comes back.
        notifyValid(false);
        CTMediaCloudRequest.getInstance().submitQuestion(AccountUtils.getMemberId(getActivity()), uploadFileEntity, JSONObject.class,
                new CmsSubscriber<JSONObject>(getActivity()) {
                    @Override
                    public void onSuccess(JSONObject data) {
                        ToastUtils.show(getActivity(), getString(R.string.submit_success));
                        // Posts a bare String, so subscribers get the group id by listening for
                        // String events.
                        EventBus.getDefault().post(uploadFileEntity.getGroupId());
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(getActivity(), message);
                        notifyValid(true);
                    }
                });
    }

    private void notifyValid(boolean isValid) {
        if (listener != null) {
            listener.onValidChanged(isValid);
        }
    }
}
