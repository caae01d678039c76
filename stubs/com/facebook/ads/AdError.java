/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.AdError), called members only.
 */
package com.facebook.ads;

public class AdError {
	public static final int EMPTY_PLACEMENT_CODE = 1002;
	private final int errorCode;
	private final String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + " " + errorMessage;
	}
}
