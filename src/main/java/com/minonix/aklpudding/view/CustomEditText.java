/*
 * Builds a compound input field by inflating a layout that holds an EditText, an underline view
 * and two optional icons; the public setters forward to those children. The constructor reads
 * hint, input type and maximum length from XML attributes and recycles the array. initViews then
 * finds the children by id and applies those values, so it must run after inflation. Focus changes
 * on the EditText recolour the underline. Once setInputClick has been called, gaining focus also
 * fires the EditText's click listener.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.Util;

/**
 * 自定义的输入框
 */
public class CustomEditText extends LinearLayout implements View.OnFocusChangeListener {
    private EditText editText;
    private View line;
    private ImageView inputHandleIcon;
    private ImageView firstHandleIcon;

    private String hint;
    private int inputType, maxLength;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        inflate(context, R.layout.item_custom_edittext, this);
        // Attributes are read by index, so 0, 1 and 2 must follow the order of the CustomEditText
        // styleable. The defaults are a null hint, inputType 0 and maxLength -1.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        hint = ta.getString(0);
        inputType = ta.getInt(1,0);
        maxLength = ta.getInt(2,-1);
        ta.recycle();
        initViews();
    }

    /**
     * Stays false until setInputClick, so focus alone triggers no click until a click listener is
     * installed.
     */
    private boolean inputClickEnabled = false;

    private void initViews() {
        editText = (EditText) findViewById(R.id.custom_input);
        line = findViewById(R.id.line);
        inputHandleIcon = (ImageView) findViewById(R.id.input_handle_icon);
        firstHandleIcon = (ImageView) findViewById(R.id.first_handle_icon);
        setHint(hint);
        // An inputType of 0 means the attribute was absent, so the input type from the layout is
        // kept.
        if(inputType!=0){
            setInputType(inputType);
        }
        setInputMaxLength(maxLength);
        editText.setOnFocusChangeListener(this);
        inputClickEnabled = false;
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The listener is registered only on editText, so the method checks that view's focus
        // instead of using v and hasFocus.
        if (editText.isFocused()) {
            line.setBackgroundColor(getResources().getColor(R.color.blue_theme));
            // Performing the click on focus makes the listener run when the field gains focus, not
            // only when a click event is delivered.
            if (inputClickEnabled) {
                editText.performClick();
            }
        } else {
            line.setBackgroundColor(getResources().getColor(R.color.input_default_line_color));
        }
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setHint(String strId) {
        editText.setHint(strId);
    }

    public void setText(int resId) {
        editText.setText(resId);
        // Both setText variants move the cursor to the end of the new text.
        setSelectionToEnd();
    }

    public void setText(String text) {
        editText.setText(text);
        setSelectionToEnd();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        editText.setTransformationMethod(transformationMethod);
    }

    public void setInputHandleIconSrc(int resId) {
        inputHandleIcon.setImageResource(resId);
    }

    public void setInputHandleIconVisibility(int vis) {
        inputHandleIcon.setVisibility(vis);
    }

    public void setInputHandleIconClick(OnClickListener onClickListener) {
        inputHandleIcon.setOnClickListener(onClickListener);
    }

    public void setFirstHandleIconVisibility(int vis) {
        firstHandleIcon.setVisibility(vis);
    }

    public void setFirstHandleIconClick(OnClickListener onClickListener) {
        firstHandleIcon.setOnClickListener(onClickListener);
    }

    public void setInputClick(OnClickListener clickListener) {
        inputClickEnabled = true;
        editText.setOnClickListener(clickListener);
    }

    /**
     * 设置光标到输入框末尾
     */
    public void setSelectionToEnd() {
        Editable editable = editText.getText();
        // Empty text is skipped. For "abc" the cursor goes to index 3.
        if (!TextUtils.isEmpty(editable)) {
            editText.setSelection(editable.length());
        }
    }

    public void setError(String msg) {
        editText.setError(msg);
    }

    public void setInputMaxLength(int maxLength){
        // A maximum length of 0 or less leaves the filters unchanged. Otherwise setFilters
        // replaces any existing filters with a single length filter; for example, 11 caps input at
        // 11 characters.
        if(maxLength>0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setError(String err, Drawable icon) {
        editText.setError(err,icon);
    }

    public void addInputTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public void setInputSelectAllOnFocus(boolean isSelectAll) {
        editText.setSelectAllOnFocus(isSelectAll);
    }

    public void requestInputFocus() {
        // Focus is requested first, then Util.showInputMethod is asked to show the soft keyboard
        // for this EditText.
        editText.requestFocus();
        Util.showInputMethod(getContext(), editText);
    }

}
