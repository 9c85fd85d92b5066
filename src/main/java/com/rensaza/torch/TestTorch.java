/*
 * Fills a TestBo from a string map with BeanUtils.copyProperties and prints the resulting fields.
 */
package com.rensaza.torch;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class TestTorch {

	public static void main(String[] args) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("name","demo");
		map.put("age", "25");
		map.put("isGod", "0");
		TestBo bo = new TestBo();
		// Each map key is matched to a bean property, and its string value is converted to that
		// setter's parameter type.
		BeanUtils.copyProperties(bo, map);
		System.out.println(bo.getName()+":"+bo.getAge()+bo.isGod());
	}

}
