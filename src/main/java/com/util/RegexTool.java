/*
 * matches must cover the whole string, so spaces or a country prefix make the check fail, and null
 * gives false.
 */
package com.util;

public class RegexTool {

	/**
	 * An 11-digit mainland mobile number starting with 1.
	 */
	public static boolean regexPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
