/*
 * A singleton holding the application context for analytics agents. init keeps the application
 * context rather than the caller's, and getContext returns null until init has run.
 */
package com.melleTo;

import android.content.Context;

/**
 * 统计管理类：保存应用的 Context，供统计代理上报事件。
 */
public class DataTJManager {
	private static DataTJManager instance;
	private Context context;

	public static synchronized DataTJManager getInstance() {
		if (instance == null) {
			instance = new DataTJManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
