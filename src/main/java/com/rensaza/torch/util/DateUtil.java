/*
 * Formats a parameter list as log text in which Date and Calendar values use one readable pattern.
 */
package com.rensaza.torch.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 将参数列表转为日志文本，日期格式为 yyyy-MM-dd HH:mm:ss
	 */
	public static String list2String(List<?> list) {
		if (list == null) {
			return "[]";
		}
		// A new formatter on each call keeps this static method usable from many threads, since
		// SimpleDateFormat holds mutable state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder("[");
		for (Object value : list) {
			// The separator goes before each element once something follows the opening bracket;
			// for example [a, null] prints as "[a, null]".
			if (sb.length() > 1) {
				sb.append(", ");
			}
			// A Calendar is converted to its Date so it prints in the same pattern as a Date.
			if (value instanceof Calendar) {
				value = ((Calendar) value).getTime();
			}
			sb.append(value instanceof Date ? sdf.format((Date) value) : String.valueOf(value));
		}
		return sb.append("]").toString();
	}
}
