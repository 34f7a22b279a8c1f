/*
 * Shows only a text view holding the my-contribution title string as its whole content; it reads
 * no intent extras and keeps no state.
 */
package com.drabetro.cloud.contribute;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * 我的投稿：投稿列表不在本模块中，这里只是提交后打开的页面
 */
public class MyContributionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.my_contribution);
        setContentView(title);
    }
}
