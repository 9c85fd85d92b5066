/*
 * Looks up JNDI data sources by key under the java:comp/env context of the shared initCtx, using
 * DEFAULT_DATASOURCE_KEY whenever the key is blank, and opens and releases connections through
 * them. getConnection and releaseConnection each repeat the lookup, so a connection should be
 * released with the key it was obtained with. getDbType reads the database type from dataSourceMap
 * rather than from JNDI. The static initCtx, default key and map must be filled before any call.
 */
package com.rensaza.torch.db.dataSource;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class DataSourceUtil {

	// DB的实际类型
	public static final String DB_TYPE_ORACLE = "oracle";
	public static final String DB_TYPE_MYSQL = "mysql";
	public static final String DB_TYPE_DB2 = "db2";
	public static final String DB_TYPE_SQLSERVER = "sqlserver";

	/**
	 * 系统默认的数据源key
	 */
	public static String DEFAULT_DATASOURCE_KEY;

	public static String DEFAULT_DATASOURCE_JNDI;

	/**
	 * 配置需要使用的数据源
	 */
	public static Map<String, DataSourceRef> dataSourceMap = new HashMap<String, DataSourceRef>();

	/**
	 * Must be assigned before getDataSource runs; if it is null, the lookup throws
	 * NullPointerException rather than a wrapped NamingException.
	 */
	public static Context initCtx;

	/**
	 * 获取数据库连接数据源
	 * 
	 * @return
	 */
	public static Connection getConnection(String dataSourceKey) {
		Connection conn = null;
		DataSource dataSource = getDataSource(dataSourceKey);
		// A failed lookup or connection is thrown to the caller with its cause.
		try {
			conn = dataSource.getConnection();
		} catch (Throwable e) {
			throw new RuntimeException("Can not get a connection of " + dataSourceKey, e);
		}
		return conn;
	}

	/**
	 * 获取数据库连接池对应的模块
	 * 
	 * @param dataSourceKey
	 * @return
	 */
	public static DataSource getDataSource(String dataSourceKey) {
		DataSource dataSource = null;
		try {
			// Obtain our environment naming context
			Context envCtx = (Context) initCtx.lookup("java:comp/env");
			// Null, empty or whitespace-only keys fall back to DEFAULT_DATASOURCE_KEY.
			if (StringUtils.isNotBlank(dataSourceKey)) {
				dataSource = (DataSource) envCtx.lookup(dataSourceKey);
			} else {
				dataSource = (DataSource) envCtx
						.lookup(DEFAULT_DATASOURCE_KEY);
			}
		} catch (NamingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return dataSource;
	}

	/**
	 * 释放链接
	 * 
	 * @param conn
	 */
	public static void releaseConnection(Connection conn, String dataSourceKey) {
		DataSource dataSource = getDataSource(dataSourceKey);
		// Spring closes the connection unless it is bound to a transaction on this same data
		// source.
		DataSourceUtils.releaseConnection(conn, dataSource);
	}

	/**
	 * 获取模块绑定的数据库类型
	 * 
	 * @param dataSourceKey
	 * @return
	 */
	public static String getDbType(String dataSourceKey) {
		String dbType = null;
		if (StringUtils.isNotBlank(dataSourceKey)) {
			// An unknown key gives null from the map, so this line throws NullPointerException.
			dbType = dataSourceMap.get(dataSourceKey).getDbType();
		} else {
			dbType = dataSourceMap.get(DEFAULT_DATASOURCE_KEY).getDbType();
		}
		return dbType;
	}
}
