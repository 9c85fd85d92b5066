/*
 * Resolves setter Method objects for an entity description map and stores them back into its
 * EntityField entries. The map must hold one EntityField under "primary" and a map of EntityFields
 * under "column"; each field supplies a method name and parameter type, and the same map is
 * returned after it is updated in place.
 */
package com.rensaza.torch.util;

import com.rensaza.torch.db.cache.EntityField;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 反射工具类
 * 
 */
public class ReflectUtils {
	/**
	 * 构建实体类定义
	 * @param classMap
	 * @param classT
	 * @return
	 */
	public static Map<String, Object> bulidClassConfig(
			Map<String, Object> classMap, Class classT) {
		// 构建主键方法
		EntityField ef = (EntityField) classMap.get("primary");
		// Throws NullPointerException if the map has no "primary" entry.
		ef.setSetMethod(getSetMethod(ef.getMenthodName(), classT,
				ef.getParamType()));
		// 构建其它列方法
		Map<String, EntityField> columnMap = (Map<String, EntityField>) classMap
				.get("column");
		// A missing "column" entry likewise throws when iterated.
		for (Map.Entry<String, EntityField> entry : columnMap.entrySet()) {
			EntityField enti = entry.getValue();
			enti.setSetMethod(getSetMethod(enti.getMenthodName(), classT,
					enti.getParamType()));
		}
		return classMap;
	}

	/**
	 * 获取方法
	 * @param name
	 * @param classT
	 * @param paramType
	 * @return Method
	 */
	public static Method getSetMethod(String name, Class classT, Class paramType) {
		Method method = null;
		try {
			// getMethod finds only public methods, including inherited ones. If no match exists
			// the error is printed and null is stored as the setter.
			method = classT.getMethod(name, paramType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return method;
	}
}
