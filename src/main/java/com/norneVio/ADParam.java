/*
 * Tracks one ad placement request: a fixed id and code, free-form string values, and state that is
 * updated as the ad loads, opens and is clicked. status holds only the latest lifecycle step,
 * because each setter overwrites it. openResult keeps the outcome of an open attempt, and
 * clickCount counts clicks.
 */
package com.norneVio;

import java.util.HashMap;

/**
 * 一次广告请求的参数与结果：位置 id、广告代码、附加值，以及加载/展示状态、展示结果和点击次数。
 */
public class ADParam {
	public static final int STATUS_NONE = 0;
	public static final int STATUS_LOAD_SUCCESS = 1;
	public static final int STATUS_LOAD_FAIL = 2;
	public static final int STATUS_OPENED = 3;
	public static final int STATUS_CLOSED = 4;

	public static final int OPEN_RESULT_NONE = 0;
	public static final int OPEN_RESULT_SUCCESS = 1;
	public static final int OPEN_RESULT_FAIL = 2;

	private final int id;
	private final String code;
	private final HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Transitions are not checked; for example, setStatusClosed followed by setStatusLoadSuccess
	 * leaves 1.
	 */
	private int status = STATUS_NONE;
	private int openResult = OPEN_RESULT_NONE;
	private int clickCount = 0;

	public ADParam(int id, String code) {
		this.id = id;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * 未设置的值返回空字符串。
	 */
	public String getValue(String key) {
		String value = values.get(key);
		return value != null ? value : "";
	}

	public void setStatusLoadSuccess() {
		status = STATUS_LOAD_SUCCESS;
	}

	public void setStatusLoadFail() {
		status = STATUS_LOAD_FAIL;
	}

	public void setStatusOpened() {
		status = STATUS_OPENED;
	}

	public void setStatusClosed() {
		status = STATUS_CLOSED;
	}

	public int getStatus() {
		return status;
	}

	public void openSuccess() {
		openResult = OPEN_RESULT_SUCCESS;
	}

	public void openFail() {
		openResult = OPEN_RESULT_FAIL;
	}

	public int getOpenResult() {
		return openResult;
	}

	public void onClicked() {
		// A plain int counter that is never reset.
		clickCount++;
	}

	public int getClickCount() {
		return clickCount;
	}
}
