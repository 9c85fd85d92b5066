/*
 * Returns a random UUID with its dashes removed, which turns the 36-character form into 32 hex
 * characters.
 */
package com.rensaza.torch.util;

import java.util.UUID;

/**
 * UUID工具类
 */
public class UUIDUtil {

	/**
	 * 32位十六进制字符的UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
