/*
 * Finds the names of all classes in a package and its subpackages using Spring's classpath
 * scanning. The metadata reader gets each name from the class file without loading the class.
 */
package com.rensaza.torch.util;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;

/**
 * 包扫描工具类
 */
public class PackageUtil {

	/**
	 * 类路径上(目录及jar包中)一个包及其子包下所有类的全名
	 */
	public static Set<String> getClassName(String packageName) {
		Set<String> ret = new HashSet<String>();
		String pattern = "classpath*:" + packageName.trim().replace('.', '/') + "/**/*.class";
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		try {
			for (Resource resource : resolver.getResources(pattern)) {
				// Collecting into a Set keeps only one copy when the same class appears in several
				// roots.
				ret.add(readerFactory.getMetadataReader(resource).getClassMetadata().getClassName());
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return ret;
	}
}
