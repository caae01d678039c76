/*
 * A singleton registry of ad agents keyed by getAgentName. BaseADAgent.onInitFinish registers
 * agents here, and a later agent with the same name replaces the earlier one.
 */
package com.norneVio;

import android.util.Log;

import java.util.HashMap;

/**
 * 广告管理类：按名字保存已初始化的代理，并记录广告统计。
 */
public class ADManager {
	private static final String TAG = "ADManager";
	private static ADManager instance;
	private final HashMap<String, BaseADAgent> agents = new HashMap<String, BaseADAgent>();

	public static synchronized ADManager getInstance() {
		if (instance == null) {
			instance = new ADManager();
		}
		return instance;
	}

	public void addAgent(BaseADAgent agent) {
		agents.put(agent.getAgentName(), agent);
	}

	public BaseADAgent getAgent(String name) {
		return agents.get(name);
	}

	/**
	 * 广告统计。type: 0 加载, 1 展示, 2 点击；result: 1 成功, 0 失败。
	 */
	public void onADTJ(ADParam param, int type, int result) {
		// Only writes the event to the log.
		Log.i(TAG, "ADTJ id=" + param.getId() + " code=" + param.getCode() + " type=" + type + " result=" + result);
	}
}
