/*
 * Scans the configured packages at startup. For each class whose name ends in "Bo", it caches the
 * result of calling bulidColumnConfig on a fresh instance, keyed by class name.
 */
package com.rensaza.torch.db.cache;

import com.rensaza.torch.util.PackageUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Desc : 对Bo类的元数据信息进行缓存。
 */
public class CachedBOManager {

	private static final Logger logger = LoggerFactory.getLogger(CachedBOManager.class);

	private final static String TORCH_BO_PACKAGE = "com.rensaza.torch.domain";

	public static Map<String, Object> classCacheMap = null;

	public static void init() {

		ResourceBundle bundle = ResourceBundle.getBundle("torch");
		String boPackage = bundle.getString("BOPackage"); // 需要指定BO类包路径
		List<String> boScanPackageList = new ArrayList<String>();
		// A blank BOPackage falls back to the built-in domain package. Otherwise the value is
		// split on commas without trimming, so "a.b,c.d" scans two packages.
		if (StringUtils.isBlank(boPackage)) {
			logger.error("没有配置BO包路径");
			boScanPackageList.add(TORCH_BO_PACKAGE);
		} else {
			boScanPackageList.addAll(Arrays.asList(boPackage.split(",")));
		}
		for (String bopackage : boScanPackageList) {
			Set<String> classNames = PackageUtil.getClassName(bopackage);
			for (String className : classNames) {
				if (className.endsWith("Bo")) {
					try {
						Class<?> entityType = Class.forName(className);
						// Created lazily, so the map stays null if no class qualifies or every
						// class fails.
						if (classCacheMap == null) {
							classCacheMap = new HashMap<String, Object>();
						}
						// 压入缓存
						Method method = entityType.getMethod("bulidColumnConfig");
						classCacheMap.put(className, method.invoke(entityType.newInstance()));
						logger.info("将BO类信息缓存：" + className);
					} catch (Exception e) {
						logger.error("解析Bo类出现异常 " + className, e);
					}
				}
			}

		}

	}
}
