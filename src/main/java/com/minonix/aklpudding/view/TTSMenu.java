/*
 * A horizontal action bar of cancel, edit, delete, send and back buttons, inflated from
 * item_handle_list into this FrameLayout. The attribute constructor reads five show flags and then
 * calls initViews, which inflates the bar, hides each disabled button with its divider where one
 * exists, and runs a weight pass. The send and back visibility setters rerun that weight pass
 * through updateButtonWeights. The remaining setters only change text, colors, visibility or click
 * listeners on the button fields that initViews fills.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;

public class TTSMenu extends FrameLayout {
    private TextView cancelButton;
    private TextView editButton;
    private TextView deleteButton;
    private TextView sendButton;
    private TextView backButton;
    private View cancelDivider;
    private View editDivider;
    private View deleteDivider;
    private View menuView;
    private LinearLayout menuContainer;
    /**
     * Filled by the attribute constructor, each defaulting to true, and read only by initViews.
     */
    private boolean showCancel;
    private boolean showEdit;
    private boolean showDelete;
    private boolean showSend;
    private boolean showBack;

    /**
     * Unlike the attribute constructor, this one neither reads attributes nor calls initViews.
     */
    public TTSMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TTSMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 to 4 are read in cancel, edit, delete, send, back order and must match the
        // attribute order within the TTSMenu styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TTSMenu);
        showCancel = a.getBoolean(0, true);
        showEdit = a.getBoolean(1, true);
        showDelete = a.getBoolean(2, true);
        showSend = a.getBoolean(3, true);
        showBack = a.getBoolean(4, true);
        // The TypedArray is recycled before initViews, which uses only the copied flags.
        a.recycle();
        initViews();
    }

    /**
     * Unlike the attribute constructor, this one neither reads attributes nor calls initViews.
     */
    public TTSMenu(Context context) {
        super(context);
    }

    /**
     * Counts the VISIBLE TextView children of menuContainer; GONE or INVISIBLE ones and
     * non-TextView children are ignored. Only when exactly two are visible does each get weight 1
     * so they split the row evenly. For any other count the weights stay as they were, including a
     * weight of 1 set by an earlier two-button pass.
     */
    private void updateButtonWeights() {
        int visibleButtons = 0;
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            View child = menuContainer.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                visibleButtons++;
            }
        }

        if (visibleButtons == 2) {
            for (int i = 0; i < menuContainer.getChildCount(); i++) {
                View child = menuContainer.getChildAt(i);
                if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    if (params != null) {
                        // The params object is edited in place without requesting layout, so the
                        // change takes effect on the next layout pass.
                        params.weight = 1.0f;
                    }
                }
            }
        }
    }

    private void initViews() {
        // Inflated without a parent and then added here, so it gets default FrameLayout params.
        menuView = View.inflate(getContext(), R.layout.item_handle_list, null);
        addView(menuView);
        menuContainer = (LinearLayout) menuView.findViewById(R.id.menu_container);
        cancelButton = (TextView) menuView.findViewById(R.id.btn_cancel);
        editButton = (TextView) menuView.findViewById(R.id.btn_edit);
        deleteButton = (TextView) menuView.findViewById(R.id.btn_del);
        sendButton = (TextView) menuView.findViewById(R.id.btn_send);
        backButton = (TextView) menuView.findViewById(R.id.btn_back);
        cancelDivider = menuView.findViewById(R.id.individer_cancel);
        editDivider = menuView.findViewById(R.id.individer_edit);
        deleteDivider = menuView.findViewById(R.id.individer_del);
        // Each hidden button also hides its divider where one exists; send and back have no
        // divider field.
        if (!showCancel) {
            hideCancel();
        }

        if (!showEdit) {
            editButton.setVisibility(GONE);
            editDivider.setVisibility(GONE);
        }
        if (!showDelete) {
            deleteButton.setVisibility(GONE);
            deleteDivider.setVisibility(GONE);

        }
        if (!showSend) {
            sendButton.setVisibility(GONE);
        }
        if (!showBack) {
            backButton.setVisibility(GONE);
        }
        // Same counting and two-button weighting as updateButtonWeights, run once for the
        // visibility set from attributes.
        int visibleButtons = 0;
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            View child = menuContainer.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                visibleButtons++;
            }
        }

        if (visibleButtons == 2) {
            for (int i = 0; i < menuContainer.getChildCount(); i++) {
                View child = menuContainer.getChildAt(i);
                if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    if (params != null) {
                        params.weight = 1.0f;
                    }
                }
            }
        }
    }

    private void hideCancel() {
        cancelButton.setVisibility(GONE);
        cancelDivider.setVisibility(GONE);
    }

    /**
     * The send and back visibility setters recompute weights; the edit and delete setters below do
     * not.
     */
    public void setSendVisibility(int visibility) {
        sendButton.setVisibility(visibility);
        updateButtonWeights();
    }

    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
        updateButtonWeights();
    }

    /**
     * Shows or hides edit together with its divider. Weights are not recomputed here.
     */
    public void setBtnEditVisibility(boolean isshowEdit) {
        if (isshowEdit) {
            editButton.setVisibility(VISIBLE);
            editDivider.setVisibility(VISIBLE);
        } else {
            editButton.setVisibility(GONE);
            editDivider.setVisibility(GONE);
        }
    }

    public void setBtnDeleteVisibility(boolean isShowDelete) {
        if (isShowDelete) {
            deleteButton.setVisibility(VISIBLE);
            deleteDivider.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
            deleteDivider.setVisibility(GONE);
        }
    }

    /**
     * Null or empty text hides cancel and its divider, yet the text is still set on the hidden
     * button.
     */
    public void setCancelText(String text) {
        if (TextUtils.isEmpty(text)) {
            hideCancel();
        }
        cancelButton.setText(text);
    }

    /**
     * The resource-id variant never hides the button.
     */
    public void setCancelText(int id) {
        cancelButton.setText(id);
    }

    public void setBtnSendText(String text) {
        if (TextUtils.isEmpty(text)) {
            hideCancel();
        }
        sendButton.setText(text);
    }

    public void setBtnSendText(int id) {
        sendButton.setText(id);
    }

    /**
     * Takes a color int, not a resource id, and replaces any background drawable with a plain
     * color.
     */
    public void setBtnSendBackground(int color) {
        sendButton.setBackgroundColor(color);
    }

    public void setBtnSendTextColor(int color) {
        sendButton.setTextColor(color);
    }

    /**
     * Each click setter just attaches a listener; calling it again replaces the earlier one.
     */
    public void setBtnCancelClick(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setBtnEditClick(View.OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }

    public void setBtnDeleteClick(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setBtnsendClick(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public void setBackClick(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
