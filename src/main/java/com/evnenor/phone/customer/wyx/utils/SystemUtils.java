/*
 * Asks the ActivityManager for running tasks and processes to tell whether a package has a task
 * and whether this app's process is in the foreground.
 */
package com.evnenor.phone.customer.wyx.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用的运行状态：是否有界面在运行、是否处于后台
 */
public class SystemUtils {

	/** 该包名的应用是否有任务（界面）在运行 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 100 tasks. A package whose task is not among them counts as not
		// alive.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** 本应用的进程不在前台时为true */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process whose name equals the package name is checked. Other processes
				// of the app are not considered.
				if (context.getPackageName().equals(process.processName)) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// No list, or no matching process, counts as background.
		return true;
	}
}
