/*
 * Runs submitted tasks one at a time on a single worker thread, in order of due time. schedule
 * keeps the jobs list sorted and wakes the worker when the head changes. The worker waits for the
 * head to come due, runs it, and exits after 30 seconds with an empty queue. jobs is the lock and
 * wait/notify monitor for every method, and running allows only one worker at a time.
 */
package com.minonix.video.internal.util;

import android.os.Process;
import android.text.TextUtils;

import com.minonix.video.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class SerialExecutor implements Executor {

  private Logger log = Logger.getLogger(SerialExecutor.class.getSimpleName());

  private AtomicBoolean running = new AtomicBoolean(false);
  private String name = null;
  private int threadId;

  private long idleTimeoutMillis = 30 * 1000;
  private LinkedList<Job> jobs = new LinkedList<Job>();
  private volatile boolean shutdown = false;

  public SerialExecutor(String name) {
    this.name = name;
  }

  public boolean isCurrentThread() {
    return Process.myTid() == threadId;
  }

  @Override
  public void execute(Runnable r) {
    schedule(r, 0);
  }

  public void schedule(Runnable r, int delayMills) {
    try {
      synchronized (jobs) {
        if (shutdown)
          return;
        // A task that is already queued, compared by identity, is not added again, so its original
        // due time stands.
        for (Job j : jobs) {
          if (j == null)
            continue;
          if (j.task == r) {
            return;
          }
        }
        Job job = new Job(r, delayMills);
        int index = 0;
        // keep the queue ordered by due time
        for (Job j : jobs) {
          // Strict < places a new job after existing jobs with the same due time. Example: with
          // jobs due at 100 and 200, a job due at 150 goes to index 1.
          if (j != null && job.runAtMillis < j.runAtMillis) {
            jobs.add(index, job);
            if (index == 0) {
              // Only a new head changes how long the worker must wait, so only then is it woken.
              jobs.notifyAll();
            }
            return;
          }
          index++;
        }
        log.d("add to job. " + jobs.size() + " " + name);
        jobs.addLast(job);
        if (jobs.size() == 1) {
          jobs.notifyAll();
        }
      }
    } finally {
      // Also runs on the shutdown early return; startWorker does nothing while a worker is
      // running.
      startWorker();
    }
  }

  public void remove(Runnable r) {
    synchronized (jobs) {
      int index = 0;
      for (Job j : jobs) {
        if (j == null || j.task != r) {
          index++;
          continue;
        }
        jobs.remove(j);
        log.d("remove. ");
        if (index == 0) {
          jobs.notifyAll();
        }
        break;
      }
    }
  }

  public void shutdown() {
    synchronized (jobs) {
      shutdown = true;
      // From now on schedule ignores new tasks; a task already running still completes.
      jobs.clear();
    }
  }

  private Runnable worker = new Runnable() {
    public void run() {

      threadId = Process.myTid();
      fetch: while (true) {
        Runnable runnable = null;
        synchronized (jobs) {
          if (!jobs.isEmpty()) {
            final Job job = jobs.pollFirst();
            if (job != null && job.task != null) {
              runnable = job.task;
              final long ts = System.currentTimeMillis();
              log.d("get a job. " + job.runAtMillis);
              log.d("get a job. ts " + ts);
              // A job that is not yet due goes back to the head, and the worker sleeps for the
              // gap. A new head or a removal wakes it early, and the loop then re-reads the head.
              if (job.runAtMillis > ts) {
                try {
                  jobs.addFirst(job);
                  jobs.wait(job.runAtMillis - ts);
                  continue fetch;
                } catch (InterruptedException e1) {
                  e1.printStackTrace();
                }
              }
            } else {
              continue fetch;
            }
          }
        }
        if (runnable != null) {
          runnable.run();
        }
        synchronized (jobs) {
          log.d("job queue. " + jobs.isEmpty() + " " + name);
          if (jobs.isEmpty()) {
            try {
              log.d("wait. " + name);
              // The worker lingers for idleTimeoutMillis and ends its thread if the queue is still
              // empty.
              jobs.wait(idleTimeoutMillis);
              log.d("notify.");
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            if (jobs.isEmpty()) {
              break;
            }
          }
        }
      }

      log.d("thread exit. ");
      running.set(false);
      // A job scheduled after the empty check but before running was cleared found a worker still
      // marked as running, so a new worker is started for it here.
      if (!jobs.isEmpty()) {
        startWorker();
      }
    }
  };

  private void startWorker() {
    if (running.compareAndSet(false, true)) {
      final Thread t = new Thread(worker);
      if (!TextUtils.isEmpty(name))
        t.setName(name);
      log.d("start thread " + name);
      t.start();
    }
  }

  static class Job {
    Runnable task;
    long runAtMillis;
    int delayMillis = 0;

    public Job(Runnable r, int delay) {
      task = r;
      delayMillis = delay;
      // Due time is absolute: a delay of 500 scheduled at 10000 ms gives runAtMillis 10500.
      runAtMillis = System.currentTimeMillis() + delay;
    }
  }
}
