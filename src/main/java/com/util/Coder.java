/*
 * Hashes bytes with the platform's MD5 and renders the digest as hex text.
 */
package com.util;

import java.security.MessageDigest;

public class Coder {

	/**
	 * MD5 of the bytes as 32 lowercase hex digits.
	 */
	public static String encryptMD5(byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps negative bytes positive, so -1 gives "ff" rather than a
			// sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
