/*
 * Adds a priority to AsyncTask, and a start method that hands the task's work to the shared
 * TaskExecutor with that priority.
 */
package com.evvenix.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * execute()按顺序执行；start()在TaskExecutor的线程池里并行执行，排队时按setPriority的优先级
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private int priority = TaskExecutor.PRIORITY_NORMAL;

	/**
	 * 数值小的先执行，默认为TaskExecutor.PRIORITY_NORMAL
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> start(Params... params) {
		return executeOnExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				// The priority is read when the task is handed over, so setPriority must come
				// before start.
				TaskExecutor.getInstance().execute(command, priority);
			}
		}, params);
	}

	/**
	 * 取消任务：之后不再调用onPostExecute
	 */
	public void cancelTask() {
		cancel(true);
	}
}
