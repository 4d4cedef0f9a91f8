/*
 * Runs commands on four fixed threads. When all of them are busy, commands wait in a priority
 * queue, each wrapped in an Entry that carries its priority and a submission number.
 */
package com.evvenix.task;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 后台任务线程池；线程都忙时排队的任务按优先级执行，数值小的先，同级的按提交顺序
 */
public class TaskExecutor implements Executor {

	public static final int PRIORITY_NORMAL = 5;

	private static TaskExecutor instance;

	/**
	 * Because the core size equals the maximum, new threads start only until there are four. Every
	 * later command waits in the unbounded queue, which orders waiting Entries by compareTo.
	 */
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS,
			new PriorityBlockingQueue<Runnable>());
	private final AtomicLong sequence = new AtomicLong();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	@Override
	public void execute(Runnable command) {
		execute(command, PRIORITY_NORMAL);
	}

	public void execute(Runnable command, int priority) {
		pool.execute(new Entry(command, priority, sequence.getAndIncrement()));
	}

	private static class Entry implements Runnable, Comparable<Entry> {
		private final Runnable command;
		private final int priority;
		private final long order;

		Entry(Runnable command, int priority, long order) {
			this.command = command;
			this.priority = priority;
			this.order = order;
		}

		@Override
		public void run() {
			command.run();
		}

		@Override
		public int compareTo(Entry other) {
			// For example, a priority-1 command queued after two of priority 5 runs first, and the
			// two 5s then run in submission order.
			return priority != other.priority ? Integer.compare(priority, other.priority) : Long.compare(order, other.order);
		}
	}
}
