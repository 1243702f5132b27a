/*
 * A lazily created singleton wrapping one executor; addTask hands the work to it and returns at
 * once.
 */
package com.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for short jobs and for loops that run while something plays, so the pool
 * grows as needed rather than making tasks wait.
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	/**
	 * A cached pool reuses idle threads and otherwise starts a new one, with no upper bound on the
	 * number of threads.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
