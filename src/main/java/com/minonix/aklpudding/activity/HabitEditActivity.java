/*
 * Edits the text of one custom habit, or creates one when no HabitData extra is given, and saves
 * it with a single request. That extra decides the title, the prefilled text and whether an id is
 * sent. The page closes only when the request succeeds; on failure it stays open and the text is
 * kept.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.HabitSaveReq;
import com.minonix.aklpudding.model.data.HabitData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;

/**
 * 编辑/新建自定义习惯：EXTRA_HABIT_EDIT_CONTENT 为要编辑的 HabitData，为空时新建；保存用 custom/save
 */
public class HabitEditActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HabitEditActivity";

    /**
     * Null means a new habit; it is read once in onCreate and not changed afterwards.
     */
    private HabitData habitData;
    private EditText contentInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_habit_edit);
        habitData = (HabitData) getIntent().getSerializableExtra("EXTRA_HABIT_EDIT_CONTENT");

        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(habitData == null
                ? R.string.title_habit_add : R.string.title_habit_edit);

        contentInput = (EditText) findViewById(R.id.habit_content);
        if (habitData != null && !TextUtils.isEmpty(habitData.getContent())) {
            contentInput.setText(habitData.getContent());
            // Puts the cursor after the existing text.
            contentInput.setSelection(habitData.getContent().length());
        }
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.butn_left:
            finish();
            break;
        case R.id.btn_save:
            save();
            break;
        default:
            break;
        }
    }

    private void save() {
        String content = contentInput.getText().toString();
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent, e.g. " read
        // " is saved with its spaces.
        if (TextUtils.isEmpty(content.trim())) {
            Toaster.show(R.string.habit_content_empty);
            return;
        }
        HabitSaveReq req = new HabitSaveReq();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        // A new habit sends a null id; an edited habit sends its current id.
        req.setId(habitData == null ? null : habitData.getId());
        req.setContent(content);

        final ProgressView progressView = new ProgressView(this, R.string.habit_saving);
        progressView.show();
        // The response body is not inspected, so any successful response counts as saved.
        ApiHelper.getInstance().customSave(req, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                progressView.hide();
                Toaster.show(R.string.habit_save_succeed);
                // Finishes without setting a result, so the caller receives RESULT_CANCELED and
                // has to refresh by itself.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                Toaster.show(VolleyErrorHelper.getMessage(HabitEditActivity.this, error,
                        getString(R.string.habit_save_failed)));
            }
        });
    }
}
