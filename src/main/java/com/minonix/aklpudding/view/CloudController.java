/*
 * Turns a horizontal drag of a centered slider into a signed head-turn angle for a pan-tilt
 * control, and draws the angle scale behind the slider. initView builds the background, two side
 * images and the slider, and attaches the slider's touch listener. onSizeChanged sets the tick
 * spacing that both drawScale and the angle formula read. During a drag, ACTION_MOVE reports
 * onCloudChanged; holding the slider at 90 posts a delayed message whose handler reports
 * onCloudAlwaysTurn. ACTION_UP reports onCloudFixed and resets the slider.
 * convertPhoneAngle2PuddingAngel scales a phone angle into the device's 64-step range.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.MLog;

/**
 * 转头时的云台控制
 */
public class CloudController extends FrameLayout {

	private ImageView leftImage, rightImage, indicatorImage;
	private Paint linePaint, textPaint;
	/**
	 * Cached from onSizeChanged. The drag limit is half of viewWidth, measured from the center.
	 */
	private int viewWidth, viewHeight;
	/** 记录手指的位置 */
	private float touchStartX;
	/** 手指滑动的距离 */
	private float touchDistance;

	/** 默认手机转头角度 */
	public static final int DEFAULT_PHONE_ANGLE = 15;
	/** 默认布丁转头角度 */
	public static final int DEFAULT_PUDDING_ANGLE = 2;
	/** 持续转动时布丁转头角度 */
	public static final int AWAYS_TURN_PUDDING_ANGLE = 16;

	/** 手机角度的基数 */
	public static final int PHONE_ANGLE_BASE = 360;
	/** 布丁角度的基数 */
	public static final int PUDDING_ANGLE_BASE = 64;

	/** 每个刻度的长度 */
	private int scaleStep = 0;

	/**
	 * Signed angle of the current drag, capped at magnitude 90 and made negative for leftward
	 * drags; reset to 0 on ACTION_UP.
	 */
	private int cloudAngle;
	private OnCloudChangedListener changedListener;
	/**
	 * 云台状态的监听
	 */
	public interface OnCloudChangedListener {

		/**
		 * 云台转动
		 * 
		 * @param distance
		 *            距离
		 * @param angle
		 *            角度
		 */
		void onCloudChanged(float distance, int angle);

		/**
		 * 云台固定后执行的操作
		 * 
		 * @param angle
		 * @param alwaysTurn
		 */
		void onCloudFixed(int angle, boolean alwaysTurn);

		/**
		 * 云台选择的是持续转动
		 * 
		 * @param turnleft
		 */
		void onCloudAlwaysTurn(boolean turnleft, int angle);

	}
	/**
	 * 云台是永远转动的状态
	 */
	private boolean alwaysTurnActive;
	/**
	 * Runs on the thread that constructed the view. Message 1 is posted only from ACTION_MOVE, one
	 * second after the slider reaches 90, and is removed by ACTION_UP or by moving back below 90.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 不断触发盒子转动
				alwaysTurnActive = true;
				if (changedListener != null) {
					int ang = (Integer) msg.obj;
					// The message carries the signed angle: a positive (rightward) angle reports
					// turnleft false, and anything else reports true.
					if (ang > 0) {
						changedListener.onCloudAlwaysTurn(false, ang);
					} else {
						changedListener.onCloudAlwaysTurn(true, ang);
					}

					MLog.logi("CloudController", "onCloudAlwaysTurn angel: " + ang);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each gesture runs in order: DOWN records the start x and shows the pressed image, MOVE
	 * updates touchDistance and cloudAngle, and UP reports both and clears them.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = motionEvent.getX();
				indicatorImage.setImageResource(R.drawable.btn_video_view_p);
				break;
			case MotionEvent.ACTION_UP:
				// Drops a pending always-turn message, so a release inside the one-second wait
				// never starts continuous turning.
				if (handler.hasMessages(1)) {
					handler.removeMessages(1);
				}
				indicatorImage.setImageResource(R.drawable.btn_video_view_n);
				touchDistance = 0;
				indicatorImage.setTranslationX(0);
				if (changedListener != null) {
					// alwaysTurnActive is reported here and then cleared with the angle, so it does
					// not carry into the next gesture.
					changedListener.onCloudFixed(cloudAngle, alwaysTurnActive);
				}
				cloudAngle = 0;
				alwaysTurnActive = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float xx = motionEvent.getX();
				// Such an event is dropped without changing touchDistance or notifying the
				// listener.
				if (Math.abs(xx - touchStartX) + indicatorImage.getWidth() / 2 > viewWidth / 2) {
					// 限制滑块不能完全滑动出控制板，所以限制要加上滑块宽度/2
					break;
				}
				// touchStartX is set only on ACTION_DOWN, so each move adds the full offset from
				// the down point, not the change since the previous event. When touchDistance is
				// 0, both branches give the same result.
				if (touchDistance == 0) {
					touchDistance = (xx - touchStartX);
				} else {
					touchDistance += (xx - touchStartX);
				}

				if (Math.abs(touchDistance) + indicatorImage.getWidth() / 2 > viewWidth / 2) {
					// 限制滑块不能完全滑动出控制板，所以限制要加上滑块宽度/2
					touchDistance -= (xx - touchStartX);
					break;
				}
				indicatorImage.setTranslationX(touchDistance);

				// The angle starts at 10 for any movement and grows by 9 per scaleStep of travel.
				// Example: scaleStep 20 and touchDistance -60 give 60/20*9 = 27, plus 10 = 37,
				// negated below to -37. About 8.9 steps of travel reaches the 90 cap.
				cloudAngle = (int) (Math.abs(touchDistance) / scaleStep * 9f) + 10;
				cloudAngle = cloudAngle > 90 ? 90 : cloudAngle;// 限制角度的最大值
				if (Math.abs(cloudAngle) == 90) {
					indicatorImage.setImageResource(R.drawable.btn_video_view_end);
				} else {
					indicatorImage.setImageResource(R.drawable.btn_video_view_n);
				}

				if (changedListener != null) {
					// Left drags produce a negative angle, which is what onCloudChanged, the
					// handler message and onCloudFixed receive.
					if (touchDistance < 0) {
						cloudAngle = -cloudAngle;
					}
					changedListener.onCloudChanged(touchDistance, cloudAngle);
					if (Math.abs(cloudAngle) == 90) {
						// 持续转动
						if (!handler.hasMessages(1)) {
							Message msg = handler.obtainMessage(1);
							msg.obj = cloudAngle;
							handler.sendMessageDelayed(msg, 1000);
						}
					} else {
						// Moving back below 90 leaves continuous mode and cancels any pending
						// start.
						alwaysTurnActive = false;
						handler.removeMessages(1);
					}
				}
				MLog.logi("CloudController", "angel: " + cloudAngle + "  mDistance: " + touchDistance);
				break;
			}
			// Returning true claims the gesture, so the slider keeps receiving the moves and the
			// final ACTION_UP.
			return true;
		}
	};

	public CloudController(Context context) {
		super(context);
		initView();
	}

	public CloudController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CloudController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * A null argument is ignored, so once a listener is set this method cannot clear it.
	 */
	public void setCloudChangedListener(OnCloudChangedListener listener) {
		if (listener != null) {
			this.changedListener = listener;
		}
	}

	private void initView() {
		// FrameLayout is a ViewGroup, which skips onDraw by default; without this call the scale
		// would not be drawn.
		setWillNotDraw(false);
		// 添加三个图片到view里面
		setBackgroundResource(R.drawable.bg_video_view);
		// The images are inflated without a parent, so addView gives each one default FrameLayout
		// params, which the blocks below edit in place before the first layout.
		leftImage = (ImageView) View.inflate(getContext(), R.layout.view_cloudcontroller_left, null);
		indicatorImage = (ImageView) View.inflate(getContext(), R.layout.view_cloudcontroller_indicator, null);
		rightImage = (ImageView) View.inflate(getContext(), R.layout.view_cloudcontroller_right, null);
		addView(leftImage);
		addView(rightImage);
		// Added last so the slider draws on top of the two side images.
		addView(indicatorImage);
		// 处理indicator的滑动
		indicatorImage.setOnTouchListener(touchListener);
		// 设置图片对齐方式
		LayoutParams llChild = (LayoutParams) indicatorImage.getLayoutParams();
		if (llChild != null) {
			llChild.width = (int) dpToPx(98);
			// Centered, so its translationX equals the drag offset from the middle of the board.
			llChild.gravity = Gravity.CENTER;
		}
		LayoutParams leftP = (LayoutParams) leftImage.getLayoutParams();
		if (leftP != null) {
			leftP.width = LayoutParams.WRAP_CONTENT;
			leftP.leftMargin = (int) dpToPx(10);
			leftP.gravity = Gravity.LEFT;
		}
		LayoutParams rightP = (LayoutParams) rightImage.getLayoutParams();
		if (rightP != null) {
			rightP.width = LayoutParams.WRAP_CONTENT;
			rightP.rightMargin = (int) dpToPx(10);
			rightP.gravity = Gravity.RIGHT;
		}
		// 初始化画笔
		linePaint = new Paint();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setDither(true);

		textPaint = new Paint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setDither(true);
		textPaint.setTextSize(dpToPx(10));
		textPaint.setARGB(0XFF, 0XA6, 0XAD, 0xB2);
	}

	/**
	 * 绘制刻度尺
	 * 
	 * @param canvas
	 */
	private void drawScale(Canvas canvas) {
		// 起始坐标 相当于左边indicator的全宽
		float sx = dpToPx(45);
		// Ticks run left to right starting at 45dp. Every fifth tick is long and labeled, giving
		// 90, 45, 0, 45, 90 at i = 0, 5, 10, 15, 20.
		int i = 0;// 0-20刻度
		do {
			if (i % 5 != 0) {
				// 画小线
				linePaint.setARGB(0XFF, 0XD4, 0XD4, 0XD4);
				canvas.drawLine(sx, viewHeight / 2 - dpToPx(7) / 2f, sx, viewHeight / 2 + dpToPx(7) / 2f, linePaint);

			} else {
				linePaint.setARGB(0XFF, 0XD1, 0XD1, 0XD1);
				// 大线的高度显示出不一样的大小
				canvas.drawLine(sx, viewHeight / 2 - dpToPx(15) / 2f, sx, viewHeight / 2 + dpToPx(15) / 2f, linePaint);
				// 绘制具体角度
				if (i == 0) {
					// 左边90度
					canvas.drawText("90°", sx - textPaint.measureText("90°") / 2f, viewHeight / 2 + dpToPx(15) / 2f
							+ dpToPx(10), textPaint);
				} else if (i == 5) {
					canvas.drawText("45°", sx - textPaint.measureText("45°") / 2f, viewHeight / 2 + dpToPx(15) / 2f
							+ dpToPx(10), textPaint);
				} else if (i == 10) {
					// 0度 代表左右分别旋转的0度
					canvas.drawText("0°", sx - textPaint.measureText("0°") / 2f, viewHeight / 2 + dpToPx(15) / 2f
							+ dpToPx(10), textPaint);
				} else if (i == 15) {
					canvas.drawText("45°", sx - textPaint.measureText("45°") / 2f, viewHeight / 2 + dpToPx(15) / 2f
							+ dpToPx(10), textPaint);
				} else if (i == 20) {
					// 右边90度
					canvas.drawText("90°", sx - textPaint.measureText("90°") / 2f, viewHeight / 2 + dpToPx(15) / 2f
							+ dpToPx(10), textPaint);
				}

			}
			sx = sx + scaleStep;
			i++;
		} while (sx <= viewWidth - dpToPx(45));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 获取view的宽高
		viewWidth = w;
		viewHeight = h;
		// 计算每个刻度的步长 左右两边宽45
		scaleStep = (int) ((viewWidth - dpToPx(45) * 2) / 20f); // 划分成20个刻度
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制的过程中执行
		drawScale(canvas);
	}

	/**
	 * dp 转换px
	 * 
	 * @param dp
	 * @return
	 */
	private float dpToPx(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 手机角度和盒子转动角度的映射
	 * 
	 * @param phone
	 * @return
	 */
	public int convertPhoneAngle2PuddingAngel(int phone) {
		int puddingAngle = 0;
		// Integer scaling by 64/360 truncates toward zero, and any nonzero phone angle that
		// truncates to 0 becomes plus or minus 2. Examples: 15 gives 960/360 = 2, 90 gives 16 (the
		// always-turn value), 5 gives 0 and so 2, and -3 gives -2.
		puddingAngle = phone * PUDDING_ANGLE_BASE / PHONE_ANGLE_BASE;
		if (puddingAngle == 0) {
			if (phone > 0) {
				puddingAngle = 2;
			} else if (phone < 0) {
				puddingAngle = -2;
			} else {
				puddingAngle = 0;
			}
		}
		return puddingAngle;
	}

}
