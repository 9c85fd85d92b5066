/*
 * Configuration of an edit widget. It adds to the shared configuration base the columns to edit,
 * the edit type, the table, the primary-key field and how the key is generated, plus an optional
 * data source. JazzManager looks it up by transaction code and hands it, together with the request
 * parameters, to DataSupport's insert, update, updateQuery and delete.
 */
package com.rensaza.torch.domain.edit;

import com.rensaza.torch.domain.ConfigBaseDomain;

import java.util.List;

/**
 * 编辑组件配置类
 */
public class EditConfigBo extends ConfigBaseDomain {

	private static final long serialVersionUID = 2903567043217290524L;

	/**
	 * 编辑列配置<br>
	 */
	private List<EditColumnConfig> columns;

	/**
	 * 编辑类型: insert、update、delete<br>
	 */
	private String editType;

	/**
	 * 主键字段<br>
	 */
	private String primaryKey;

	/**
	 * 主键生成方式，为空时生成UUID<br>
	 */
	private String primaryKeyGenerateMode;

	/**
	 * 编辑的表名<br>
	 */
	private String tableName;

	/**
	 * 数据源的JNDI名，为空时使用默认数据源<br>
	 */
	private String dataSource;

	/**
	 * The stored list itself is returned, not a copy, so changes a caller makes to it change this
	 * configuration.
	 */
	public List<EditColumnConfig> getColumns() {
		return columns;
	}

	public void setColumns(List<EditColumnConfig> columns) {
		this.columns = columns;
	}

	public String getEditType() {
		return editType;
	}

	public void setEditType(String editType) {
		this.editType = editType;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getPrimaryKeyGenerateMode() {
		return primaryKeyGenerateMode;
	}

	public void setPrimaryKeyGenerateMode(String primaryKeyGenerateMode) {
		this.primaryKeyGenerateMode = primaryKeyGenerateMode;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
}
