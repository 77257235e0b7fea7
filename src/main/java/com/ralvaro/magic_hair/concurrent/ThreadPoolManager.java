/*
 * Provides one shared pool of two worker threads for the hair library's background jobs; tasks
 * beyond two wait in the pool's queue.
 */
package com.ralvaro.magic_hair.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发型库的后台线程池
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
