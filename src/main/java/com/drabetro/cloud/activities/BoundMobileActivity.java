/*
 * Screen that binds a phone number to the logged-in member. It reads the account from the
 * launching Intent and sends the member id with the trimmed number. On success it replaces the
 * stored account with the one the server returns and finishes with RESULT_OK, so the opener knows
 * the binding worked.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.wondertek.cj_yun.R;

/**
 * 绑定手机号，成功后保存账号并返回
 */
public class BoundMobileActivity extends BaseActivity {
    private AccountEntity accountEntity;
    private EditText mobileEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_bound_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "accountEntity" extra is required. Without it `accountEntity` stays null and the
        // click handler below throws.
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.bound_mobile);
        mobileEdit = findView(R.id.mobile_edit);
        // `bound_button` is the only view given this activity as its click listener here, so
        // `onClick` treats every click as a bind request.
        findView(R.id.bound_button).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // The number is trimmed of surrounding spaces before it is sent.
        CTMediaCloudRequest.getInstance().bindMobile(accountEntity.getMemberid(), mobileEdit.getText().toString().trim(),
                SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        // The returned info replaces whatever account was stored, so later
                        // AccountUtils reads see the updated member.
                        AccountUtils.setAccountEntity(activity, entity.getInfo());
                        setResult(RESULT_OK);
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(R.string.bound_mobile_fail);
                    }
                });
    }
}
