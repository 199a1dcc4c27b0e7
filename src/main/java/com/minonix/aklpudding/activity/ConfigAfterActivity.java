package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;

/**
 * Completion screen: it plays the light, pudding and star fade animations, and its button closes
 * the page.
 */
public class ConfigAfterActivity extends BaseActivity {

    private View.OnClickListener completeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routed through onBackPressed, so the button and the back key both only finish this
            // activity.
            onBackPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_config_after);
        startAnimations();
    }

    private void startAnimations() {
        ImageView light = (ImageView) findViewById(R.id.light);
        ImageView pudding = (ImageView) findViewById(R.id.pudding);
        ImageView star1 = (ImageView) findViewById(R.id.star1);
        ImageView star2 = (ImageView) findViewById(R.id.star2);
        ImageView star3 = (ImageView) findViewById(R.id.star3);
        ImageView star4 = (ImageView) findViewById(R.id.star4);
        // One shared fade animation runs on both light and pudding, keeping them in sync; each
        // star gets its own animation.
        Animation alpha0 = AnimationUtils.loadAnimation(this, R.anim.common_alpha);
        Animation alpha1 = AnimationUtils.loadAnimation(this, R.anim.star_alpha_1);
        Animation alpha2 = AnimationUtils.loadAnimation(this, R.anim.star_alpha_2);
        Animation alpha3 = AnimationUtils.loadAnimation(this, R.anim.star_alpha_3);
        Animation alpha4 = AnimationUtils.loadAnimation(this, R.anim.star_alpha_4);

        light.startAnimation(alpha0);
        pudding.startAnimation(alpha0);

        star1.startAnimation(alpha1);
        star2.startAnimation(alpha2);
        star3.startAnimation(alpha3);
        star4.startAnimation(alpha4);
        findViewById(R.id.btn_config_comp).setOnClickListener(completeListener);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
