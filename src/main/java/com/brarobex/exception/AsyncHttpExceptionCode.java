/*
 * Numeric result codes with a single accessor. The negative codes cannot collide with HTTP
 * statuses, and success matches HTTP 200.
 */
package com.brarobex.exception;

/**
 * Result codes handed to BaseCallable.onFailed; a response with an HTTP error status reports
 * that status instead.
 */
public enum AsyncHttpExceptionCode {
	success(200),
	/** No response: the connection failed or timed out. */
	networkError(-1),
	/** The file to upload is missing. */
	fileNotFound(-2);

	private final int errorCode;

	AsyncHttpExceptionCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
