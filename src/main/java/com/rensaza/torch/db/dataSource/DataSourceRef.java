/*
 * Plain holder pairing a JNDI name with a database type string; both fields stay null until their
 * setters are called.
 */
package com.rensaza.torch.db.dataSource;

/**
 * 一个已配置的数据源：JNDI名及数据库类型
 */
public class DataSourceRef {

	private String jndi;

	private String dbType;

	public String getJndi() {
		return jndi;
	}

	public void setJndi(String jndi) {
		this.jndi = jndi;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
}
