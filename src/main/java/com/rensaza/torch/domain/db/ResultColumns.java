/*
 * Bean for one result column's metadata: its label and underlying name, its type code and type
 * name, and its source table.
 */
package com.rensaza.torch.domain.db;

/**
 * 查询结果中一列的元数据
 */
public class ResultColumns {

	/**
	 * When the SQL gives no alias, the label and the name agree; DaoTest checks this for "select
	 * name, age".
	 */
	private String columnLabel;

	private String columnName;

	/** java.sql.Types 中的类型 */
	private int columnType;

	private String columnTypeName;

	private String tableName;

	public String getColumnLabel() {
		return columnLabel;
	}

	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public String getColumnTypeName() {
		return columnTypeName;
	}

	public void setColumnTypeName(String columnTypeName) {
		this.columnTypeName = columnTypeName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
