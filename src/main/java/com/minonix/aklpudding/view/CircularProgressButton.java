package com.minonix.aklpudding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Round-cornered button laid over a quick-reply emotion text (item_emotion); the reply list
 * sizes it to the text box.
 */
public class CircularProgressButton extends Button {

    /**
     * Adds no behaviour to Button. The three constructors only pass through, so it can be inflated
     * from XML with or without a style.
     */
    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
