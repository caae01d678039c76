/*
 * Pairs a billing response code with a message; success means exactly code 0, and toString shows
 * both for logs.
 */
package com.lanreLio.PayAgents.util;

/**
 * 应用内结算操作的结果：结算服务的响应码（0 为成功）与说明。
 */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
