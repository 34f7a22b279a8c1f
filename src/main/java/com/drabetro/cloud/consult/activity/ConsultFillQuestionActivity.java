/*
 * Hosts the fill step alone for an account already known from the intent. The account id becomes
 * the entity's group id, and the form is shown in a container. Valid input enables the next
 * button. Confirming leads to onFilled, which opens ConsultSubmitActivity with the entity as an
 * extra. The activity registers with EventBus so that any String event delivered to afterSubmit
 * finishes it, and it unregisters in onDestroy.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.consult.listener.FillListener;
import com.drabetro.cloud.consult.listener.SubmitListener;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultFillQuestionFragment;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 地方问政填写提问内容
 */
public class ConsultFillQuestionActivity extends BaseFragmentActivity implements FillListener, SubmitListener {

    private TitleView titleView;
    private TextView titleRight;
    /**
     * Taken from the "accountId" extra and used as the group id. It is null when the extra is
     * absent.
     */
    private String accountId;

    private ConsultFillQuestionFragment fillFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_fill_question_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses the EventBus form that names the handler method: String events are delivered to
        // afterSubmit.
        EventBus.getDefault().register(this, "afterSubmit", String.class);
        accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);

        titleRight = findView(R.id.title_right);
        titleView.setRightButton(R.string.nextstep, this);
        updateNextButton(false);

        // The fragment is only created here. afterViewInit prepares its entity and then adds it to
        // the container.
        fillFragment = new ConsultFillQuestionFragment();
        fillFragment.setFillListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The entity is created if missing and given the account id before the fragment is
        // committed. The fragment therefore already holds the group id when it attaches.
        ConsultUploadFileEntity uploadFileEntity = fillFragment.getUploadFileEntity();
        if (uploadFileEntity == null) {
            uploadFileEntity = new ConsultUploadFileEntity();
        }
        uploadFileEntity.setGroupId(accountId);
        fillFragment.setUploadFileEntity(uploadFileEntity);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fillFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // This guard repeats the disabled-button rule, so confirm only runs on a filled
                // form.
                if (fillFragment.isFilled) {
                    fillFragment.confirm(this);
                }
                break;
        }
    }

    @Override
    public void onFilled(ConsultUploadFileEntity entity) {
        // The callback's entity argument is ignored. startSubmitActivity reads the fragment's
        // current entity instead.
        startSubmitActivity();
    }

    @Override
    public void onValidChanged(boolean isValid) {
        updateNextButton(isValid);
    }

    private void updateNextButton(boolean isValid) {
        if (isValid) {
            titleRight.setEnabled(true);
            titleRight.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            titleRight.setEnabled(false);
            titleRight.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    private void startSubmitActivity() {
        Intent intent = new Intent(this, ConsultSubmitActivity.class);
        // Passing the entity as an intent extra requires it to be Serializable or Parcelable.
        intent.putExtra("ConsultUploadFileEntity", fillFragment.getUploadFileEntity());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * The String payload is not used. Any String event delivered here closes this screen.
     */
    public void afterSubmit(String entity) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code ASK_FOR_PERMISSION is forwarded to the fragment.
        if (fillFragment != null && requestCode == ASK_FOR_PERMISSION) {
            fillFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
