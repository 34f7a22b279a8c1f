/*
 * Screen that hosts ConsultSubmitFragment for a question being submitted. It reads the upload data
 * from the launching Intent and hands it to the fragment before attaching it. The title bar's
 * right button then triggers the fragment's submit.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultSubmitFragment;
import com.drabetro.cloud.views.TitleView;
import com.wondertek.cj_yun.R;

/**
 * 地方问政确认并提交问题
 */
public class ConsultSubmitActivity extends BaseFragmentActivity {
    private ConsultUploadFileEntity uploadFileEntity;
    private ConsultSubmitFragment submitFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_fill_question_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read from the "ConsultUploadFileEntity" extra. It is null when the extra is missing, and
        // is passed to the fragment as-is.
        uploadFileEntity = (ConsultUploadFileEntity) getIntent().getSerializableExtra("ConsultUploadFileEntity");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        // Registers this activity as the right button's listener, which is how `onClick` below
        // receives the commit tap.
        titleView.setRightButton(R.string.commit, this);
    }

    @Override
    protected void afterViewInit() {
        // The entity is set before the transaction is committed, so the fragment has it when it is
        // attached. `replace` clears whatever is in the container first.
        submitFragment = new ConsultSubmitFragment();
        submitFragment.setUploadFileEntity(uploadFileEntity);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, submitFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the right title button is handled. `submitFragment` is assigned in `afterViewInit`,
        // so this relies on that having run first.
        if (v.getId() == R.id.title_right) {
            submitFragment.submit();
        }
    }
}
