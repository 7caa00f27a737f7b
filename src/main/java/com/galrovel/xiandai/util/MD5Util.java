/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; null is hashed as
 * the empty string.
 */
package com.galrovel.xiandai.util;

import java.security.MessageDigest;

/**
 * MD5摘要（32位小写十六进制）
 */
public class MD5Util {

	public static String md5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte into 0..255, so %02x always gives two
				// digits, e.g. byte -1 becomes 255, "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Errors are rethrown unchecked; every Java platform must support MD5 and UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
