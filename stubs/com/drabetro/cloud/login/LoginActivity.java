package com.drabetro.cloud.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the sign-in service's screen: a member id and a sign-in button. The member is
 * looked up on the CMS stand-in; then the account is stored and a successful LoginAccountEntity for
 * the "loginType" that opened it is posted on EventBus.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int loginType = getIntent().getIntExtra("loginType", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText memberId = new EditText(this);
        memberId.setHint("会员ID");
        layout.addView(memberId);
        Button signIn = new Button(this);
        signIn.setText("登录");
        layout.addView(signIn);
        setContentView(layout);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CTMediaCloudRequest.getInstance().getMember(memberId.getText().toString(), SocialLoginEntity.class,
                        new CmsSubscriber<SocialLoginEntity>(LoginActivity.this) {
                            @Override
                            public void onSuccess(SocialLoginEntity entity) {
                                AccountUtils.setAccountEntity(LoginActivity.this, entity.getInfo());
                                EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
                                finish();
                            }

                            @Override
                            public void onFailure(String message) {
                                ToastUtils.show(LoginActivity.this, message);
                            }
                        });
            }
        });
    }
}
