/*
 * Shows one fixed text page whose title and body strings are chosen from the integer extra
 * EXTRA_DISCLAIMER; the back button simply finishes the page.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;

/**
 * 免责声明/说明页面：EXTRA_DISCLAIMER 为 303 用户协议，304 如何邀请，306 配网帮助
 */
public class AgreementActivity extends BaseActivity {

    public static final int FLAG_USER_AGREEMENT = 303;
    public static final int FLAG_HOW_INVITE = 304;
    public static final int FLAG_CONFIG_WIFI_HELP = 306;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement);
        // A missing extra gives 303. Any value other than 304 or 306 also reaches the user
        // agreement through the default branch, e.g. 305 shows the user agreement.
        int flag = getIntent().getIntExtra("EXTRA_DISCLAIMER", FLAG_USER_AGREEMENT);

        int titleId;
        int contentId;
        switch (flag) {
        case FLAG_HOW_INVITE:
            titleId = R.string.agreement_title_how_invite;
            contentId = R.string.agreement_content_how_invite;
            break;
        case FLAG_CONFIG_WIFI_HELP:
            titleId = R.string.agreement_title_config_wifi_help;
            contentId = R.string.agreement_content_config_wifi_help;
            break;
        case FLAG_USER_AGREEMENT:
        default:
            titleId = R.string.agreement_title_user;
            contentId = R.string.agreement_content_user;
            break;
        }

        // The shared title bar's left button is given the back image and made visible, and
        // finishing the page is all it does.
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(titleId);
        ((TextView) findViewById(R.id.agreement_content)).setText(contentId);
    }
}
