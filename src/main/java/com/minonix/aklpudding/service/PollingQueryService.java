/*
 * Runs registered polling tasks over and over on a Handler, each at its own interval, until it is
 * unregistered. The static register and unregister methods change a static queue shared with the
 * service instance, then start the service with a start or a stop action. On start the service
 * drains the queue and posts one message per task, using the task's getClassHashCode as the
 * message's what. Each handled message runs its task and posts the next message after the task's
 * interval. On stop the service removes every pending message with that what, which ends the loop.
 */
package com.minonix.aklpudding.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.minonix.aklpudding.task.IPollingQueryTask;
import com.minonix.aklpudding.util.MLog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 轮训查询任务服务
 */
public class PollingQueryService extends Service {

    /**
     * The queue is static so the static register methods can hand tasks to the service instance.
     * As a concurrent queue it takes offers and polls from different threads.
     */
    private static Queue<IPollingQueryTask> taskQueue = new ConcurrentLinkedQueue<>();
    private PollingHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with no Looper argument, so it binds to the thread that runs onCreate, the main
        // thread, and tasks execute there.
        handler = new PollingHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            MLog.logi("PollingQueryService", "onStartCommand action:" + action);
            if ("ACTION_START_POLLING_QUERY_TASK".equalsIgnoreCase(action)) {
                // Drains every task queued so far, so several registrations made before the
                // service handles the intent all start from one start command.
                startQueuedTasks();
            } else if ("ACTION_STOP_POLLING_QUERY_TASK".equalsIgnoreCase(action)) {
                // A missing extra gives -1 as the what to remove.
                int taskWhat = intent.getIntExtra("EXTRA_TASK_WHAT", -1);
                MLog.logi("PollingQueryService", "onStartCommand taskWhat:" + taskWhat);
                handler.removeMessages(taskWhat);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 注册一个轮训查询任务
     *
     * @param context 上下文对象
     * @param task    任务对象
     */
    public static void registerPollingQueryTask(Context context, IPollingQueryTask task) {
        if (task == null) {
            return;
        }
        // The task is queued before the start intent is sent, so it is already waiting when the
        // service handles that intent.
        offerTask(task);
        sendStartPollingIntent(context);
    }

    /**
     * 停止一个轮训查询任务，task必须和registerPollingQueryTask的方法对应，否则无法使task停止
     *
     * @param context 上下文对象
     * @param task    任务对象
     */
    public static void unRegisterPollingQueryTask(Context context, IPollingQueryTask task) {
        if (task == null) {
            return;
        }
        // 停止
        removeTask(task);
        sendStopPollingIntent(context, task.getClassHashCode());
    }

    /**
     * 将任务放入队列
     *
     * @param task 任务
     */
    private static void offerTask(IPollingQueryTask task) {
        taskQueue.offer(task);
    }

    private void startQueuedTasks() {
        while (!taskQueue.isEmpty()) {
            IPollingQueryTask queuedTask = taskQueue.poll();
            // Tasks with the same getClassHashCode share a what, so stopping one removes the
            // pending messages of all of them.
            Message message = handler.obtainMessage(queuedTask.getClassHashCode());
            int pollingQueryTimeSpace = queuedTask.getPollingQueryTimeSpace();
            // arg1 carries the interval, but handleMessage reads the interval from the task
            // itself.
            message.arg1 = pollingQueryTimeSpace;
            message.obj = queuedTask;
            // The first run is posted without delay; later runs wait for the interval.
            handler.sendMessage(message);
        }
    }

    private static void removeTask(IPollingQueryTask task) {
        taskQueue.remove(task);
    }

    /**
     * 发送开始任务的
     * @param context 上下文对象
     */
    private static void sendStartPollingIntent(Context context) {
        Intent intent = new Intent(context, PollingQueryService.class);
        intent.setAction("ACTION_START_POLLING_QUERY_TASK");
        context.startService(intent);
    }

    /**
     * 发送停止任务的
     * @param context 上下文对象
     * @param taskWhat 任务waht
     */
    private static void sendStopPollingIntent(Context context, int taskWhat) {
        Intent intent = new Intent(context, PollingQueryService.class);
        intent.setAction("ACTION_STOP_POLLING_QUERY_TASK");
        intent.putExtra("EXTRA_TASK_WHAT", taskWhat);
        context.startService(intent);
    }

    final class PollingHandler extends Handler {

        private PollingHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            IPollingQueryTask task = (IPollingQueryTask) msg.obj;
            MLog.logi("PollingQueryService", "handleMessage IPollingQueryTask:" + task);
            if (task != null) {
                int taskWhat = task.getClassHashCode();
                int pollingQueryTimeSpace = task.getPollingQueryTimeSpace();
                MLog.logi("PollingQueryService", "handleMessage taskWhat:" + taskWhat + "  pollingQueryTimeSpace:"
                        + pollingQueryTimeSpace);
                // 1.如果和HandlerMessage匹配，执行轮训查询任务
                if (taskWhat == msg.what) {
                    task.execute();
                    // 2.发送下一次指令
                    Message message = handler.obtainMessage(taskWhat);
                    message.arg1 = pollingQueryTimeSpace;
                    message.obj = task;
                    // Example: with an interval of 5000 the task runs, then runs again about 5
                    // seconds after that run ends, until a stop removes the pending message.
                    // Because the next message is posted only after execute returns, a slow run
                    // pushes all later runs back.
                    handler.sendMessageDelayed(message, pollingQueryTimeSpace);
                }
            }
        }

    }

}
