/*
 * Holds a per-thread map that is created on the first add. clear removes the whole map, so the
 * next add on that thread starts empty. On pooled threads, values remain until clear is called.
 */
package com.rensaza.torch.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存一次请求在当前线程中的数据
 */
public class ThreadLocalManager {

	private static final ThreadLocal<Map<String, Object>> VALUES = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	public static void add(String key, Object value) {
		VALUES.get().put(key, value);
	}

	public static void clear() {
		VALUES.remove();
	}
}
