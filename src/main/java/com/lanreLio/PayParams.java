/*
 * Carries one payment from the game to an agent and back. The context, item id and item type are
 * fixed at construction, and the agent fills in the pay code, name and result before reporting it
 * through PayManager.
 */
package com.lanreLio;

import android.content.Context;

/**
 * 一次支付的参数与结果。
 */
public class PayParams {
	private final Context context;
	private final int itemId;
	private final int itemType;
	private String payCode;
	private String payName;
	/**
	 * Stays 0 until an agent sets it, so an unset result cannot be told apart from result code 0.
	 */
	private int resultCode;
	private String resultMessage;

	public PayParams(Context context, int itemId, int itemType) {
		this.context = context;
		this.itemId = itemId;
		this.itemType = itemType;
	}

	public Context getContext() {
		return context;
	}

	public int getItemId() {
		return itemId;
	}

	public int getItemType() {
		return itemType;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
