/*
 * Lets the user write a question and answer pair and save it to the server, either as a new entry
 * or as an edit of an existing one. The mode is fixed once in onCreate: a ResponseListData extra
 * means edit mode and pre-fills both fields. Tapping the title bar's right button validates the
 * trimmed text and sends a ResponseSaveReq through ApiHelper behind a progress dialog. On success
 * the per-account cached list is written back and the activity finishes with a result code that
 * tells the caller which mode ran.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.ResponseSaveReq;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.ResponseListData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueAndAnsActivity extends BaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText questionInput;
    private EditText answerInput;

    private ImageView avatarView;

    private ApiHelper apiHelper;

    private ProgressView progressView;

    /**
     * Entry being edited, or null when creating; its id is copied into the save request and used
     * to find the matching cached entries after a successful save.
     */
    private ResponseListData responseData;
    /**
     * Set once from responseData in onCreate and never changed afterwards; it picks the title, the
     * analytics event, whether an id is sent, the cache update and the result code.
     */
    private boolean editMode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and reported, not rethrown, so the screen can open
        // with only some views initialised.
        try {
            apiHelper = ApiHelper.getInstance();

            Intent intent = getIntent();
            responseData = (ResponseListData) intent.getSerializableExtra(
                    "EXTRA_RESPONSELIST_DATA");
            editMode = responseData != null;

            setContentView(R.layout.act_que_and_ans);
            questionInput = (EditText) findViewById(R.id.question);
            answerInput= (EditText) findViewById(R.id.answer);

            avatarView = (ImageView) findViewById(R.id.im_avator);
            loadAvatar();

            questionInput.setOnFocusChangeListener(this);
            answerInput.setOnFocusChangeListener(this);

            Util.setInputFilters(questionInput, 60);
            Util.setInputFilters(answerInput, 60);

            // Fields are filled only when the stored text is non-empty, and the cursor is moved to
            // the end of each filled text.
            if (editMode) {
                String question = responseData.getQuestion();
                String response = responseData.getResponse();
                if (!TextUtils.isEmpty(question)) {
                    questionInput.setText(question);
                    questionInput.setSelection(question.length());
                }
                if (!TextUtils.isEmpty(response)) {
                    answerInput.setText(response);
                    answerInput.setSelection(response.length());
                }
            }

            // Runs after the mode is known, because the title text depends on editMode.
            initTitleBar();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing without login data or with an empty avatar URL, so the layout's own image stays
     * in place.
     */
    private void loadAvatar() {
        LoginData loginData = AccountUtil.getLoginData();
        if (loginData != null) {
            String avatarUrl = loginData.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoaderUtils.displayAvatar(avatarUrl, avatarView,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The placeholder is shown as loading starts; a failed or
                                // cancelled load leaves this placeholder showing.
                                avatarView.setImageResource(R.drawable.avatar_diy_a);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    avatarView.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        }
                );
            }
        }
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title);
        if (editMode) {
            titleView.setText(R.string.title_response_edit);
        } else {
            titleView.setText(R.string.title_response);
        }
        titleView.setVisibility(View.VISIBLE);

        TextView rightButton = (TextView) findViewById(R.id.butn_right);
        rightButton.setText(R.string.butn_finish);
        rightButton.setTextColor(getResources().getColor(R.color.blue_theme));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        ImageView leftButton = (ImageView) findViewById(R.id.butn_left);
        leftButton.setImageResource(R.drawable.sel_butn_back);
        leftButton.setVisibility(View.VISIBLE);
        // The back arrow goes through finishWithResult, as the system back key does, so the caller
        // gets a result code on either path.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.butn_right:
                    submitResponse();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Validation runs after the analytics event, so an event is recorded even when the input is
     * then rejected.
     */
    private void submitResponse() {
        try {
            if (editMode) {
                EventAgent.onEvent("36");
            } else {
                EventAgent.onEvent("35");
            }

            // Both values are trimmed, so input such as "  hi  " is checked and sent as "hi", and
            // input made only of spaces counts as empty.
            final String question = questionInput.getText().toString().trim();
            final String answer = answerInput.getText().toString().trim();

            if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
                Toaster.show(R.string.content_can_not_null);
                return;
            }

            // The minimum is read from an integer resource and applies only to the question; with
            // a minimum of 2, a question "a" is rejected while a one-letter answer passes.
            int minLen = getResources().getInteger(R.integer.diy_que_min_len);
            if (question.length() < minLen) {
                Toaster.show(R.string.question_must_two_len);
                return;
            }

            ResponseSaveReq request = new ResponseSaveReq();
            request.setQuestion(question);
            request.setResponse(answer);

            // Only edits carry an id; without one the request is sent as a new entry.
            if (editMode) {
                request.setId(responseData.getId());
            }

            showProgress();
            // The string passed alongside the request is this activity's name; both listeners hide
            // the progress dialog before leaving.
            apiHelper.responseSave(request, "QueAndAnsActivity", new Response.Listener<JuanRspData>() {
                        @Override
                        public void onResponse(JuanRspData response) {
                            Toaster.show(R.string.post_answer_success);
                            // The cached list is read only after the server has accepted the save,
                            // and the text captured at submit time is used, not the current field
                            // contents.
                            List<ResponseListData> responses = getCachedResponses();
                            if (editMode) {
                                // With no cached list to update, the method finishes early and
                                // nothing is written back to the cache.
                                if (responses == null || responses.isEmpty()) {
                                    hideProgress();
                                    finishWithResult();
                                    return;
                                }
                                for (ResponseListData data : responses) {
                                    // Every cached entry whose id compares equal with == to the
                                    // edited entry's id gets the new question and answer.
                                    if (data.getId() == responseData.getId()) {
                                        data.setQuestion(question);
                                        data.setResponse(answer);
                                    }
                                }
                            }

                            // In create mode the list is stored back exactly as it was read, which
                            // can be null.
                            cacheResponses(responses);

                            hideProgress();
                            finishWithResult();
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideProgress();
                            // A mapped local message for the error code wins; if the mapping is
                            // empty the server's error description is shown, and with no
                            // ApiException a generic failure message is shown.
                            ApiException exception = Util.getApiException(volleyError);
                            if (exception == null) {
                                Toaster.show(R.string.post_answer_fail);
                            } else {
                                String errMsg= ErrorCodeData.getErrorMsg(exception.getErrorCode());
                                if (TextUtils.isEmpty(errMsg)) {
                                    Toaster.show(exception.getErrorDesc());
                                } else {
                                    Toaster.show(errMsg);
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * The dialog is created on first use and then reused for later submits.
     */
    private void showProgress() {
        if (progressView == null) {
            progressView = new ProgressView(this, R.string.posting_answer);
        }
        progressView.show();
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.hide();
        }
    }

    /**
     * Looks up the list stored under the current master id; a missing map, a missing key or any
     * exception all give null.
     */
    private List<ResponseListData> getCachedResponses() {
        List<ResponseListData> responses = null;
        try {
            Map<String, List<ResponseListData>> map = AccountUtil.getResponseMap();
            responses = map == null ? null : map.get(AccountUtil.getCurrentMasterId());
        } catch (Exception e) {
            MobclickAgent.reportError(getApplicationContext(), e);
        }

        return responses;
    }

    /**
     * Replaces the entry for the current master id, creating a new map if none is stored, then
     * saves the whole map back.
     */
    private void cacheResponses(List<ResponseListData> responses) {
        try {
            Map<String, List<ResponseListData>> map = AccountUtil.getResponseMap();
            if (map == null) {
                map = new HashMap<String, List<ResponseListData>>();
            }
            map.put(AccountUtil.getCurrentMasterId(), responses);

            AccountUtil.setResponseMap(map);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Result code 200 marks an edit and 201 marks a new entry; it is set even when nothing was
     * saved, such as on back.
     */
    private void finishWithResult() {
        if (editMode) {
            setResult(200);
        } else {
            setResult(201);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The method checks which field is focused and ignores its v and hasFocus arguments; the
     * focused field gets the input colours and background while the other gets white text and its
     * plain background. When neither field has focus, no branch runs and the last styling stays.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (questionInput.isFocused()) {
            MLog.logd("QueAndAnsActivity", "--- question editText focused ---");
            questionInput.setHintTextColor(getResources().getColor(R.color.input_hint_color));
            questionInput.setTextColor(getResources().getColor(R.color.input_color));
            questionInput.setBackgroundResource(R.drawable.bg_diy_input);

            answerInput.setHintTextColor(getResources().getColor(R.color.white));
            answerInput.setTextColor(getResources().getColor(R.color.white));
            answerInput.setBackgroundResource(R.drawable.bg_diy_a);
        } else if (answerInput.isFocused()) {
            MLog.logd("QueAndAnsActivity", "*** answer editText focused ***");
            questionInput.setHintTextColor(getResources().getColor(R.color.white));
            questionInput.setTextColor(getResources().getColor(R.color.white));
            questionInput.setBackgroundResource(R.drawable.bg_diy_q);

            answerInput.setHintTextColor(getResources().getColor(R.color.input_hint_color));
            answerInput.setTextColor(getResources().getColor(R.color.input_color));
            answerInput.setBackgroundResource(R.drawable.bg_diy_input_r);
        }
    }

    /**
     * Hides the progress dialog whenever the activity stops, including after finish is called from
     * the save callbacks.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideProgress();
    }
}
