/*
 * Static helpers for reading HttpServletRequest parameters and for building beans from maps.
 * Single parameters can be required, the whole parameter map is flattened to one string per name,
 * and a fixed set of navigation parameters is copied into a new map. The two map-to-bean methods
 * create an instance by reflection and copy matching entries onto its properties with BeanUtils,
 * returning null if either step fails.
 */
package com.rensaza.torch.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class ParameterUtils {
	/**
	 * 获取参数
	 * @param request
	 * @param pname
	 * @param isRequired
	 * @return
	 */
	public static String getRequestParam(HttpServletRequest request,
			String pname, boolean isRequired) {
		String ret = request.getParameter(pname);
		// Required means not blank: null, "" and whitespace all throw. When not required, the raw
		// value, possibly null, is returned.
		if (isRequired && StringUtils.isBlank(ret)) {
			throw new RuntimeException("Parameter\"" + pname
					+ "\"can not be null.");
		}

		return ret;
	}

	/**
	 * 获取参数Map
	 * @param request
	 * @return
	 */
	public static Map<String, String> getRequestParamsMap(
			HttpServletRequest request) {
		Map<String, String[]> map = request.getParameterMap();
		Map<String, String> ret = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		Iterator<Entry<String, String[]>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String[]> entry = it.next();
			String key = entry.getKey();
			// Repeated values are joined with commas, e.g. ids=1 and ids=2 give "1,2"; a value
			// that itself contains a comma cannot be told apart afterwards.
			String value = StringUtils.join(entry.getValue(), ",");
			ret.put(key, value);
		}
		return ret;
	}

	/**
	 * 配置页面跳转参数
	 * @param request
	 * @return Map
	 */
	public static Map<String, String> prepareTorchParameter(
			HttpServletRequest request) {
		Map<String, String> torchParameter = new HashMap<String, String>();

		// All five keys are always put, with null for any parameter missing from the request.
		torchParameter.put("txnCode", request.getParameter("txnCode"));
		torchParameter.put("txnMethod", request.getParameter("txnMethod"));
		torchParameter.put("txnWidget", request.getParameter("txnWidget"));

		torchParameter.put("targetPanelName",
				request.getParameter("targetPanelName"));
		torchParameter
				.put("queryPanelName", request.getParameter("queryPanelName"));

		return torchParameter;
	}

	/**
	 * Map => Bo
	 * 
	 * @param clz
	 * @param queryConfigMap
	 * @return Bo
	 */
	public static <T> T map2Bo(Class<?> clz,
			Map<String, Object> queryConfigMap) {
		T ret = null;
		try {
			// Needs an accessible no-argument constructor; any failure is printed and null is
			// returned, so callers must check for null.
			ret = (T) clz.newInstance();
			BeanUtils.copyProperties(ret, queryConfigMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Map/String => Bo
	 * 
	 * @param clz
	 * @param queryConfigMap
	 * @return Bo
	 */
	public static <T> T mapString2Bo(Class<?> clz,
			Map<String, String> queryConfigMap) {
		T ret = null;
		try {
			ret = (T) clz.newInstance();
			// BeanUtils converts each string to the matching property type, and map keys with no
			// matching property are skipped.
			BeanUtils.copyProperties(ret, queryConfigMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
