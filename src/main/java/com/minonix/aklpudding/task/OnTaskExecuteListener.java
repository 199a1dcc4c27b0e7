package com.minonix.aklpudding.task;

import com.minonix.aklpudding.util.MLog;

/**
 * Base for task lifecycle callbacks whose every hook only logs its own name under O_TAG, so
 * subclasses override just the events they handle; the two onFailed variants are independent.
 */
public abstract class OnTaskExecuteListener {

	public String O_TAG = "OnTaskExecuteListener";

	public void onPreExecute() {
		MLog.logd(O_TAG, "onPreExecute");
	}

	public void onCancelled() {
		MLog.logd(O_TAG, "onCancelled");
	}

	/**
	 * @param result
	 *            运行任务返回结果
	 */
	public void onSucceed(Object result) {
		MLog.logd(O_TAG, "onSucceed");
	}

	/**
	 * @param throwable
	 *            异常信息
	 */
	public void onFailed(Throwable throwable) {
		MLog.logd(O_TAG, "onFailed");
	}

	public void onFailed(Throwable throwable, Object result) {
		MLog.logd(O_TAG, "onFailed");
	}
}
