/*
 * Startup hook that reads the "torch" bundle, makes sure the template directory exists, registers
 * the numbered data sources, and then builds the BO metadata cache, in that order. Results live in
 * static fields here and in DataSourceUtil and CachedBOManager, and shutdown does nothing.
 */
package com.rensaza.torch.core;

import com.rensaza.torch.db.cache.CachedBOManager;
import com.rensaza.torch.db.dataSource.DataSourceRef;
import com.rensaza.torch.db.dataSource.DataSourceUtil;

import java.io.File;
import java.util.ResourceBundle;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TorchContextListener implements ServletContextListener {

	public static String dataSourceType;

	private static final Logger logger = LoggerFactory.getLogger(TorchContextListener.class);

	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("torch");
		dataSourceType = resourceBundle.getString("dataSourceType");
		logger.info("数据库连接池使用方式为：" + dataSourceType);
		creatFiles();
		initDataSourceConfig();
		CachedBOManager.init();
	}

	private void initDataSourceConfig() {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("torch");
		DataSourceUtil.DEFAULT_DATASOURCE_KEY = resourceBundle.getString("defaultDataSource.jndi");
		// 依次读取 dataSource1、dataSource2 ...，直到缺少配置项为止
		for (int number = 1; number >= 1; number++) {
			try {
				String jndiName = resourceBundle.getString("dataSource" + number + ".jndi");
				String dbType = resourceBundle.getString("dataSource" + number + ".dbType");
				logger.info("已加载数据源：" + jndiName);
				DataSourceRef dataSourceRef = new DataSourceRef();
				dataSourceRef.setJndi(jndiName);
				dataSourceRef.setDbType(dbType);
				DataSourceUtil.dataSourceMap.put(jndiName, dataSourceRef);
			} catch (Exception e) {
				number = -1;
			}
		}
		try {
			// On NamingException only the stack trace is printed, and initCtx is not assigned.
			DataSourceUtil.initCtx = new InitialContext();
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	private void creatFiles() {
		System.out.println(TemplateSupport.TEMPLATE_BASE_DIR);
		File file = new File(TemplateSupport.TEMPLATE_BASE_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}

	}

}
