/*
 * Configuration of a query widget: its condition and result-column lists, whether it pages, and an
 * optional data source. JazzManager.doQuery finds it by transaction code and passes it with the
 * request parameters to DataSupport.query.
 */
package com.rensaza.torch.domain.query;

import com.rensaza.torch.domain.ConfigBaseDomain;

import java.util.List;

/**
 * 查询组件配置类
 */
public class QueryConfigBo extends ConfigBaseDomain {

	private static final long serialVersionUID = -5206513596329373771L;

	/**
	 * 查询条件配置<br>
	 */
	private List<QueryConditionConfigBo> conditions;

	/**
	 * 结果集列配置<br>
	 */
	private List<QueryColumnConfigBo> columns;

	/**
	 * 是否分页查询<br>
	 */
	private boolean queryForPage;

	/**
	 * 数据源的JNDI名，为空时使用默认数据源<br>
	 */
	private String dataSource;

	public List<QueryConditionConfigBo> getConditions() {
		return conditions;
	}

	public void setConditions(List<QueryConditionConfigBo> conditions) {
		this.conditions = conditions;
	}

	public List<QueryColumnConfigBo> getColumns() {
		return columns;
	}

	public void setColumns(List<QueryColumnConfigBo> columns) {
		this.columns = columns;
	}

	/**
	 * Because the field is a primitive boolean, it reads false for a configuration that never set
	 * it.
	 */
	public boolean isQueryForPage() {
		return queryForPage;
	}

	public void setQueryForPage(boolean queryForPage) {
		this.queryForPage = queryForPage;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
}
