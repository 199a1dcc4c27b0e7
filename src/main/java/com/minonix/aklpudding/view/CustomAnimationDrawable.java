/*
 * Copies the frames of another AnimationDrawable and calls the abstract onAnimationFinish once the
 * summed frame durations have passed after start(). A java.util.Timer waits on its own thread,
 * then posts message 50 to a Handler, which runs the callback on the thread that built this
 * object.
 */
package com.minonix.aklpudding.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <自定义动画结束监听>
 * 
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {

	public CustomAnimationDrawable(AnimationDrawable aniDrawable) {
		/* 将AnimationDrawable的帧动画 添加到自定义的CustomAnimationDrawable */
		for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
			Drawable frame = aniDrawable.getFrame(i);
			int duration = aniDrawable.getDuration(i);
			this.addFrame(frame, duration);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so that thread needs
	 * one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (50 == msg.what) {
				onAnimationFinish();
			}
		};
	};
	private Timer timer;

	@Override
	public void start() {
		super.start();

		/*
		 * 定时器 计算动画什么时候结束
		 */
		scheduleFinishTimer();
	}

	/**
	 * 开启定时器来实现动画播完的监听，时长和AnimationDrawable一致
	 */
	private void scheduleFinishTimer() {
		// Calling start again cancels the previous timer, so only the latest start() reports.
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(50);
			}
		}, getTotalDuration_2());
	}

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		if (null != timer) {
			// Cancelling stops a task that has not yet run; a message the task already posted is
			// still delivered.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 
	 * 取消回调
	 */
	public void cancelOnAnimationFinishListen() {
		cancelTimer();
	}

	/**
	 * 动画播放结束时回调
	 */
	public abstract void onAnimationFinish();

	/**
	 * 返回动画的总时间
	 * 
	 * @return
	 */
	public int getTotalDuration_2() {
		// Example: frames of 100, 100 and 200 ms schedule the finish message 400 ms after start().
		int totalDuration = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) {
			totalDuration += getDuration(i);
		}
		return totalDuration;
	}

}
