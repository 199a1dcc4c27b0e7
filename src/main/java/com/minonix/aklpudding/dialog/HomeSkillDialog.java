package com.minonix.aklpudding.dialog;

import android.content.Context;
import android.view.View;

import com.minonix.aklpudding.R;

/**
 * Home page card that lists what the robot can be asked to do; "I know" or a tap outside closes
 * it.
 */
public class HomeSkillDialog extends BaseDialog {

    public HomeSkillDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_home_skill;
    }

    @Override
    public void initViews() {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.window).setOnClickListener(close);
        findViewById(R.id.cancel).setOnClickListener(close);
        // The empty listener swallows taps on the card, so only a tap outside it on window closes
        // the dialog.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
