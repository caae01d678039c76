/*
 * A process-wide singleton that links payment agents to the game. Agents report finished payments
 * and restored purchases through it to one PayListener, and reports are dropped while no listener
 * is set. The host activity forwards onActivityResult and onDestroy here, and each is passed to
 * every added agent in the order they were added.
 */
package com.lanreLio;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付管理类：把支付结果交给游戏的监听，把 Activity 的事件交给已加入的支付代理。
 */
public class PayManager {
	private static PayManager instance;
	private final List<BasePayAgent> agents = new ArrayList<BasePayAgent>();
	private PayListener payListener;

	public interface PayListener {
		void onPayFinish(PayParams params);

		void restoreConsumed(HashMap<String, String> consumed);
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	public void addAgent(BasePayAgent agent) {
		// contains uses equals, so adding the same agent twice leaves one entry and one forwarded
		// call per event.
		if (!agents.contains(agent)) {
			agents.add(agent);
		}
	}

	public void setPayListener(PayListener listener) {
		payListener = listener;
	}

	public void onPayFinish(PayParams params) {
		if (payListener != null) {
			payListener.onPayFinish(params);
		}
	}

	public void restoreConsumed(HashMap<String, String> consumed) {
		if (payListener != null) {
			payListener.restoreConsumed(consumed);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (BasePayAgent agent : agents) {
			agent.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onDestroy(Activity activity) {
		for (BasePayAgent agent : agents) {
			agent.onDestroy(activity);
		}
	}
}
