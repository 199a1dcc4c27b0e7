/*
 * Collects a suggestion and a contact entry and submits them to the server as a feedback record.
 * Both fields must hold something other than whitespace before a request is sent. A successful
 * response closes the screen, and a failure only shows a toast so the user can try again. A
 * touch-down that reaches the activity hides the soft keyboard.
 */
package com.minonix.aklpudding.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.SuggestReqData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.view.CustomEditText;

public class OpinionActivity extends BaseActivity {

    private EditText suggestEdit;
    private CustomEditText contactEdit;
    private TextView submitButton;

    /**
     * Fetched once in initViews and used by onTouchEvent to hide the keyboard.
     */
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_opinion);
        initViews();
        initTitleBar();
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitSuggestion();
            }
        });
    }

    private void initViews() {
        suggestEdit = (EditText) findViewById(R.id.suggest);
        contactEdit = (CustomEditText) findViewById(R.id.contact);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initTitleBar() {
        ImageView mLeftBack = (ImageView) findViewById(R.id.butn_left);
        mLeftBack.setImageResource(R.drawable.sel_butn_back);
        mLeftBack.setVisibility(View.VISIBLE);

        mLeftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        TextView mTitleTextView = (TextView) findViewById(R.id.title);
        mTitleTextView.setText(R.string.title_opinion);
    }

    /**
     * Checks both inputs, builds the request from them and the screen title, and sends it through
     * ApiHelper.
     */
    private void submitSuggestion() {
        String suggestString = suggestEdit.getText().toString();
        String contactString = contactEdit.getText().toString();

        // Whitespace-only text fails the trim check, so "   " is rejected the same as an empty
        // field; the first empty field found stops the submit.
        if (TextUtils.isEmpty(suggestString) || TextUtils.isEmpty(suggestString.trim())) {
            Toaster.show("建议内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(contactString) || TextUtils.isEmpty(contactString.trim())) {
            Toaster.show("联系方式不能为空！");
            return;
        }

        SuggestReqData suggestReqData = new SuggestReqData();
        // The raw untrimmed contact text is sent, even though the checks above trim it.
        suggestReqData.setContract(contactString);
        suggestReqData.setTitle(getResources().getString(R.string.title_opinion));
        suggestReqData.setDescription(suggestString);
        suggestReqData.setType(0);
        // The simple class name is passed as the request's tag; the two listeners handle success
        // and failure.
        ApiHelper.getInstance().addSuggestInfo(suggestReqData, OpinionActivity.class.getSimpleName(), new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                Toaster.show("添加成功！");
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen stays open with the user's text intact, so submitting again resends
                // it.
                Toaster.show("添加失败！");
            }

        });
    }

    /**
     * Gets only touches that no child view consumed, such as taps on empty space.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Both the focused view and its window token are checked, because hiding the keyboard
            // needs a token.
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        // ACTION_DOWN falls through to here after hiding the keyboard, and every action then goes
        // to the superclass handler.
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }
}
