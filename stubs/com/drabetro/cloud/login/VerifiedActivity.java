package com.drabetro.cloud.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the real-name certification service's screen, which is not in this project.
 */
public class VerifiedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("实名认证");
        setContentView(text);
    }
}
