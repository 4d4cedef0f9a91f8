package com.evvenix.task;

import android.os.AsyncTask;

/**
 * execute()按顺序执行；start()在TaskExecutor的线程池里并行执行
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> start(Params... params) {
		return executeOnExecutor(TaskExecutor.getInstance(), params);
	}
}
