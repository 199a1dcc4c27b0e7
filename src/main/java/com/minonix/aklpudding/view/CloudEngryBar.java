/*
 * Shows a rotation label that slides sideways and reads out a left or right angle.
 * moveCloudEngryBar takes the same distance and signed angle that
 * OnCloudChangedListener.onCloudChanged delivers. It shifts the label by the distance and formats
 * the angle's magnitude with a left or right string resource, coloring the tail of the text.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.MLog;

public class CloudEngryBar extends FrameLayout {
	private View barView;
	private int viewWidth, viewHeight;
	private TextView angleText;
    private ForegroundColorSpan colorSpan;

	public CloudEngryBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}

	public CloudEngryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CloudEngryBar(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setWillNotDraw(false);

		barView = View.inflate(getContext(), R.layout.view_cloud_engrybar, null);
		angleText = (TextView) barView.findViewById(R.id.rotate_angle1);
		addView(barView);

		// CENTER_IN_PARENT only takes effect when the label's parent in the inflated layout is a
		// RelativeLayout.
		RelativeLayout.LayoutParams barLL = new RelativeLayout.LayoutParams(dpToPx(120), dpToPx(50));
		barLL.addRule(RelativeLayout.CENTER_IN_PARENT);
		angleText.setLayoutParams(barLL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 获取view的宽高
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Truncates to whole pixels.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void moveCloudEngryBar(float distance, int current) {
		MLog.logi("CloudEngryBar", "progress: " + current + "  mDistance: " + distance);
		angleText.setTranslationX(distance);
		String format = "";
		// An angle of zero falls through to the left string and is shown as 0.
		if (current > 0) {
			format = getContext().getString(R.string.rotate_right, current);
		} else {
			format = getContext().getString(R.string.rotate_left, -current);
		}
		SpannableStringBuilder style=new SpannableStringBuilder(format);
        if (colorSpan == null) {
        	colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
		} 
		// Colors from character 4 to the end, so the formatted string must be at least 4
		// characters long or setSpan throws. The one span object is reused on every call.
		style.setSpan(colorSpan, 4,format.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		angleText.setText(style);

	}
}
