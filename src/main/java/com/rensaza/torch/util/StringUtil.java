/*
 * String helpers: converting column names to camel case, reading map values as strings, parsing
 * integers with a fallback, and removing the "1=1" left behind by conditions that got no value.
 */
package com.rensaza.torch.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 下划线命名转为驼峰命名，如 CONFIG_ID 或 config_id 转为 configId；已是驼峰的名称不变
	 */
	public static String underlineToCamel(String name) {
		if (StringUtils.isBlank(name)) {
			return name;
		}
		// A name with no underscore that is not all upper case is returned unchanged, as with
		// "configId"; an all-upper name such as "ID" is lowercased to "id".
		if (name.indexOf('_') == -1 && !name.equals(name.toUpperCase())) {
			return name;
		}
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : name.trim().toLowerCase().toCharArray()) {
			if (c == '_') {
				// Leading underscores are dropped and runs of underscores count as one; for
				// example "_a__b_" becomes "aB".
				upper = sb.length() > 0;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	/**
	 * 取Map中的值的字符串形式，没有值时为null
	 */
	public static String getMapStr(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 字符串转为整数，为空或格式不对时返回默认值
	 */
	public static int string2Int(String value, int defaultValue) {
		try {
			// A null value throws NullPointerException inside the try block, so it also yields the
			// default.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 整理未赋值条件留下的 1=1：去掉 "and 1=1" 和 "1=1 and"，语句仍然有效
	 */
	public static String deal11(String sql) {
		// The lookahead keeps "and 1=10"; "where a=? and 1=1" becomes "where a=?", and the second
		// pattern turns "where 1=1 and a=?" into "where a=?".
		String ret = sql.replaceAll("(?i)\\s+and\\s+1=1(?!\\d)", "");
		return ret.replaceAll("(?i)\\b1=1\\s+and\\s+", "");
	}
}
