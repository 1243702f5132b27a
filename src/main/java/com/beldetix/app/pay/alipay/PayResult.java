/*
 * Extracts resultStatus from an Alipay result string by splitting it on semicolons.
 */
package com.beldetix.app.pay.alipay;

/**
 * Reads the status out of the string PayTask.pay returns, for example
 * "resultStatus={9000};memo={...};result={...}". "9000" means paid.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				// Takes the text between "={" and the last "}", e.g. "resultStatus={9000}" gives
				// "9000". A null raw result leaves the status null.
				resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
