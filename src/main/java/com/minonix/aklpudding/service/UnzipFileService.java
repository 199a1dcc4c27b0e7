/*
 * Runs queued unzip tasks on a background HandlerThread. addTaskAndExecute puts a task in a static
 * concurrent queue and starts the service; each onStart records its start id and posts a message
 * carrying it. The worker drains the whole queue in order, then retires that id, and once no ids
 * remain the service stops itself and onDestroy quits the thread.
 */
package com.minonix.aklpudding.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.minonix.aklpudding.task.UnZipFileTask;
import com.minonix.aklpudding.util.MLog;

import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 此Service用来解压文件
 */
public class UnzipFileService extends Service {

	/**
	 * 因为可以多个任务一起启动，而且当且仅当全任务结束才会销毁Service，
	 */
	private static Queue<UnZipFileTask> taskQueue = new ConcurrentLinkedQueue<UnZipFileTask>();

	/**
	 * Start ids not yet retired; ids are added on the main thread and removed on the worker
	 * thread, and the service stops when the list is empty.
	 */
	private Vector<Integer> taskIds = new Vector<Integer>(5);

	/** handler线程依赖  begin */
	private HandlerThread workerThread;

	private WorkHandler handler;
	/** handler线程依赖  end */

	private static final String LOG_TAG = "UnzipFileService";

	@Override
	public void onCreate() {
		super.onCreate();

		workerThread = new HandlerThread("ot");
		workerThread.start();
		handler = new WorkHandler(workerThread.getLooper());
	}

	/**
	 * 每次startService会走到这里，此时发消息给工作线程来处理任务
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The id is recorded before its message is posted, so handleTaskEnd always finds it in the
		// list.
		taskIds.add(startId);

		Message message = handler.obtainMessage();
		// arg1 carries the start id for handleTaskEnd.
		message.arg1 = startId;
		handler.sendMessage(message);
	}

	private static void enqueueTask(UnZipFileTask task) {
		taskQueue.offer(task);
	}

	public static void addTaskAndExecute(Context c, UnZipFileTask task) {
		enqueueTask(task);
		launchService(c);
	}

	/**
	 * do not updateUI or method in UI thread<br>
	 * except Toaster ,the other should be indicated that you are
	 * in thread to avoid mistake <br><br>
	 * 依次执行Task
	 */
	private void runQueuedTasks() {
		// One message can drain tasks queued by several starts; later messages then find the queue
		// empty and only retire their ids.
		while (!taskQueue.isEmpty()) {
			UnZipFileTask task = taskQueue.poll();
			task.execute();
		}
	}

	private static void launchService(Context c) {
		c.startService(new Intent(c, UnzipFileService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the worker thread and drops any messages still pending.
		workerThread.quit();
	}

	final class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			runQueuedTasks();

			handleTaskEnd(msg.arg1);
		}
	}

	private void handleTaskEnd(int startId) {
		// The Integer cast selects remove(Object); with the bare int, start id 3 would instead
		// remove whatever sits at index 3.
		taskIds.remove((Integer) startId);

		if(taskIds.size() == 0) {
			MLog.logi(LOG_TAG, "UnzipFileService handleTaskEnd! no more task! stop! taskId:"+startId);

			// stopSelf with a start id does not stop the service if a newer start has arrived
			// since.
			stopSelf(startId);
		} else {
			MLog.logi(LOG_TAG, "UnzipFileService handleTaskEnd! has task continue! taskId:"+startId);
		}

	}
}
