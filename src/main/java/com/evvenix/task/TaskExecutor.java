package com.evvenix.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class TaskExecutor implements Executor {

	private static TaskExecutor instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	@Override
	public void execute(Runnable command) {
		pool.execute(command);
	}
}
