/*
 * Serializable base for column configurations, holding the column's public name, its database
 * field and a format string as plain bean properties. The values come from the configuration
 * tables, and subclasses add fields specific to query or edit columns.
 */
package com.rensaza.torch.domain;

import java.io.Serializable;

/**
 * 列配置类的基类，由 sys_*_column_config 表的行填充
 */
public class ColumnConfigDomain implements Serializable {

	private static final long serialVersionUID = 4412977160536519617L;

	/**
	 * 列英文名，页面表单及结果集中的参数名<br>
	 */
	private String columnName;

	/**
	 * 列对应的数据库字段<br>
	 */
	private String columnField;

	/**
	 * 列的数据格式，如 date;yyyy-MM-dd<br>
	 */
	private String columnFormat;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnField() {
		return columnField;
	}

	public void setColumnField(String columnField) {
		this.columnField = columnField;
	}

	public String getColumnFormat() {
		return columnFormat;
	}

	public void setColumnFormat(String columnFormat) {
		this.columnFormat = columnFormat;
	}
}
